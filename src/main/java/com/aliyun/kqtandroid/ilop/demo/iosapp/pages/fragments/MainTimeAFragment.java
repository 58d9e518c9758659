/*
 * Shows a device's timer tasks in a swipeable list and manages one separate self-test ("漏电自检")
 * task shown in its own row. UI events, popups and presenter results all become Messages. handler
 * drives list tasks: what 0 applies results by arg1, 1 deletes, 2 toggles, 3 submits, 4 reloads,
 * and 5, 6 and 8 open editors. handlerLou does the same for the self-test task. The presenter
 * answers through pudataTimes, which splits the data into active and spare tasks, and through
 * show, which reposts each outcome after three seconds. Every action first needs device status 1
 * and the permission flag isC, which each reload recomputes.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.TimeAAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters.TimeAFPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.TimeAFViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.recyclerViewEnhanced.RecyclerTouchListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MainTimeAFragment extends BaseFragment implements TimeAFViewInter {

    /**
     * Read from the fragment arguments in initView; every handler branch dereferences it, so
     * initView must run before any message is handled.
     */
    private DeviceInfoBean mDeviceInfoBean;
    private TimeAFPresenter presenter;
    /**
     * View fields through llTimeK1Loudian2 are filled by the view injector and become null again
     * after its reset.
     */
    RecyclerView rlvMessage;
    SmartRefreshLayout refreshLayout;
    TextView btRefresh;
    RelativeLayout rlNothing;
    TextView tvTimeK1Loudian1;
    LinearLayout llTimeK1Loudian1;
    TextView timeStr;
    TextView tvAction;
    TextView tvTimeHM;
    LinearLayout llEditTime;
    SwitchIosButton sb1;
    LinearLayout llTimeK1Loudian2;

    /**
     * Created on the first initRecycle call and fed new lists through update afterwards.
     */
    TimeAAdapter aAdapter;
    /**
     * Active tasks shown in the list. The arg1/arg2 positions in messages index into this list,
     * and pudataTimes or initRecycle replace it wholesale.
     */
    List<TimeInfoBean> timeInfoBeans = new ArrayList<>();
    /**
     * Spare task slots. A deleted task moves here, and a new task takes the timer number of the
     * last entry here.
     */
    List<TimeInfoBean> timeInfoBeans1 = new ArrayList<>();
    /**
     * The single self-test task. pudataTimes replaces it with the first element of
     * "timeInfoBeans3", or with a blank bean when that is missing.
     */
    private TimeInfoBean timeInfoBeanLoudian = new TimeInfoBean();
    /**
     * Result of the new-task popup, sent with addTime(..., 0).
     */
    private TimeInfoBean timeInfoBeanEdit1;
    /**
     * Result of the edit popup. It is sent with addTime(..., 1), and outcome 7 later copies it
     * onto the list entry with the same timer number.
     */
    private TimeInfoBean timeInfoBeanEdit2;
    /**
     * Used only by show to hold back each presenter result by three seconds before it is
     * dispatched.
     */
    Handler handlerTime = new Handler();

    /**
     * Main dispatcher for list tasks. Code that needs the list or dialogs posts here rather than
     * acting inline, so all list changes run in one serial order on this handler's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Presenter outcomes come from show. arg1 selects the outcome, and arg2 is the
                // list position for delete and toggle results.
                case 0:
                    switch (msg.arg1) {
                        case 0:
                            initRecycle(MainTimeAFragment.this.timeInfoBeans);
                            break;
                        // Delete confirmed: the bean is hidden (vis 0), moved from the active list
                        // to the spare pool, and the pool is re-sorted so its last entry stays the
                        // one reused by the next new task. arg2 is an int, so remove uses the
                        // index overload.
                        case 1:
                            // action: 删除
                            TimeInfoBean timeInfoBean = timeInfoBeans.get(msg.arg2);
                            timeInfoBean.setTimer_vis(0);
                            timeInfoBeans.remove(msg.arg2);
                            timeInfoBeans1.add(timeInfoBean);
                            Collections.sort(timeInfoBeans1);
                            // Re-renders through outcome 0 (initRecycle) instead of calling it
                            // directly, so the redraw runs after this message finishes.
                            handler.sendMessage(handler.obtainMessage(0, 0, 0));
                            dissmissProgressDialog();
                            showToast("删除成功");
                            break;
                        case 2:
                            //删除失败
                            dissmissProgressDialog();
                            showToast("删除失败");
                            break;
                        // Toggle confirmed: the stored switch is flipped locally. For example, 0
                        // becomes 1 with the "开启成功" toast. The adapter then redraws that one row.
                        case 3:
                            Log.e("开关定时", "返回开启关闭定时任务p=" + msg.arg2 + "开关前状态="+timeInfoBeans.get(msg.arg2).getTimer_switch());
                            if (timeInfoBeans.get(msg.arg2).getTimer_switch() == 0) {
                                timeInfoBeans.get(msg.arg2).setTimer_switch(1);
                                showToast("开启成功");
                            } else {
                                timeInfoBeans.get(msg.arg2).setTimer_switch(0);
                                showToast("关闭成功");
                            }
                            aAdapter.upDataSwitch(timeInfoBeans.get(msg.arg2), msg.arg2);
                            dissmissProgressDialog();
                            break;
                        // Toggle failed: the stored state is unchanged, and the row is redrawn
                        // from it so the on-screen switch matches the bean again.
                        case 4:
                            if (timeInfoBeans.get(msg.arg2).getTimer_switch() == 0) {
                                showToast("开启失败");
                            } else {
                                showToast("关闭失败");
                            }
                            aAdapter.upDataSwitch(timeInfoBeans.get(msg.arg2), msg.arg2);
                            dissmissProgressDialog();
                            break;
                        // Create confirmed: the list is fetched again through what 4 instead of
                        // inserting the bean locally.
                        case 5:
                            dissmissProgressDialog();
                            handler.sendMessage(handler.obtainMessage(4, 0, 0));
                            showToast("新建成功");
                            break;
                        // Create failed: the last spare entry, whose number the new task borrowed,
                        // is marked hidden again.
                        case 6:
                            TimeInfoBean timeInfoBean2 = timeInfoBeans1.get(timeInfoBeans1.size() - 1);
                            timeInfoBean2.setTimer_vis(0);
                            showToast("新建失败");
                            dissmissProgressDialog();
                            break;
                        // Edit confirmed: finds the first active task whose timer number equals
                        // timeInfoBeanEdit2's and copies the edited fields onto it, then
                        // re-renders. If no number matches, only the redraw happens.
                        case 7:
                            for (int i = 0; i < timeInfoBeans.size(); i++) {
                                TimeInfoBean timeInfoBean3 = timeInfoBeans.get(i);
                                if (timeInfoBean3.getTimer_num() == timeInfoBeanEdit2.getTimer_num()) {
                                    timeInfoBean3.setTimer_vis(timeInfoBeanEdit2.getTimer_vis());
                                    timeInfoBean3.setHour(timeInfoBeanEdit2.getHour());
                                    timeInfoBean3.setMinute(timeInfoBeanEdit2.getMinute());
                                    timeInfoBean3.setCycle((timeInfoBeanEdit2.getCycle()));
                                    timeInfoBean3.setAction((timeInfoBeanEdit2.getAction()));
                                    timeInfoBean3.setDayStr((timeInfoBeanEdit2.getDayStr()));
                                    timeInfoBean3.setWeekStr((timeInfoBeanEdit2.getWeekStr()));
                                    timeInfoBean3.setTimer_switch(timeInfoBeanEdit2.getTimer_switch());
                                    timeInfoBean3.setActionValue(timeInfoBeanEdit2.getActionValue());
                                    break;
                                }
                            }
                            handler.sendMessage(handler.obtainMessage(0, 0, 0));
                            dissmissProgressDialog();
                            showToast("任务编辑成功");
                            break;
                        case 8:
                            showToast("任务编辑失败");
                            dissmissProgressDialog();
                            break;
                        default:
                            break;
                    }
                    break;
                // arg1 is the list position. The presenter gets it back as p, and show returns the
                // outcome with that same p as arg2.
                case 1:
                    //删除定时任务
                    showProgressDialog("删除任务");
                    presenter.deletTime(mDeviceInfoBean.getIotId(), timeInfoBeans.get(msg.arg1), msg.arg1);
                    break;
                case 2:
                    //定时任务开关
                    showProgressDialog((timeInfoBeans.get(msg.arg1).getTimer_switch() == 0 ? "开启" : "关闭") + "任务");
                    presenter.openOrCloseTime(mDeviceInfoBean.getIotId(), timeInfoBeans.get(msg.arg1), msg.arg1);
                    break;
                case 3:
                    //msg.arg1区分新建或编辑任务 0编辑，1新建
                    switch (msg.arg1) {
                        case 0:
                            // action: 编辑任务
                            showProgressDialog("编辑任务");
                            presenter.addTime(mDeviceInfoBean.getIotId(), timeInfoBeanEdit2, 1);
                            break;
                        case 1:
                            // action: 新建任务
                            showProgressDialog("新建任务");
                            presenter.addTime(mDeviceInfoBean.getIotId(), timeInfoBeanEdit1, 0);
                            break;
                    }
                    break;
                // Reloads tasks and recomputes isC. An owned device (owned == 1) always grants
                // rights. Otherwise a push query grants them only when it answers "1" or "2", and
                // until that answer arrives isC keeps its previous value.
                case 4:
                    // action: 刷新数据列表
                    presenter.listTimes(mDeviceInfoBean.getIotId());
                    if (mDeviceInfoBean.getOwned() == 1) {
                        isC = true;
                    } else {
                        if (mSMSPushUtile == null) {
                            mSMSPushUtile = new SMSPushUtile();
                        }
                        String userP;
                        // If reading the logged-in user's phone throws, the phone saved in
                        // preferences under "userPhone" is used instead.
                        try {
                            userP = LoginBusiness.getUserInfo().userPhone;
                        } catch (Exception e) {
                            e.printStackTrace();
                            userP = PreferencesUtils.getString(getContext(), "userPhone");
                        }
                        mSMSPushUtile.pquery(getContext(), mDeviceInfoBean.getDeviceName(), userP, new CallBack1<String>() {
                            @Override
                            public void listener(String back, int code) {
                                if (back.equals("1") || back.equals("2")) {
                                    isC = true;
                                } else {
                                    isC = false;
                                }
                            }
                        });
                    }
                    break;
                // New task. With no spare slot and at least one active task, the limit toast is
                // shown and return leaves handleMessage. Example: 0 spare and 3 active stops here.
                // With both lists empty, the number is 2 for product types 1, 3, 4 and 5 and 1
                // otherwise. Otherwise the task takes the last spare entry's timer number.
                case 5:
                    // action: 新建定时
                    if (timeInfoBeans1.size() <= 0) {
                        if (timeInfoBeans.size() != 0 || timeInfoBeans1.size() != 0) {
                            showToast("已达上限");
                            return;
                        }
                    }
                    TimeInfoBean timeInfoBean = new TimeInfoBean();
                    if (timeInfoBeans.size() == 0 && timeInfoBeans1.size() == 0) {
                        if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 3 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 4 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                            timeInfoBean.setTimer_num(2);
                        } else {
                            timeInfoBean.setTimer_num(1);
                        }
                    } else {
                        timeInfoBean.setTimer_num(timeInfoBeans1.get(timeInfoBeans1.size() - 1).getTimer_num());
                    }
                    // Mode 1 opens the popup as a new task. Codes 0, 1, 2 and 4 are validation
                    // toasts, and only code 3 carries a confirmed bean, which is queued for
                    // submission through what 3 with arg1 1.
                    popupWindow = TimeUtil.popwindow1(rlvMessage, timeInfoBean, getContext(), 1, new CallBack1<TimeInfoBean>() {
                        @Override
                        public void listener(TimeInfoBean back, int code) {
                            switch (code) {
                                case 0:
                                    showToast("选取的时间已过");
                                    break;
                                case 1:
                                    showToast("还未选择星期");
                                    break;
                                case 2:
                                    showToast("还未选择日期");
                                    break;
                                case 3:
                                    timeInfoBeanEdit1 = back;
                                    Log.e("timeInfoBeanEdit1", timeInfoBeanEdit1.getDayStr() + "");
                                    handler.sendMessage(handler.obtainMessage(3, 1, 1));
                                    break;
                                case 4:
                                    showToast("还未选择时间");
                                    break;
                            }

                        }
                    });
                    break;
                // Edits the active task at position arg1 in mode 0. A confirmed result is queued
                // as what 3 with arg1 0. Code 4 is not handled in this listener.
                case 6:
                    Log.e("调试dialog", "编辑已有的任务popwindow1" + msg.arg1);
                    popupWindow = TimeUtil.popwindow1(rlvMessage, timeInfoBeans.get(msg.arg1), getContext(), 0, new CallBack1<TimeInfoBean>() {
                        @Override
                        public void listener(TimeInfoBean back, int code) {
                            Log.e("", "");
                            switch (code) {
                                case 0:
                                    showToast("选取的时间已过");
                                    break;
                                case 1:
                                    showToast("还未选择星期");
                                    break;
                                case 2:
                                    showToast("还未选择日期");
                                    break;
                                case 3:
                                    timeInfoBeanEdit2 = back;
                                    handler.sendMessage(handler.obtainMessage(3, 0, 0));
                                    break;
                            }
                        }
                    });
                    break;
                // For product types 1, 3, 4 and 5, schedules a reload four seconds later. The
                // reload runs only if the fragment is still resumed (isRun) when the delay ends.
                case 7:
                    if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 3 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 4 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isRun) {
                                    handler.sendEmptyMessage(4);
                                }
                            }
                        }, 4000);
                    }
                    break;
                // Self-test editor routed through the list submission path (addTime). A cycle
                // whose second character is "3" is edited in place (types 0). Anything else is
                // reset to defaults with timer number 1 and created (types 1). A non-empty cycle
                // must have at least two characters for substring.
                case 8:
                    if (timeInfoBeanLoudian.getCycle() != null && !timeInfoBeanLoudian.getCycle().equals("")) {
                        if (timeInfoBeanLoudian.getCycle().substring(1, 2).equals("3")) {
                            types = 0;
                        } else {
                            timeInfoBeanLoudian.setCycle("03000000");
                            timeInfoBeanLoudian.setTimer_num(1);
                            timeInfoBeanLoudian.setActionValue(0x02);
                            types = 1;
                        }
                    } else {
                        timeInfoBeanLoudian.setCycle("03000000");
                        timeInfoBeanLoudian.setTimer_num(1);
                        timeInfoBeanLoudian.setActionValue(0x02);
                        types = 1;
                    }
                    popupWindow = TimeUtil.popwindow1(rlvMessage, timeInfoBeanLoudian, getContext(), types, false, new CallBack1<TimeInfoBean>() {
                        @Override
                        public void listener(TimeInfoBean back, int code) {
                            switch (code) {
                                case 0:
                                    showToast("选取的时间已过");
                                    break;
                                case 1:
                                    showToast("还未选择星期");
                                    break;
                                case 2:
                                    showToast("还未选择日期");
                                    break;
                                case 3:
                                    // types is the field, read when the user confirms, so it
                                    // reflects the most recent popup that set it.
                                    if (types == 0) {
                                        timeInfoBeanEdit2 = back;
                                        handler.sendMessage(handler.obtainMessage(3, 0, 0));
                                    } else {
                                        timeInfoBeanEdit1 = back;
                                        handler.sendMessage(handler.obtainMessage(3, 1, 1));
                                    }
                                    Log.e("", "");
                                    break;
                            }
                        }
                    });
            }
        }
    };
    /**
     * Dispatcher for the single self-test task: what 0 opens the editor, 1 toggles, 2 submits
     * through the presenter's Lou methods, and 3 applies outcomes that come from show.
     */
    private Handler handlerLou = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //创建漏电自检任务
                    if (timeInfoBeanLoudian.getCycle() != null && !timeInfoBeanLoudian.getCycle().equals("")) {
                        if (timeInfoBeanLoudian.getCycle().substring(1, 2).equals("3")) {
                            types = 0;
                        } else {
                            timeInfoBeanLoudian.setCycle("03000000");
                            timeInfoBeanLoudian.setDayStr("0000000000000000000000000000000");
                            timeInfoBeanLoudian.setWeekStr("0000000");
                            timeInfoBeanLoudian.setHour(0);
                            timeInfoBeanLoudian.setTimer_num(11);
                            timeInfoBeanLoudian.setActionValue(0x02);
                            types = 1;
                        }
                    } else {
                        timeInfoBeanLoudian.setCycle("03000000");
                        timeInfoBeanLoudian.setDayStr("0000000000000000000000000000000");
                        timeInfoBeanLoudian.setWeekStr("0000000");
                        timeInfoBeanLoudian.setHour(0);
                        timeInfoBeanLoudian.setTimer_num(11);
                        timeInfoBeanLoudian.setActionValue(0x02);
                        types = 1;
                    }
                    popupWindow = TimeUtil.popwindow1(rlvMessage, timeInfoBeanLoudian, getContext(), types, false, new CallBack1<TimeInfoBean>() {
                        @Override
                        public void listener(TimeInfoBean back, int code) {
                            switch (code) {
                                case 0:
                                    showToast("选取的时间已过");
                                    break;
                                case 1:
                                    showToast("还未选择星期");
                                    break;
                                case 2:
                                    showToast("还未选择日期");
                                    break;
                                case 3:
                                    Log.e("timeInfoBeanLoudian", timeInfoBeanLoudian.getDayStr());
                                    // Both branches adopt the popup's bean as the self-test task.
                                    // arg1 0 queues an update, and 1 queues a create.
                                    if (types == 0) {
                                        timeInfoBeanLoudian = back;
                                        handlerLou.sendMessage(handlerLou.obtainMessage(2, 0, 0));
                                    } else {
                                        timeInfoBeanLoudian = back;
                                        handlerLou.sendMessage(handlerLou.obtainMessage(2, 1, 0));
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                case 1:
                    //开关任务 timeInfoBeanLoudian.getTimer_switch()==0 开启关闭
                    showProgressDialog((timeInfoBeanLoudian.getTimer_switch() == 0 ? "开启" : "关闭") + "任务");
                    // The self-test task is always sent with position 0, since there is only one.
                    presenter.openOrCloseTimeLou(mDeviceInfoBean.getIotId(), timeInfoBeanLoudian, 0);
                    break;
                case 2:
                    //编辑创建漏电自检任务
                    switch (msg.arg1) {
                        // The third addTimeLou argument returns through show codes 6 and 7 as p: 0
                        // means update and 1 means create.
                        case 0:
                            showProgressDialog("漏电自检任务更新中");
                            presenter.addTimeLou(mDeviceInfoBean.getIotId(), timeInfoBeanLoudian, 0);
                            break;
                        case 1:
                            showProgressDialog("漏电自检任务创建中");
                            presenter.addTimeLou(mDeviceInfoBean.getIotId(), timeInfoBeanLoudian, 1);
                            break;
                        default:
                            break;
                    }
                    break;
                // arg1 0 to 3 only toast. 4 flips the stored switch and 5 keeps it, and both
                // redraw through initLoudian. Every outcome then dismisses the dialog and reloads
                // the list through what 4.
                case 3:
                    //编辑创建漏电自检任务
                    switch (msg.arg1) {
                        case 0:
                            showToast("漏电自检任务修改完成");
                            break;
                        case 1:
                            showToast("漏电自检创建成功");
                            break;
                        case 2:
                            showToast("漏电自检任务修改失败");
                            break;
                        case 3:
                            showToast("漏电自检创建失败");
                            break;
                        case 4:
                            //开关任务成功；
                            if (timeInfoBeanLoudian.getTimer_switch() == 0) {
                                timeInfoBeanLoudian.setTimer_switch(1);
                                showToast("成功开启漏电自检任务");
                            } else {
                                timeInfoBeanLoudian.setTimer_switch(0);
                                showToast("成功关闭漏电自检任务");
                            }
                            initLoudian();
                            dissmissProgressDialog();
                            break;
                        case 5:
                            if (timeInfoBeanLoudian.getTimer_switch() == 0) {
                                showToast("开启漏电自检任务失败");
                            } else {
                                showToast("关闭漏电自检任务失败");
                            }
                            initLoudian();
                            dissmissProgressDialog();
                            break;
                    }
                    dissmissProgressDialog();
                    handler.sendMessage(handler.obtainMessage(4, 0, 0));
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Shared between handler's what 8 and handlerLou's what 0: 0 edits the existing self-test task
     * and 1 creates one.
     */
    int types = 0;
    private RecyclerTouchListener onTouchListener;

    /**
     * Shows the task row with its cycle, time, action and switch when the cycle starts with "03",
     * and otherwise shows the create entry. Listeners are set again on each call, replacing
     * earlier ones. Each listener acts only at status 1 with isC; status 3, 0 and any other value
     * show offline, not-activated and disabled toasts.
     */
    public void initLoudian() {
        Log.e("initLoudian", timeInfoBeanLoudian.getCycle() + "");
        if (!timeInfoBeanLoudian.getCycle().equals("") && timeInfoBeanLoudian.getCycle().substring(0, 2).equals("03")) {
            llTimeK1Loudian2.setVisibility(View.VISIBLE);
            llTimeK1Loudian1.setVisibility(View.GONE);
            timeStr.setText(TimeUtil.getCycle(timeInfoBeanLoudian));
            tvTimeHM.setText(TimeUtil.getCycle(timeInfoBeanLoudian, 1));
            tvAction.setText(TimeUtil.getSwitch(timeInfoBeanLoudian));
            sb1.setChecked(TimeUtil.getTimeStatue(timeInfoBeanLoudian));
        } else {
            llTimeK1Loudian2.setVisibility(View.GONE);
            llTimeK1Loudian1.setVisibility(View.VISIBLE);
        }
        tvTimeK1Loudian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("漏电自检", "tvTimeK1Loudian1lll::" + timeInfoBeanLoudian.getCycle());
                if (mDeviceInfoBean.getStatus() == 1) {
                    if (isC) {
                        handlerLou.sendMessage(handlerLou.obtainMessage(0));
                    } else {
                        Toast.makeText(getContext(), "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
                    }
                } else if (mDeviceInfoBean.getStatus() == 3) {
                    showToast("设备离线");
                } else if (mDeviceInfoBean.getStatus() == 0) {
                    showToast("设备未激活");
                } else {
                    showToast("设备被禁用");
                }
            }
        });
        sb1.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean checked) {
                // A change that matches the stored state is ignored. This keeps setChecked calls
                // that restore the stored state, here and in initLoudian, from starting another
                // toggle.
                if (checked != TimeUtil.getTimeStatue(timeInfoBeanLoudian)) {
                    if (mDeviceInfoBean.getStatus() == 1) {
                        if (isC) {
                            handlerLou.sendMessage(handlerLou.obtainMessage(1));
                        } else {
                            if (TimeUtil.getTimeStatue(timeInfoBeanLoudian) != checked) {
                                sb1.setChecked(TimeUtil.getTimeStatue(timeInfoBeanLoudian));
                                Toast.makeText(getContext(), "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (mDeviceInfoBean.getStatus() == 3) {
                        showToast("设备离线");
                    } else if (mDeviceInfoBean.getStatus() == 0) {
                        showToast("设备未激活");
                    } else {
                        showToast("设备被禁用");
                    }
                }
            }
        });
        llTimeK1Loudian2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeviceInfoBean.getStatus() == 1) {
                    if (isC) {
                        handlerLou.sendMessage(handlerLou.obtainMessage(0));
                    } else {
                        Toast.makeText(getContext(), "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
                    }
                } else if (mDeviceInfoBean.getStatus() == 3) {
                    showToast("设备离线");
                } else if (mDeviceInfoBean.getStatus() == 0) {
                    showToast("设备未激活");
                } else {
                    showToast("设备被禁用");
                }
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_time_a;
    }

    /**
     * The arguments must hold a "DeviceInfoBean" parcel. Both self-test rows stay hidden until
     * pudataTimes decides which one applies.
     */
    @Override
    protected void initView() {
        mDeviceInfoBean = getArguments().getParcelable("DeviceInfoBean");
        presenter = new TimeAFPresenter(this);
        presenter.setDeviceInfoBean(mDeviceInfoBean);

        llTimeK1Loudian1.setVisibility(View.GONE);
        llTimeK1Loudian2.setVisibility(View.GONE);
        initRecycle(timeInfoBeans);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads only for a logged-in user.
                if (LoginBusiness.isLogin()) {
                    handler.sendEmptyMessage(4);
                }

            }
        });
    }

    /**
     * Adopts the given list, stops any refresh animation and sets the empty placeholder. For
     * product types 1, 3 and 4 it is always hidden. For type 5 with a non-zero device type it is
     * hidden too. Otherwise it shows only when the list is null or empty. The first call builds
     * the adapter and swipe handling, and later calls pass the list to update.
     */
    private void initRecycle(List<TimeInfoBean> timeInfoBean) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        timeInfoBeans = timeInfoBean;
        if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 3 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 4) {
            if (rlNothing.getVisibility() != View.GONE) {
                rlNothing.setVisibility(View.GONE);
            }
        } else if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
            if (mDeviceInfoBean.getDevicType() != 0) {
                if (rlNothing.getVisibility() != View.GONE) {
                    rlNothing.setVisibility(View.GONE);
                }
            } else {
                if (timeInfoBeans != null && timeInfoBeans.size() > 0) {
                    if (rlNothing.getVisibility() != View.GONE) {
                        rlNothing.setVisibility(View.GONE);
                    }
                } else {
                    if (rlNothing.getVisibility() == View.GONE) {
                        rlNothing.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (timeInfoBeans != null && timeInfoBeans.size() > 0) {
                if (rlNothing.getVisibility() != View.GONE) {
                    rlNothing.setVisibility(View.GONE);
                }
            } else {
                if (rlNothing.getVisibility() == View.GONE) {
                    rlNothing.setVisibility(View.VISIBLE);
                }
            }
        }
        if (aAdapter == null) {
            rlvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
            aAdapter = new TimeAAdapter(getActivity(), timeInfoBeans);
            // Row callbacks: index 0 toggles and 1 edits the task at p. Without permission, a
            // reload is queued so isC is recomputed before the next attempt.
            aAdapter.setBack((index, p) -> {
                if (mDeviceInfoBean.getStatus() == 1) {
                    if (isC) {
                        switch (index) {
                            case 0:
                                handler.sendMessage(handler.obtainMessage(2, p, 0));
                                break;
                            case 1:
                                handler.sendMessage(handler.obtainMessage(6, p, 0));
                                break;
                        }
                    } else {
                        handler.sendEmptyMessage(4);
                        Toast.makeText(getContext(), "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
                    }
                } else if (mDeviceInfoBean.getStatus() == 3) {
                    showToast("设备离线");
                } else if (mDeviceInfoBean.getStatus() == 0) {
                    showToast("设备未激活");
                } else {
                    showToast("设备被禁用");
                }
            });
            rlvMessage.setAdapter(aAdapter);
            // Swiping a row reveals R.id.change, and tapping it deletes that position. onResume
            // attaches this listener, so the first initRecycle must have run by then.
            onTouchListener = new RecyclerTouchListener(getActivity(), rlvMessage);
            onTouchListener
                    .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                        @Override
                        public void onRowClicked(int position) {
                        }

                        @Override
                        public void onIndependentViewClicked(int independentViewID, int position) {
                        }
                    })
                    .setSwipeOptionViews(R.id.change)
                    .setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                        @Override
                        public void onSwipeOptionClicked(int viewID, int position) {
                            if (mDeviceInfoBean.getStatus() == 1) {
                                if (isC) {
                                    showProgressDialog("删除");
                                    handler.sendMessage(handler.obtainMessage(1, position, 0));
                                } else {
                                    Toast.makeText(getContext(), "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
                                }
                            } else if (mDeviceInfoBean.getStatus() == 3) {
                                showToast("设备离线");
                            } else if (mDeviceInfoBean.getStatus() == 0) {
                                showToast("设备未激活");
                            } else {
                                showToast("设备被禁用");
                            }
                        }
                    });
            rlvMessage.setItemAnimator(new DefaultItemAnimator());
            //之前的条目保持不变
            ((SimpleItemAnimator) rlvMessage.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            aAdapter.update(timeInfoBeans);
        }
        dissmissProgressDialog();
    }

    /**
     * Every resume reloads tasks and permission and sets isRun, which the delayed reload in what 7
     * checks.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.sendEmptyMessage(4);
        isRun = true;
        rlvMessage.addOnItemTouchListener(onTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        rlvMessage.removeOnItemTouchListener(onTouchListener);
        isRun = false;
    }

    /**
     * Only request code 1000 with result code 1000 starts the new-task flow, and only when isC
     * allows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1000) {
            if (isC) {
                handler.sendMessage(handler.obtainMessage(5, 0, 0));
            } else {
                Toast.makeText(getContext(), "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void initBaseData() {

    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();

    }


    /**
     * The parameter shadows the field, so this. marks the fields. "timeInfoBeans1" becomes the
     * active list, "timeInfoBeans2" the spare pool, and for product types 1, 3 and 4, or 5 with a
     * non-zero device type, the first "timeInfoBeans3" entry becomes the self-test task. A missing
     * key or empty list there throws, which is caught and replaced by a blank bean.
     */
    @Override
    public void pudataTimes(Map<String, List<TimeInfoBean>> timeInfoBeans) {
        this.timeInfoBeans = timeInfoBeans.get("timeInfoBeans1");
        this.timeInfoBeans1 = timeInfoBeans.get("timeInfoBeans2");
        if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1
                || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 3
                || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 4){
            try {
                timeInfoBeanLoudian = timeInfoBeans.get("timeInfoBeans3").get(0);
            } catch (Exception e) {
                e.printStackTrace();
                timeInfoBeanLoudian = new TimeInfoBean();
            }
            initLoudian();
        }
        if (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5) {
            Log.e("i9z-pro",""+mDeviceInfoBean.getDeviceName()+"---="+mDeviceInfoBean.getDevicType());
            if (mDeviceInfoBean.getDevicType() != 0) {
                try {
                    timeInfoBeanLoudian = timeInfoBeans.get("timeInfoBeans3").get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    timeInfoBeanLoudian = new TimeInfoBean();
                }
                initLoudian();
            }
        }
        handler.sendMessage(handler.obtainMessage(0, 0, 0));

    }

    /**
     * Each result is dispatched three seconds later. p is the list position for codes 0 to 3, and
     * the create/edit selector for codes 4 to 7. Codes 8 and 9 carry the self-test toggle outcome.
     */
    @Override
    public void show(int code, int p) {
        //延时三秒
        handlerTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case 0:
                        // 开关定时
                        handler.sendMessage(handler.obtainMessage(0, 3, p));
                        break;
                    case 1:
                        //开关定时失败
                        handler.sendMessage(handler.obtainMessage(0, 4, p));
                        break;
                    case 2:
                        // 删除定时任务
                        handler.sendMessage(handler.obtainMessage(0, 1, p));
                        break;
                    case 3:
                        // 删除任务下发失败
                        handler.sendMessage(handler.obtainMessage(0, 2, p));
                        break;
                    case 4:
                        switch (p) {
                            case 0:
                                //创建定时任务成功
                                handler.sendMessage(handler.obtainMessage(0, 5, 0));
                                break;
                            case 1:
                                //编辑定时任务成功
                                handler.sendMessage(handler.obtainMessage(0, 7, 0));
                                break;
                        }
                        break;
                    case 5:
                        switch (p) {
                            case 0:
                                // 增加定时任务失败
                                handler.sendMessage(handler.obtainMessage(0, 6, 0));
                                break;
                            case 1:
                                // 编辑定时任务失败
                                handler.sendMessage(handler.obtainMessage(0, 8, 0));
                                break;
                        }
                        break;
                    case 6:
                        switch (p) {
                            case 0:
                                // 编辑漏电自检任务成功
                                handlerLou.sendMessage(handlerLou.obtainMessage(3, 0, 0));
                                break;
                            case 1:
                                // 增加漏电自检任务成功
                                handlerLou.sendMessage(handlerLou.obtainMessage(3, 1, 0));
                                break;
                        }
                        break;
                    case 7:
                        switch (p) {
                            case 0:
                                // 编辑漏电自检任务失败
                                handlerLou.sendMessage(handlerLou.obtainMessage(3, 2, 0));
                                break;
                            case 1:
                                // 创建漏电自检任务失败
                                handlerLou.sendMessage(handlerLou.obtainMessage(3, 3, 0));
                                break;
                        }
                        break;
                    case 8:
                        //开关漏电自检任务成功
                        handlerLou.sendMessage(handlerLou.obtainMessage(3, 4, 0));
                        break;
                    case 9:
                        //开关漏电自检任务失败
                        handlerLou.sendMessage(handlerLou.obtainMessage(3, 5, 0));
                        break;
                }
            }
        }, 3000);
    }

    /**
     * The most recent popup opened by either handler; only that one can be dismissed from
     * onBackPressed.
     */
    private PopupWindow popupWindow;
    private Handler mHandler = new Handler();
    /**
     * True only between onResume and onPause.
     */
    private boolean isRun = false;

    /**
     * Returns true to consume Back while a popup is open, so the first press closes it instead of
     * leaving the screen.
     */
    @Override
    public boolean onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Starts true, so actions are allowed before the first permission query answers.
     */
    public boolean isC = true;
    public boolean isDeleteAble = true;

    /**
     * Created on the first reload for a device that is not owned, then reused.
     */
    public SMSPushUtile mSMSPushUtile;

    /**
     * rl_nothing and bt_refresh start a reload; other ids routed here are ignored.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.rl_nothing || view.getId() == R.id.bt_refresh) {
            showProgressDialog("加载");
            handler.sendEmptyMessage(4);
        }
    }
}
