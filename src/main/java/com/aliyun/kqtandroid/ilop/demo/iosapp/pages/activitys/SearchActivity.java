/*
 * Shows the device list twice: as a full list and as a letter-sorted fuzzy-search list that the
 * search box filters. Both lists are kept in step with live device data. initView takes the list
 * from an intent extra, registers two local broadcast receivers and passes the list to
 * pudataDevices. That method builds or refreshes both adapters, starts one property query per
 * device and posts message 0, so getPQuery walks the devices one after another. Status and
 * property pushes, query results and getPQuery callbacks all change the shared deviceInfoBeans
 * entries in place. The changed entries then go to both adapters by index through
 * updataFaultStatue, updateKaiguan and updateSignal.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.DevicesAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.DevicesFuzzySearchAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.MainAFViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeParsingUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.recycleViewWiget.MLayoutManager;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.searchBox.ClearEditText;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.searchBox.ItemEntity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.searchBox.azlist.LettersComparator;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.searchBox.fuzzySearch.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements MainAFViewInter {

    /**
     * These view fields are assigned by SearchActivity$$ViewInjector from the same package, so
     * they stay package-visible rather than private.
     */
    TextView tvToolbar;
    ClearEditText mEditSearchInput;
    RecyclerView mRecyclerSearch;
    LinearLayout mLayoutFuzzySearch;
    TextView btCancel;

    /**
     * Focus sinks: requesting focus on one of them pulls focus off the search box, which fires the
     * box's focus listener with hasFocus false.
     */
    View mViewHolder, mViewHolder1;

    RecyclerView rvDevices;
    LinearLayout layoutAll;

    /**
     * THING_STATUS and THING_PROPERTIES are routed to myReceiver, while DEVICE_REFRESH and
     * QR_ADD_DEVICE_REFRESH go to listRefresh.
     */
    public static final String DEVICE_REFRESH = "device_refresh";
    public static final String THING_STATUS = "/thing/status";
    public static final String THING_PROPERTIES = "/thing/properties";
    public static final String QR_ADD_DEVICE_REFRESH = "QR_ADD_device_refresh";

    /**
     * Created on the first initRecycleFuzzy call. The text watcher checks it for null, so typing
     * before it exists does nothing.
     */
    private DevicesFuzzySearchAdapter mFuzzySearchAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_search;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar uses tvToolbar, so the views must already be bound when this runs.
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary).navigationBarAlpha(1f).fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }

    @Override
    protected void initView() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(THING_STATUS);
        intentFilter.addAction(THING_PROPERTIES);
        deviceRefreshFilter = new IntentFilter();
        deviceRefreshFilter.addAction(DEVICE_REFRESH);
        deviceRefreshFilter.addAction(QR_ADD_DEVICE_REFRESH);
        // The list must be present under the "deviceInfoBeans" key, because the logging loop below
        // and pudataDevices both iterate it directly.
        deviceInfoBeans = getIntent().getParcelableArrayListExtra("deviceInfoBeans");

        for (DeviceInfoBean d:deviceInfoBeans){
            Log.e("SearchActivity","d="+d.getVer()+"--"+d.getProductKey()+"--"+d.getDeviceName()+"--"+d.getCid());
        }

        //注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
        // Both receivers are registered with LocalBroadcastManager, so only broadcasts sent inside
        // this process reach them. onDestroy removes them.
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefresh, deviceRefreshFilter);

        // Cancel hides the keyboard and moves focus to mViewHolder1 before finishing, so the
        // search box's focus listener runs once more first.
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(SearchActivity.this, mEditSearchInput);
                mViewHolder1.requestFocus();
                finish();
            }
        });
        // This plain manager is replaced by an MLayoutManager when initRecycleFuzzy first creates
        // the fuzzy adapter.
        mRecyclerSearch.setLayoutManager(new LinearLayoutManager(this));
        // Gaining focus shows the fuzzy-search panel. Losing focus hides the keyboard and parks
        // focus on mViewHolder. Nothing here hides the panel again.
        mEditSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("onTextChanged", "hasFocus=" + hasFocus);
                if (hasFocus) {
                    mLayoutFuzzySearch.setVisibility(View.VISIBLE);
                } else {
                    hideKeyboard(SearchActivity.this, mEditSearchInput);
                    mViewHolder.requestFocus();
                }
            }
        });
        mEditSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", "s=" + s);
                if (mFuzzySearchAdapter != null) {
                    mFuzzySearchAdapter.getFilter().filter(s);
                    mFuzzySearchAdapter.closeDate();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Builds both lists from the intent's devices and starts their property queries.
        pudataDevices(deviceInfoBeans);
    }

    @Override
    protected void initBaseData() {
        handler.sendEmptyMessage(0);
    }

    /**
     * 为了得到首字母的listview数据
     */
    private List<ItemEntity> fillData(List<DeviceInfoBean> deviceInfoBeans) {
        List<ItemEntity> sortList = new ArrayList<>();
        for (DeviceInfoBean item : deviceInfoBeans) {
            List<String> pinyinList = PinyinUtil.getPinYinList(getKeywords(item));
            String letter;
            if (pinyinList == null || pinyinList.isEmpty()) {
                letter = "#";
            } else {
                // substring(0, 1) requires the first pinyin entry to be non-empty.
                String letters = pinyinList.get(0).substring(0, 1).toUpperCase();
                if (letters.matches("[A-Z]"))
                    letter = letters.toUpperCase();
                else
                    letter = "#";
            }
            sortList.add(new ItemEntity(item, letter, pinyinList));
        }
        return sortList;
    }

    /**
     * Builds the text the fuzzy search matches against: device name, nick name, then a status
     * word, a fault word and a switch word. A status of exactly 3 gives 离线, and any other status
     * gives 在线. A fault_state of 0 adds nothing, and any other value adds 故障. A Kaiguan of 0 gives
     * 关, and anything else gives 开. Example: name "A1", nick "Lamp", status 1, fault 0 and Kaiguan
     * 1 give "A1Lamp在线开". A null nick name is concatenated as the text "null".
     */
    public static String getKeywords(DeviceInfoBean item) {
        Log.e("搜索的关键字", " item.getStatus()=" + item.getStatus() + " --item.getKaiguan()=" + item.getKaiguan() + "--item.isSelect()=" + item.isSelect() + "---item.getFault_state()=" + item.getFault_state());
        String statusString,kaiguanString,faultString;
        if(item.getStatus()!=3){
            statusString  = "在线";
        }else{
            statusString  = "离线";
        }
        if(item.getKaiguan()==0){
            kaiguanString ="关";
        }else{
            kaiguanString ="开";
        }

        if(item.getFault_state()==0){
            faultString="";
        }else{
            faultString="故障";
        }
       String keyString =  item.getDeviceName() + item.getNickName() + statusString + faultString + kaiguanString;
        Log.e("搜索的关键字", " keyString=" + keyString);
        return keyString;
    }

    /**
     * Only ib_back is handled, and it is the only id the injector routes here. It repeats the
     * cancel button's steps: hide the keyboard, move focus, finish.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                hideKeyboard(SearchActivity.this, mEditSearchInput);
                mViewHolder1.requestFocus();
                finish();
                break;
        }
    }

    /**
     * Hides the soft keyboard of the window that holds view. If the input method service is
     * unavailable, it does nothing.
     */
    private void hideKeyboard(Context context, View view) {
        InputMethodManager im;
        im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }


    /**
     * Created once by initRecycle. Later calls pass new data through update, and the update
     * methods skip their work until it exists.
     */
    private DevicesAdapter devicesAdapter;

    /**
     * Copies the caller's list before deriving entries, so the caller's list is left untouched. On
     * the first call it builds the adapter, its layout manager and its callbacks. On later calls
     * it only hands the freshly sorted entries to update.
     */
    private void initRecycleFuzzy(List<DeviceInfoBean> deviceInfos) {
        List<DeviceInfoBean> listDate1 = new ArrayList<>();
        listDate1.addAll(deviceInfos);
        List<ItemEntity> dateList = fillData(listDate1);

        //按照首字母进行排序
        Collections.sort(dateList, new LettersComparator());

        if (mFuzzySearchAdapter == null) {
            final MLayoutManager mLayoutManager = new MLayoutManager(this);
            mRecyclerSearch.setLayoutManager(mLayoutManager);
            mFuzzySearchAdapter = new DevicesFuzzySearchAdapter(this,dateList);
            mRecyclerSearch.setAdapter(mFuzzySearchAdapter);
            mFuzzySearchAdapter.setCallBack1(new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    // Code 0 from the adapter shows the local-lock message, and other codes are
                    // ignored.
                    if (code == 0) {
                        showToast("本地锁控状态下无法操作");
                    }
                }
            });
            mFuzzySearchAdapter.setBack(new DevicesFuzzySearchAdapter.B() {
                @Override
                public boolean back(String faultInfo) {
                    return true;
                }
            });
            mFuzzySearchAdapter.setBack(new DevicesAdapter.C() {
                @Override
                public void back(int position) {
                    mLayoutManager.smoothScrollToPosition(rvDevices,
                            new RecyclerView.State(), position);
                }
            });
            mFuzzySearchAdapter.setLoadingBack(new DevicesFuzzySearchAdapter.loadingBack() {
                @Override
                public void back(boolean is, String type) {
                    if (is) {
                        if (type != null && !type.equals("")) {
                            showProgressDialog(type);
                        } else {
                            showProgressDialog("正在执行命令");
                        }
                    } else {
                        dissmissProgressDialog();
                    }
                }
            });
            mRecyclerSearch.setAdapter(mFuzzySearchAdapter);
            //取消局部刷新的闪烁
            ((SimpleItemAnimator) mRecyclerSearch.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            mFuzzySearchAdapter.update(dateList);
        }
    }


    /**
     * Same pattern as initRecycleFuzzy, but the list is not sorted. Rows therefore keep
     * deviceInfoBeans order, and the index passed to this adapter matches the list index.
     */
    private void initRecycle(List<DeviceInfoBean> deviceInfos) {
        List<DeviceInfoBean> listDate = new ArrayList<>();
        listDate.addAll(deviceInfos);
        if (devicesAdapter == null) {
            MLayoutManager mLayoutManager = new MLayoutManager(this);
            rvDevices.setLayoutManager(mLayoutManager);
            devicesAdapter = new DevicesAdapter(this, listDate);
            devicesAdapter.setCallBack1(new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0) {
                        showToast("本地锁控状态下无法操作");
                    }
                }
            });
            // Like the fuzzy list's callback, every fault report is accepted.
            devicesAdapter.setBack(new DevicesAdapter.B() {
                @Override
                public boolean back(String faultInfo) {
                    return true;
                }
            });
            devicesAdapter.setBack(new DevicesAdapter.C() {
                @Override
                public void back(int position) {
                    mLayoutManager.smoothScrollToPosition(rvDevices,
                            new RecyclerView.State(), position);
                }
            });
            // Shows a progress dialog while a command runs, with the type text or the default
            // text, and dismisses it on false.
            devicesAdapter.setLoadingBack(new DevicesAdapter.loadingBack() {
                @Override
                public void back(boolean is, String type) {
                    if (is) {
                        if (type != null && !type.equals("")) {
                            showProgressDialog(type);
                        } else {
                            showProgressDialog("正在执行命令");
                        }
                    } else {
                        dissmissProgressDialog();
                    }
                }
            });
            rvDevices.setAdapter(devicesAdapter);
            //取消局部刷新的闪烁
            ((SimpleItemAnimator) rvDevices.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            devicesAdapter.update(deviceInfos);
        }
    }

    /**
     * Replaces the shared list, then refreshes both adapters. mFuzzySearchAdapter is always set
     * after initRecycleFuzzy, so the filter call below is safe to make.
     */
    @Override
    public void pudataDevices(List<DeviceInfoBean> deviceInfoBeans) {

        this.deviceInfoBeans = deviceInfoBeans;
        initRecycle(this.deviceInfoBeans);
        initRecycleFuzzy(this.deviceInfoBeans);
        // Resets the fuzzy filter to the empty query, so the list is not left filtered by old
        // text.
        mFuzzySearchAdapter.getFilter().filter("");
        if (this.deviceInfoBeans != null && this.deviceInfoBeans.size() > 0) {
            for (int i = 0; i < this.deviceInfoBeans.size(); i++) {
                // Each query runs asynchronously and writes its results back at index i once the
                // response arrives.
                query(this.deviceInfoBeans.get(i), i);
                Log.e("设备列表", i + "-------" + deviceInfoBeans.get(i).getDeviceName());
            }
        }
        // Restarts the permission walk in getPQuery from index 0 for the new list.
        handler.sendEmptyMessage(0);
    }


    @Override
    public void updataStatue(DeviceStatueBean deviceStatueBean) {
        if (deviceInfoBeans != null && deviceStatueBean != null) {
            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                if (deviceInfoBeans.get(i).getDeviceName().equals(deviceStatueBean.getDeviceName())) {
                    deviceInfoBeans.get(i).setStatus((int) deviceStatueBean.getValue());
                }
            }
        } else {
            return;
        }
        initRecycle(deviceInfoBeans);
        initRecycleFuzzy(deviceInfoBeans);
    }

    @Override
    public void updataFaultStatue(DeviceInfoBean deviceInfoBean,int p) {
        Log.e("获取物的属性", "1deviceInfoBean=" + deviceInfoBean.toString()+"---p="+p);
        if (devicesAdapter == null || mFuzzySearchAdapter == null) {
            return;
        }
        Log.e("获取物的属性", "2deviceInfoBean=" + deviceInfoBean.toString()+"---p="+p);
        devicesAdapter.updata(deviceInfoBean,p);
        mFuzzySearchAdapter.updata(deviceInfoBean,p);
    }

    @Override
    public void updateKaiguan(DeviceInfoBean deviceInfoBean,int p) {
        Log.e("获取物的属性-开关状态", "1updateKaiguan=" + deviceInfoBean.toString()+"---p="+p);
        if (devicesAdapter == null || mFuzzySearchAdapter == null) {
            return;
        }
        Log.e("获取物的属性-开关状态", "2updateKaiguan=" + deviceInfoBean.toString()+"---p="+p);
        devicesAdapter.updata2(deviceInfoBean,p);
        mFuzzySearchAdapter.updata2(deviceInfoBean,p);
    }

    @Override
    public void updateSignal(DeviceInfoBean deviceInfoBean, int p) {
        if (devicesAdapter == null || mFuzzySearchAdapter == null) {
            return;
        }
        Log.e("获取物的属性-开关状态", "2updateKaiguan=" + deviceInfoBean.toString()+"---p="+p);
        devicesAdapter.updata3(deviceInfoBean,p);
        mFuzzySearchAdapter.updata3(deviceInfoBean,p);
    }

    /**
     * Created with the looper of the constructing thread, which for an activity is the main
     * thread. Runnables posted here can therefore touch the adapters.
     */
    private Handler mHandler = new Handler();
    private IntentFilter intentFilter;
    private IntentFilter deviceRefreshFilter;
    /**
     * The shared device list. Receivers, queries and getPQuery change its entries in place, and
     * its indexes are the positions passed to the adapters.
     */
    private List<DeviceInfoBean> deviceInfoBeans;
    /**
     * Created lazily by getPQuery the first time it meets a device that is not owned.
     */
    private SMSPushUtile mSMSPushUtile;

    /**
     * Reads the "value" extra as the push payload, then defers the parsing and updating to
     * mHandler. For status pushes, the first device whose iotId matches takes the new status and
     * is pushed through updataFaultStatue, and the scan stops there. Parse errors are printed and
     * otherwise ignored.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getExtras().getString("value");
            Log.e("MainAFragment", s);
            final String action = intent.getAction();
            switch (action) {
                case THING_STATUS: {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable re-reads the payload from the captured intent when it
                            // runs on the handler's thread.
                            String s = intent.getExtras().getString("value");
                            try {
                                DeviceStatueBean deviceStatueBean = SubscribeParsingUtils.getDeviceStatue(s);
                                if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                    for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                        if (deviceStatueBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                            deviceInfoBeans.get(i).setStatus((int) deviceStatueBean.getValue());
                                            updataFaultStatue(deviceInfoBeans.get(i), i);
                                            return;
                                        }
                                    }
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                // A property push can carry several properties. Each one is matched by name
                // against the branches below, and the first branch that matches wins. Within a
                // branch only the first device with the same iotId is updated. Any exception, such
                // as a value that is not a Long, ends the whole push, so the remaining properties
                // are skipped.
                case THING_PROPERTIES: {
                    Log.e("设备属性变化推送", "1");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String s = intent.getExtras().getString("value");
                            try {
                                List<DevicePropertiesBean> devicePropertiesBeans = SubscribeParsingUtils.getDevicePropertiesBean(s);//获取物的属性
                                for (int j = 0; j < devicePropertiesBeans.size(); j++) {
                                    Log.e("获取物的属性1", "for" + devicePropertiesBeans.size() + ":" + j);
                                    DevicePropertiesBean devicePropertiesBean = devicePropertiesBeans.get(j);
                                    Log.e("获取物的属性","rundevicePropertiesBean1="+devicePropertiesBean.toString());
                                    // The running-state code depends on the product key. Its value
                                    // becomes fault_state.
                                    if (devicePropertiesBean.getName().equals(DeviceTypePara.getRunning_state_code(devicePropertiesBean.getProductKey()))) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    deviceInfoBeans.get(i).setFault_state(((Long) devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性1","getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals("state")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    deviceInfoBeans.get(i).setFault_state(((Long) devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性state","getRunning_state_code=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals("btn")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    deviceInfoBeans.get(i).setKaiguan(((Long) devicePropertiesBean.getValue()).intValue());
                                                    Log.e("获取物的属性1", devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals("bs")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(i).setKaiguan(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    dissmissProgressDialog();
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals(DeviceTypePara.getCircuitBreakerReclosingState(devicePropertiesBean.getProductKey()))) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(i).setKaiguan(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updateKaiguan(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }
                                    }else if (devicePropertiesBean.getName().equals("rbtn")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    JSONObject jsonObject = (JSONObject) devicePropertiesBean.getValue();
                                                    JSONObject childJsonObject = jsonObject.getJSONObject("value");
                                                    deviceInfoBeans.get(i).setSignal(childJsonObject.getInt("single"));
                                                    deviceInfoBeans.get(i).setDevicType(childJsonObject.getInt("type"));//DeviceType
                                                    deviceInfoBeans.get(i).setVer(childJsonObject.getString("Version"));//Version
                                                    deviceInfoBeans.get(i).setAnpei(childJsonObject.getInt("size"));//size
                                                    deviceInfoBeans.get(i).setCid(childJsonObject.getString("CID"));//CID
                                                    updateSignal(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals("si")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "getCircuitBreakerReclosingState=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    JSONObject jsonObject = (JSONObject) devicePropertiesBean.getValue();
                                                    JSONObject childJsonObject = jsonObject.getJSONObject("value");
                                                    deviceInfoBeans.get(i).setSignal(childJsonObject.getInt("bs"));
                                                    deviceInfoBeans.get(i).setDevicType(childJsonObject.getInt("type"));//DeviceType
                                                    deviceInfoBeans.get(i).setVer(childJsonObject.getString("Ver"));//Version
                                                    deviceInfoBeans.get(i).setAnpei(childJsonObject.getInt("size"));//size
                                                    deviceInfoBeans.get(i).setCid(childJsonObject.getString("CID"));//CID
                                                    updateSignal(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (devicePropertiesBean.getName().equals("ei") || devicePropertiesBean.getName().equals("rerror")) {
                                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                                            for (int i = 0; i < deviceInfoBeans.size(); i++) {
                                                if (devicePropertiesBean.getIotId().equals(deviceInfoBeans.get(i).getIotId())) {
                                                    Log.e("获取物的属性1", "ei=" + devicePropertiesBean.getName() + ":" + devicePropertiesBean.getValue());
                                                    deviceInfoBeans.get(i).setEi(((Long) devicePropertiesBean.getValue()).intValue());
                                                    updataFaultStatue(deviceInfoBeans.get(i), i);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if ("LineName".equals(devicePropertiesBean.getName())){
                                        handler.sendEmptyMessage(6);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("全局订阅e", "e" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Message 0 starts getPQuery at index 0. Nothing is done for any other what value.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                getPQuery(0);
            }
        }
    };

    //我的二维码刷新广播
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("分享码返回绑定", "11111generateShareQrCode=");
            // On DEVICE_REFRESH the activity closes only while the account is logged in. Otherwise
            // the broadcast is just logged.
            if (DEVICE_REFRESH.equals(intent.getAction())) {//同意分享
                Log.e("同意分享设备", "DEVICE_REFRESH code=");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LoginBusiness.isLogin()) {
                            Log.e("账号是否在线", "1");
                            SearchActivity.this.finish();
                        } else {
                            Log.e("账号是否在线", "2");
                        }
                    }
                });
            } else if (QR_ADD_DEVICE_REFRESH.equals(intent.getAction())) {
                Log.e("分享码返回绑定", "11111generateShareQrCode=");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (intent.getStringExtra("code").equals("/uc/generateShareQrCode")) {
                            intent.getStringExtra("generateShareQrCode");
                        }
                    }
                });
            }
        }
    };


    /**
     * Walks deviceInfoBeans from index i, handling one device at a time. An index past the end, or
     * an empty or null list, ends the walk. A device whose getOwned is not 1 is queried through
     * SMSPushUtile, and the walk continues from that query's callback. An owned device gets Ppp 1
     * and recurses at once. Example with owned flags [1, 0, 1]: index 0 sets Ppp 1 and calls
     * getPQuery(1). Index 1 starts pquery and returns. Its callback calls getPQuery(2). Index 2
     * sets Ppp 1 and stops, because 3 - 1 <= 2. Any exception is logged and ends the walk.
     */
    public void getPQuery(final int i) {
        try {
            if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                if (deviceInfoBeans.size() <= i) {
                    return;
                }
                if (deviceInfoBeans.get(i).getOwned() != 1) {
                    if (mSMSPushUtile == null)
                        mSMSPushUtile = new SMSPushUtile();
                    String phone = null;
                    try {
                        // Prefers the saved "userPhone" preference and falls back to the logged-in
                        // user's phone. If reading either fails, phone stays null and the query
                        // still runs.
                        phone = PreferencesUtils.getString(this, "userPhone", LoginBusiness.getUserInfo().userPhone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mSMSPushUtile.pquery(SearchActivity.this, deviceInfoBeans.get(i).getDeviceName(), deviceInfoBeans.get(i), i,phone, null, new CallBack1<DeviceInfoBean>() {
                        @Override
                        public void listener(DeviceInfoBean back, int code) {
                            Log.e("更新权限", "i=" + i + "----code=" + code);
                            // The callback's code is used as the list index, not the captured i.
                            deviceInfoBeans.get(code).setPpp(back.getPpp());
                            devicesAdapter.updata3(deviceInfoBeans.get(code), code);
                            mFuzzySearchAdapter.updata3(deviceInfoBeans.get(code), code);
                            // Stops after the last index, and otherwise moves to the next device.
                            if (deviceInfoBeans.size() - 1 <= i) {
                                return;
                            } else {
                                getPQuery(i + 1);
                            }
                        }
                    });
                } else {
                    // Owned devices need no remote query, so their Ppp is set to 1 locally. The
                    // full list is refreshed through updata4 rather than updata3.
                    deviceInfoBeans.get(i).setPpp(1);
                    devicesAdapter.updata4(deviceInfoBeans.get(i),i);
                    mFuzzySearchAdapter.updata3(deviceInfoBeans.get(i), i);
                    if (deviceInfoBeans.size() - 1 <= i) {
                        return;
                    } else {
                        getPQuery(i + 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "e=" + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers from initView, so no pushes reach a destroyed activity.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefresh);
    }

    /**
     * Reads all properties of one device by iotId and copies them onto the bean in place. Which
     * keys are read depends on the product's para type. Types 0, 1 and 5 use the product's own
     * state and switch codes plus "si" and the error code ("error_info" for type 0, "ei" for 1 and 5). Type 3 uses "state", "bs", "rbtn" and "rerror".
     * Any other type reads only the state and switch codes.
     */
    public void query(final DeviceInfoBean deviceInfoBean, final int position) {
        // The query result arrives later through the callback, and a null result is ignored.
        // Setters run in order, so a missing key throws JSONException partway through. That leaves
        // the earlier fields already set on the bean and skips the adapter refresh below.
        QueryUitls.queryProperties(deviceInfoBean.getIotId(), new CallBack1<JSONObject>() {
            @Override
            public void listener(JSONObject back, int code) {
                if (back == null) {
                    return;
                }
                Log.e( "获取物的属性所有属性查询", "1query1deviceInfoBean=" + deviceInfoBean.getKaiguan() + "---p=" + position + "----back="+back.toString());
                try {
                    Log.e( "获取物的属性所有属性查询", "2query1deviceInfoBean=" + deviceInfoBean.getKaiguan() + "---p=" + position);
                    if (DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 1 ||DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 0||DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 5) {
                        JSONObject job = back.getJSONObject(DeviceTypePara.getRunning_state_code(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setFault_state(job.getInt("value"));
                        JSONObject job1 = back.getJSONObject(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setKaiguan(job1.getInt("value"));
                        JSONObject job2 = back.getJSONObject("si");
                        JSONObject childJsonObject = job2.getJSONObject("value");
                        deviceInfoBean.setSignal(childJsonObject.getInt("bs"));
                        deviceInfoBean.setDevicType(childJsonObject.getInt("type"));//DeviceType
                        deviceInfoBean.setVer(childJsonObject.getString("Ver"));//Version
                        deviceInfoBean.setAnpei(childJsonObject.getInt("size"));//size
                        deviceInfoBean.setCid(childJsonObject.getString("CID"));//CID

                        job2 = back.getJSONObject(DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 0 ? "error_info" : "ei");
                        deviceInfoBean.setEi(job2.getInt("value"));
                    } else if(DeviceTypePara.getParaType(deviceInfoBean.getProductKey()) == 3){
                        JSONObject job = back.getJSONObject("state");
                        deviceInfoBean.setFault_state(job.getInt("value"));
                        JSONObject job1 = back.getJSONObject("bs");
                        deviceInfoBean.setKaiguan(job1.getInt("value"));
                        JSONObject job2 = back.getJSONObject("rbtn");
                        JSONObject childJsonObject = job2.getJSONObject("value");
                       deviceInfoBean.setSignal(childJsonObject.getInt("single"));
                       deviceInfoBean.setDevicType(childJsonObject.getInt("type"));//DeviceType
                       deviceInfoBean.setVer(childJsonObject.getString("Version"));//Version
                        deviceInfoBean.setAnpei(childJsonObject.getInt("size"));//size
                        deviceInfoBean.setCid(childJsonObject.getString("CID"));//CID

                        job2 = back.getJSONObject("rerror");
                        deviceInfoBean.setEi(job2.getInt("value"));
                    }else{
                        JSONObject job = back.getJSONObject(DeviceTypePara.getRunning_state_code(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setFault_state(job.getInt("value"));
                        JSONObject job2 = back.getJSONObject(DeviceTypePara.getCircuitBreakerReclosingState(deviceInfoBean.getProductKey()));
                        deviceInfoBean.setKaiguan(job2.getInt("value"));
                    }
                    // All three refreshes are posted to mHandler so they run on its looper's
                    // thread, one after another, after every field has been set.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateSignal(deviceInfoBean, position);
                            updataFaultStatue(deviceInfoBean, position);
                            updateKaiguan(deviceInfoBean, position);//更新开关状态
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e( "获取物的属性所有属性查询", "query2deviceInfoBean=" + deviceInfoBean.getKaiguan() + "---p=" + position+"------"+e.toString());
                }
            }
        });
    }
}
