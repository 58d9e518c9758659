/*
 * Shows one device's fault-protection switches as a list and writes changes back as a single
 * numeric enable code. initView reads the starting code and the device from the intent, and the
 * product key picks the bit width. initBaseData then waits, decodes the code into rows through
 * getDataList, and shows them with initRecycle. Each switch tap re-encodes the code with one bit
 * changed and sends it as the "errp" property. The new code is kept in errpEnabled only on
 * success; on failure the switch is reverted.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.OtherSettingSXAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sx 三相设置
 */
public class OtherSettingSXActivity extends BaseActivity {
    /**
     * Current enable code, where each set bit i enables the protection at index i of the active
     * name table; -1 means not yet read.
     */
    private long errpEnabled = -1;
    /**
     * Created on the activity's thread, so runnables posted from property callbacks do their UI
     * work there.
     */
    private Handler mHandler = new Handler();
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Bit width of the enable code, equal to the length of the name table in use: 19 for
     * errpNamesSX and 13 for errpNamesSXH.
     */
    private int errpNumber = 19;

    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    TextView drawableRight;
    RecyclerView recyclerView;
    private OtherSettingSXAdapter aAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_other_sx_switch;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).
                statusBarColor(R.color.colorPrimary).
                navigationBarAlpha(1).
                fullScreen(false).
                statusBarDarkFont(false, 0.2f).
                init();
    }

    @Override
    protected void initView() {
        // Bundle.getLong returns 0 when the key is absent, so a missing extra shows every switch
        // off instead of keeping the -1 default.
        errpEnabled = getIntent().getExtras().getLong("errpEnabled");
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        title.setText(getDeviceName(mDeviceInfoBean) + "-故障保护");
        // This product key selects the 19-entry table; any other key uses the 13-entry table, and
        // the same test recurs in getDataList and getErrpInt.
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            errpNumber = 19;
        } else {
            errpNumber = 13;
        }
        Log.e("使能开关", "原始errpEnabled=" + errpEnabled);
    }

    /**
     * Prefers the nickname and falls back to the device name when the nickname is null or empty; a
     * null device gives an empty string.
     */
    public String getDeviceName(DeviceInfoBean mDeviceInfo) {
        if (mDeviceInfo != null) {
            if (mDeviceInfo.getNickName() == null || mDeviceInfo.getNickName().equals("")) {
                return mDeviceInfo.getDeviceName();
            } else {
                return mDeviceInfo.getNickName();
            }
        } else {
            return "";
        }
    }

    @Override
    protected void initBaseData() {
        showProgressDialog("加载中");
        // After 2 s the list is built only if a non-negative code was read, and the dialog is
        // dismissed either way.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (errpEnabled >= 0) {
                    initRecycle(getDataList());
                }
                dissmissProgressDialog();
            }
        }, 2000);
    }

    /**
     * The first call creates the adapter with its callbacks and attaches it; later calls only pass
     * the new rows to the existing adapter. Exceptions are printed, not rethrown.
     */
    private void initRecycle(List<PushEventSwitchBean> faultInfos) {
        if (aAdapter == null) {
            try {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                aAdapter = new OtherSettingSXAdapter(this, mDeviceInfoBean, faultInfos);
                aAdapter.setBack(new OtherSettingSXAdapter.ToggleListener() {
                    @Override
                    public void back(String faultInfo) {
                    }
                });
                aAdapter.setBack(new OtherSettingSXAdapter.SwitchListener() {
                    @Override
                    public void back(boolean isChecked, PushEventSwitchBean position) {
//                        开关
                        Map<String, Object> map = new HashMap<>();
                        // The new code is computed from errpEnabled as it stands, with only this
                        // row's bit changed.
                        map.put("errp", getErrpInt(isChecked,position.getEventName()));
                        Log.e("使能开关", getErrpInt(isChecked,position.getEventName()) + "");
                        showProgressDialog(isChecked ? "开启" : "关闭");
                        QueryUitls.setProperties(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
                            @Override
                            public void listener(Integer back, int code) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A nonzero code counts as failure: the row's switch is
                                        // set back by its position and errpEnabled stays
                                        // unchanged.
                                        if (code != 0) {
                                            dissmissProgressDialog();
                                            if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")){
                                                aAdapter.updateIndex(!isChecked,position.getPosition());
                                            }else {
                                                aAdapter.updateIndex(!isChecked,position.getPosition());
                                            }
                                            showToast((isChecked ? "开启" : "关闭") + "失败");
                                        } else {
                                            // On success, errpEnabled is updated only after a
                                            // further 1 s, together with closing the dialog and
                                            // showing the toast.
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dissmissProgressDialog();
                                                    errpEnabled = getErrpInt(isChecked,position.getEventName());
                                                    showToast((isChecked ? "开启" : "关闭") + "成功");
                                                }
                                            }, 1000);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                recyclerView.setAdapter(aAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                aAdapter.update(faultInfos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //三相保护
    private String[] errpNamesSX() {
        String[] errpNames = new String[]{
                "A相欠压保护",
                "B相欠压保护",
                "C相欠压保护",
                "A相过流保护",
                "B相过流保护",
                "C相过流保护",
                "A相过压保护",
                "B相过压保护",
                "C相过压保护",
                "输入相序保护",
                "漏电检测保护",
                "合相有功能量保护",
                "过温保护",
                "过载保护",
                "电压不平衡保护",
                "电流不平衡保护",
                "缺相保护",
                "打火保护",
                "低温保护"
        };
        return errpNames;
    }

    //根据序列取出保护的名称
    public String getErrpName(int index) {
        String[] errpNames = errpNamesSX();
        if (errpNames.length > index) {
            return errpNames[index];
        } else {
            return "未定义项";
        }
    }

    //合相保护
    private String[] errpNamesSXH() {
        String[] errpNames = new String[]{
                "合相欠压保护",
                "合相过流保护",
                "合相过压保护",
                "输入相序保护",
                "漏电检测保护",
                "合相有功电量保护",
                "过温保护",
                "过载保护",
                "电压不平衡保护",
                "电流不平衡保护",
                "缺相保护",
                "打火保护",
                "低温保护"
        };
        return errpNames;
    }

    //根据序列取出保护的名称
    public String getErrpNameH(int index) {
        String[] errpNames = errpNamesSXH();
        if (errpNames.length > index) {
            return errpNames[index];
        } else {
            return "未定义项";
        }
    }

    /**
     * 获取数据
     */
    private List<PushEventSwitchBean> getDataList() {
        // Decoded so that char i is bit i; each row keeps its bit index and its list position
        // separately.
        String errpEnabledStr = getErrpString(errpEnabled);
        String enabledStr = errpEnabledStr;
        List<PushEventSwitchBean> errps = new ArrayList<>();
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            errps.add(getErrpObject(getErrpName(0), enabledStr, 0, 0));
            errps.add(getErrpObject(getErrpName(1), enabledStr, 1, 1));
            errps.add(getErrpObject(getErrpName(2), enabledStr, 2, 2));
            errps.add(getErrpObject(getErrpName(3), enabledStr, 3, 3));
            errps.add(getErrpObject(getErrpName(4), enabledStr, 4, 4));
            errps.add(getErrpObject(getErrpName(5), enabledStr, 5, 5));
            errps.add(getErrpObject(getErrpName(6), enabledStr, 6, 6));
            errps.add(getErrpObject(getErrpName(7), enabledStr, 7, 7));
            errps.add(getErrpObject(getErrpName(8), enabledStr, 8, 8));
            errps.add(getErrpObject(getErrpName(9), enabledStr, 9, 9));
            // Bits 10 and 14 are skipped, so from here the bit index runs ahead of the list
            // position; for example, bit 11 sits at row 10.
            errps.add(getErrpObject(getErrpName(11), enabledStr, 11, 10));
            errps.add(getErrpObject(getErrpName(12), enabledStr, 12, 11));
            errps.add(getErrpObject(getErrpName(13), enabledStr, 13, 12));
            errps.add(getErrpObject(getErrpName(15), enabledStr, 15, 13));
            errps.add(getErrpObject(getErrpName(16), enabledStr, 16, 14));
            errps.add(getErrpObject(getErrpName(17), enabledStr, 17, 15));
            errps.add(getErrpObject(getErrpName(18), enabledStr, 18, 16));
        } else {
            // The other product shows only three rows, bits 3, 10 and 11 of its 13-bit code, at
            // rows 0 to 2.
            errps.add(getErrpObject(getErrpNameH(3), enabledStr, 3, 0));
            errps.add(getErrpObject(getErrpNameH(10), enabledStr, 10, 1));
            errps.add(getErrpObject(getErrpNameH(11), enabledStr, 11, 2));
        }
        return errps;
    }


    /**
     * 获取切换开关后的使能码
     */
    private long getErrpInt(boolean isChecked,String position) {
        Log.e("使能开关","保护开关名称="+position);
        int index;
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            // The index comes from matching the event name against the table; an unmatched name
            // yields 0, so bit 0 is the one changed.
            index = getErrpPosition(errpNamesSX(),position);
        } else {
            index = getErrpPosition(errpNamesSXH(),position);
        }
        String errpEnabledStr = getErrpString(errpEnabled);
        char[] chars = errpEnabledStr.toString().toCharArray();
        chars[index] = isChecked ? '1' : '0';
        String errpEnabledStr1 = String.copyValueOf(chars);
        StringBuffer buf1 = new StringBuffer(errpEnabledStr1);
        // Reversing puts bit 0 back at the right end so that Long.parseLong in base 2 reads the
        // string as an ordinary binary number.
        buf1 = buf1.reverse();
        long code = Long.parseLong(buf1.toString(), 2);
        Log.e("调试使能开关", "getErrpInt使能码" + code + "=" + errpEnabledStr1);
        return code;
    }

    /**
     * 获取错误使能位置
     */
    private int getErrpPosition(String[] names,String position) {
        // Returns the first index whose name equals the given one, and 0 if none does.
        for (int i=0;i<names.length;i++) {
            if (names[i].equals(position)) {
                return i;
            }
        }
        return 0;
    }

    private PushEventSwitchBean getErrpObject(String name, String errpEnabledStr, int index, int position) {
        boolean enable;
        // A '0' at the bit index means disabled and any other char means enabled; the index must
        // be below errpNumber, the string's length.
        if (String.valueOf(errpEnabledStr.toCharArray()[index]).equals("0")) {
            enable = false;
        } else {
            enable = true;
        }
        return new PushEventSwitchBean("", name, enable, index, position);
    }

    /**
     * Converts the code to exactly errpNumber binary digits, then reverses them so char i is bit
     * i. Example with 13 bits and code 5: "101" is padded to "0000000000101" and reversed to
     * "1010000000000".
     */
    private String getErrpString(long enabledCode) {
        Log.e("三相故障使能", "int使能码=" + enabledCode);
        String enabledString = Long.toBinaryString(enabledCode);
        String enabledStr = "";
        Log.e("三相故障使能", "String使能码=" + enabledString);
        if (enabledString.length() == errpNumber) {
            enabledStr = enabledString;
        } else if (enabledString.length() > errpNumber) {
            // Only the low errpNumber bits are kept; a negative code such as -1 gives 64 ones, so
            // every kept bit is 1.
            enabledStr = enabledString.substring(enabledString.length() - errpNumber, enabledString.length());
        } else if (enabledString.length() < errpNumber) {
            String addZero = "";
            for (int i = enabledString.length(); i < errpNumber; i++) {
                addZero += "0";
            }
            enabledStr = addZero + enabledString;
        }
        Log.e("三相故障使能", "String使能码" + enabledCode + "=" + enabledStr);
        Log.e("调试使能开关", "String使能码" + enabledCode + "=" + enabledStr);
        StringBuffer buf = new StringBuffer(enabledStr);
        buf = buf.reverse();
        return buf.toString();
    }

    /**
     * Only the back button is handled, and it closes the activity.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
        }
    }


}
