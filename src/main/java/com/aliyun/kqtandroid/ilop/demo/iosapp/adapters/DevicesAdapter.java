/*
 * Binds each DeviceInfoBean in the list to a device row and wires the row's buttons to actions.
 * Binding chooses the name, the network or offline icon, the running-state label and which control
 * buttons show. Control buttons pass through canControl, which checks online status, ownership or
 * role, and local lock before send writes one property through QueryUitls.setProperties. The
 * replies to that call and to the share-code request are posted to a main-looper Handler before
 * they touch the UI. Expansion state lives both in each bean's select flag and in
 * selectIndex/selectIndex1, which hidden, update() and closeAll keep in step.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.DeviceDetailsActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.DeviceUsersActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.PushSwitchActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.popupUtil.FitPopupUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表（智家）的行。点行 ll_2 进设备详情；ib_device_1 展开/收起 ll_1，里面是 开关(tv_kaiguan)、
 * 锁控(tv_suokong)、清除故障(tv_qingchuguzhang)；ib_device_manger 弹出 用户管理/分享设备/推送设置。
 * 命令走 /thing/properties/set，结果由 /thing/properties 推送回到列表。callBack1 的 code 0 = 本地锁控
 * 下不能操作；loadingBack 开始/结束 "正在执行命令"；C 把展开的行滚到可见；B 先看一眼故障信息。
 */
public class DevicesAdapter extends DevicesBAdapter {
    private LayoutInflater mInflater;
    /**
     * Constructor and update(List) hand this same list to the superclass too, and updata/updata4
     * change its beans in place, so the next bind reads the new values.
     */
    private List<DeviceInfoBean> faultInfos;
    private Context context;
    /**
     * The four callbacks are optional; every use below checks for null first.
     */
    private B backCallback;
    private C scrollCallback;
    private loadingBack loadingCallback;
    private CallBack1<Integer> callBack1;
    /**
     * Toggled only by update(); while true, every bound row shows iv_scene_graph.
     */
    private boolean isTupian = false;
    /**
     * The setProperties and generateShareQrCode replies are posted through this handler, so the
     * toasts, the loading callback and the share popup run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * -2 与 -1 都表示还没有展开过的行，与 DevicesBAdapter 相同
     */
    private int selectIndex = -1;
    /**
     * Index of the row expanded last; hidden collapses that row when a different one is opened.
     */
    private int selectIndex1 = -2;

    public DevicesAdapter(Context context, List<DeviceInfoBean> faultInfos) {
        super(context, faultInfos);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.faultInfos = faultInfos;
    }

    public void setBack(B backCallback) {
        this.backCallback = backCallback;
    }

    /**
     * Overloaded with setBack(B); the compiler picks one by the argument's static type.
     */
    public void setBack(C scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public void setLoadingBack(loadingBack loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    public void setCallBack1(CallBack1<Integer> callBack1) {
        this.callBack1 = callBack1;
    }

    /**
     * The expansion indexes are not reset here, so selectIndex1 may point past the end of a
     * shorter list; hidden's size check covers that.
     */
    public void update(List<DeviceInfoBean> faultInfos) {
        this.faultInfos = faultInfos;
        super.update(faultInfos);
    }

    /**
     * 列表/场景显示切换，同时收起所有展开的行
     */
    public void update() {
        // The toggle happens even for an empty list; only the collapse and refresh are skipped
        // then.
        isTupian = !isTupian;
        if (faultInfos != null && faultInfos.size() != 0) {
            // Resetting both indexes to their "nothing expanded" values keeps hidden from
            // collapsing a stale row later.
            selectIndex = -1;
            selectIndex1 = -2;
            for (int i = 0; i < faultInfos.size(); i++) {
                faultInfos.get(i).setSelect(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 故障/在线状态：在线状态与故障码在此，故障状态由 DevicesBAdapter.updata 写入并刷新行；
     * 开关状态 updata2、信号型号版本 updata3 用 DevicesBAdapter 的
     */
    public void updata(DeviceInfoBean deviceInfoBean, int p) {
        // A p past the end leaves the beans untouched, but the call still reaches super.updata
        // either way.
        if (faultInfos != null && p < faultInfos.size()) {
            faultInfos.get(p).setStatus(deviceInfoBean.getStatus());
            faultInfos.get(p).setEi(deviceInfoBean.getEi());
        }
        super.updata(deviceInfoBean, p);
    }

    /**
     * 权限
     */
    public void updata4(DeviceInfoBean deviceInfoBean, int p) {
        if (faultInfos != null && p < faultInfos.size()) {
            faultInfos.get(p).setPpp(deviceInfoBean.getPpp());
            // The role is not drawn by the row; it only matters when a control button is tapped
            // and canControl reads it.
            notifyItemChanged(p);
        }
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = mInflater.inflate(R.layout.aa_fragment_main_a_devices_item, parent, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DevicesBAdapter.myViewHolder holder, final int position) {
        final DeviceInfoBean bean = faultInfos.get(position);
        // Each bind restores the panel from the bean's select flag, so a recycled view never keeps
        // another row's expanded panel.
        holder.ll_1.setVisibility(bean.isSelect() ? View.VISIBLE : View.GONE);
        holder.iv_scene_graph.setVisibility(isTupian ? View.VISIBLE : View.GONE);
        // A null or empty nickname falls back to deviceName with a suffix; for example, deviceName
        // "A1" shows as "A1(默认)".
        if (bean.getNickName() != null && !bean.getNickName().equals("")) {
            holder.tv_device_name.setText(bean.getNickName());
        } else {
            holder.tv_device_name.setText(bean.getDeviceName() + "(默认)");
        }

        // Status 1 picks the icon by netType: NET_CELLULAR gives the 2G icon, NET_WIFI the Wi-Fi
        // icon, and anything else, including the bean's default empty string, the ethernet icon.
        if (bean.getStatus() == 1) {
            if ("NET_CELLULAR".equals(bean.getNetType())) {
                holder.ib_device_statu.setImageResource(R.drawable.ic_2g);
            } else if ("NET_WIFI".equals(bean.getNetType())) {
                holder.ib_device_statu.setImageResource(R.drawable.ic_wifi);
            } else {
                holder.ib_device_statu.setImageResource(R.drawable.ic_ethernet);
            }
        } else if (bean.getStatus() == 0 || bean.getStatus() == 3) {
            holder.ib_device_statu.setImageResource(R.drawable.ic_offline);
        } else {
            holder.ib_device_statu.setImageResource(R.drawable.ic_disable);
        }

        // 1 远程锁控，2 本地锁控，3 故障中
        holder.ib_device_2.setVisibility(bean.getFault_state() == 2 ? View.VISIBLE : View.GONE);
        // State 0 or any unknown value uses INVISIBLE rather than GONE, so the label keeps its
        // space in the row.
        switch (bean.getFault_state()) {
            case 1:
                holder.tv_device_fault_state.setVisibility(View.VISIBLE);
                holder.tv_device_fault_state.setText("远程锁控");
                break;
            case 2:
                holder.tv_device_fault_state.setVisibility(View.VISIBLE);
                holder.tv_device_fault_state.setText("本地锁控");
                break;
            case 3:
                holder.tv_device_fault_state.setVisibility(View.VISIBLE);
                holder.tv_device_fault_state.setText("故障中");
                break;
            default:
                holder.tv_device_fault_state.setVisibility(View.INVISIBLE);
                break;
        }

        // The label pairs with the tv_kaiguan handler, which sends 1 when kaiguan is 0 and sends 0
        // otherwise.
        holder.tv_kaiguan.setText(bean.getKaiguan() == 0 ? "合闸" : "分闸");
        // An empty operate hides both the lock button and the clear-fault button, because both
        // write this property.
        final String operate = DeviceTypePara.getRunning_state_operate(bean.getProductKey());
        holder.tv_suokong.setVisibility(operate.equals("") ? View.GONE : View.VISIBLE);
        // While remote-locked (1), the button sends 0; in any other state it sends 1.
        holder.tv_suokong.setText(bean.getFault_state() == 1 ? "解除锁控" : "远程锁控");
        holder.tv_qingchuguzhang.setVisibility(!operate.equals("") && bean.getFault_state() == 3 ? View.VISIBLE : View.GONE);

        holder.ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(bean)) {
                    Intent intent = new Intent(context, DeviceDetailsActivity.class);
                    // The bean goes through the Intent as a Parcelable, so the details screen gets
                    // a copy, not this row's object.
                    intent.putExtra("DeviceInfoBean", bean);
                    context.startActivity(intent);
                }
            }
        });
        holder.ib_device_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under local lock (2) the row never expands; callBack1 receives code 0 instead.
                if (bean.getFault_state() == 2) {
                    if (callBack1 != null) {
                        callBack1.listener(position, 0);
                    }
                    return;
                }
                // hidden flips this bean's select flag and notifies the previously expanded row;
                // this row's panel is set directly instead of waiting for a rebind.
                hidden(position);
                holder.ll_1.setVisibility(bean.isSelect() ? View.VISIBLE : View.GONE);
                // Only expanding scrolls; collapsing leaves the list where it is.
                if (bean.isSelect() && scrollCallback != null) {
                    scrollCallback.back(position);
                }
            }
        });
        holder.tv_device_fault_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error code is added only when ei is nonzero; for example, label 故障中 with ei
                // 5 gives "故障中，故障码5".
                String faultInfo = holder.tv_device_fault_state.getText().toString() + (bean.getEi() != 0 ? "，故障码" + bean.getEi() : "");
                // Only state 3 reacts. The toast shows when no backCallback is set or when it
                // returns true; a false return suppresses it.
                if (bean.getFault_state() == 3 && (backCallback == null || backCallback.back(faultInfo))) {
                    Toast.makeText(context, faultInfo, Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.tv_kaiguan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canControl(bean, position)) {
                    // kaiguan is not changed here, so the label keeps its old text until the bean
                    // is updated elsewhere and rebound.
                    send(bean, DeviceTypePara.getCircuitBreakerReclosingState(bean.getProductKey()), bean.getKaiguan() == 0 ? 1 : 0);
                }
            }
        });
        holder.tv_suokong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canControl(bean, position)) {
                    send(bean, operate, bean.getFault_state() == 1 ? 0 : 1);
                }
            }
        });
        holder.tv_qingchuguzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canControl(bean, position)) {
                    send(bean, operate, 0);
                }
            }
        });
        holder.ib_device_manger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup needs an Activity; with any other Context the button does nothing.
                if (!(context instanceof Activity)) {
                    return;
                }
                // Owners (owned 1) get all three entries; everyone else gets only 推送设置.
                FitPopupUtil fitPopupUtil = bean.getOwned() == 1
                        ? new FitPopupUtil((Activity) context, "用户管理", "分享设备", "推送设置")
                        : new FitPopupUtil((Activity) context, "推送设置");
                fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                    @Override
                    public void onClick(String string) {
                        if ("分享设备".equals(string)) {
                            share(bean);
                            return;
                        }
                        // Any entry other than 分享设备 and 用户管理 opens the push settings screen.
                        Intent intent = new Intent(context, "用户管理".equals(string) ? DeviceUsersActivity.class : PushSwitchActivity.class);
                        intent.putExtra("DeviceInfoBean", bean);
                        context.startActivity(intent);
                    }
                });
                fitPopupUtil.showPopup(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return faultInfos == null ? 0 : faultInfos.size();
    }

    /**
     * 在线才可操作：3 离线，0 未激活，其余 禁用
     */
    private boolean isOnline(DeviceInfoBean bean) {
        // Each non-online status shows exactly one toast, so callers only test the result and need
        // not report a reason.
        if (bean.getStatus() == 1) {
            return true;
        } else if (bean.getStatus() == 3) {
            Toast.makeText(context, "设备离线", Toast.LENGTH_SHORT).show();
        } else if (bean.getStatus() == 0) {
            Toast.makeText(context, "设备未激活", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "设备被禁用", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * 控制权限：拥有者，或分配了 1(控制+设置)/3(控制)；本地锁控下交给 callBack1 code 0
     */
    private boolean canControl(DeviceInfoBean bean, int position) {
        if (!isOnline(bean)) {
            return false;
        }
        // Owners pass whatever their role; others need ppp 1 or 3, so roles 2 and 0 are refused.
        if (bean.getOwned() != 1 && bean.getPpp() != 1 && bean.getPpp() != 3) {
            Toast.makeText(context, "未被分配控制权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Local lock is checked after permission, so a user without rights sees the permission
        // toast rather than the callBack1 signal.
        if (bean.getFault_state() == 2) {
            if (callBack1 != null) {
                callBack1.listener(position, 0);
            }
            return false;
        }
        return true;
    }

    private void send(DeviceInfoBean bean, String property, int value) {
        // The loading indicator opens before the request and is closed in the reply whatever the
        // code; send always passes an empty msg.
        if (loadingCallback != null) {
            loadingCallback.back(true, "");
        }
        Map<String, Object> items = new HashMap<>();
        items.put(property, value);
        Log.e("设备列表控制", bean.getIotId() + "---" + property + "=" + value);
        // The reply's first argument is ignored; only code 0 counts as success, and any other code
        // shows 执行失败.
        QueryUitls.setProperties(bean.getIotId(), items, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, final int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingCallback != null) {
                            loadingCallback.back(false, "");
                        }
                        if (code != 0) {
                            Toast.makeText(context, "执行失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 分享设备：/uc/generateShareQrCode 取得 qrKey，分享码 "qrKey,deviceName,roleNum,iotId" 以文字和二维码显示，供对方扫码
     * （MainAFragment 消息 1 绑定，再以 roleNum 设置权限；1 = 控制+设置）
     */
    private void share(final DeviceInfoBean bean) {
        QueryUitls.generateShareQrCode(bean.getIotId(), new CallBack1<String>() {
            @Override
            public void listener(final String qrKey, final int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A nonzero code stops here with a toast and no popup.
                        if (code != 0) {
                            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The role is fixed at 1; for example, qrKey "k", deviceName "d" and iotId
                        // "i" give "k,d,1,i".
                        String shareCode = qrKey + "," + bean.getDeviceName() + ",1," + bean.getIotId();
                        ImageView qrImage = new ImageView(context);
                        // The QR side is 200 dp in pixels; for example, density 2.0 gives 400 px.
                        qrImage.setImageBitmap(qrBitmap(shareCode, (int) (200 * context.getResources().getDisplayMetrics().density)));
                        new PopWindow.Builder(context).setStyle(PopWindow.PopWindowStyle.PopAlert)
                                .setTitle("分享码(" + bean.getDeviceName() + ")")
                                .setMessage(shareCode)
                                .addContentView(qrImage)
                                .addItemAction(new PopItemAction("确定", PopItemAction.PopItemStyle.Cancel))
                                .create().show();
                    }
                });
            }
        });
    }

    /**
     * 分享码的二维码图（黑码白底，size x size 像素），对方在扫码页扫它
     */
    private static Bitmap qrBitmap(String content, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            // Pixels are row-major, so index i maps to column i % size and row i / size; with size
            // 400, index 401 is (1, 1).
            for (int i = 0; i < pixels.length; i++) pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * 展开 p 并收起之前展开的行，与 DevicesBAdapter.hidden 相同
     */
    public void hidden(int p) {
        selectIndex = p;
        if (faultInfos != null && faultInfos.size() > 0) {
            // A selectIndex1 of -2 or -1 means nothing was expanded yet; tapping the same row
            // again skips this block and only toggles below.
            if (selectIndex1 != -2 && selectIndex1 != -1 && selectIndex1 != selectIndex) {
                // The size check covers a list that shrank through update(List) after that row was
                // expanded.
                if (selectIndex1 < faultInfos.size() && faultInfos.get(selectIndex1).isSelect()) {
                    faultInfos.get(selectIndex1).setSelect(false);
                    notifyItemChanged(selectIndex1);
                }
            }
            // Toggling lets the same row collapse on a second tap; this row is not notified here,
            // because the click handler sets its panel directly.
            faultInfos.get(selectIndex).setSelect(!faultInfos.get(selectIndex).isSelect());
            selectIndex1 = selectIndex;
        }
    }

    /**
     * 收起所有展开的行
     */
    public void closeAll() {
        // Unlike update(), this leaves isTupian alone and refreshes even when the list is null or
        // empty.
        if (faultInfos != null) {
            for (int i = 0; i < faultInfos.size(); i++) {
                faultInfos.get(i).setSelect(false);
            }
        }
        selectIndex = -1;
        selectIndex1 = -2;
        notifyDataSetChanged();
    }

    /**
     * 故障信息，返回 true 时显示
     */
    public interface B {
        boolean back(String faultInfo);
    }

    /**
     * 滚动到指定行
     */
    public interface C {
        void back(int p);
    }

    /**
     * isStart 为 true 时显示加载中（msg 为空则 "正在执行命令"），false 时关闭
     */
    public interface loadingBack {
        void back(boolean isStart, String msg);
    }

    /**
     * 行的控件与 DevicesBAdapter 的行相同
     */
    public class myViewHolder extends DevicesBAdapter.myViewHolder {
        /**
         * Adds nothing to the parent holder; it gives this adapter its own holder type, which
         * DevicesFuzzySearchAdapter also uses as its view-holder type.
         */
        public myViewHolder(View itemView) {
            super(itemView);
        }
    }
}
