/*
 * Shows a device's cloud timers in a swipeable list and lets the user refresh, create, edit,
 * toggle and delete them through TimeBFPresenter. Every action goes through the private handler as
 * a message: UI events post requests as what 1 to 6, the presenter answers through pudataTimes and
 * show, and show re-posts each outcome as what 0 with a result code in arg1 after a 3 second
 * delay. timeInfoBeans is the shared list that the handler indexes by row position and that
 * initRecycle hands to the adapter. isC gates edit, toggle, create and delete, and it is set
 * during each fetch (what 4) from device ownership or a phone-number query.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.TimeBAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters.TimeBFPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.TimeBFViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.recyclerViewEnhanced.RecyclerTouchListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MainTimeBFragment extends BaseFragment implements TimeBFViewInter {
    RecyclerView rlvMessage;
    SmartRefreshLayout refreshLayout;
    TimeBAdapter aAdapter;
    TextView btRefresh;
    RelativeLayout rlNothing;
    private DeviceInfoBean mDeviceInfoBean;
    private TimeBFPresenter presenter;
    /**
     * Replaced wholesale by pudataTimes; handler cases index it by the row position carried in
     * arg1 or arg2, so positions are only meaningful against the list last shown.
     */
    List<TimeInfoBean> timeInfoBeans = new ArrayList<>();
    private PopupWindow popupWindow;
    /**
     * Used only to delay presenter results by 3000 ms in show; its pending runnables are dropped
     * in onDestroyView.
     */
    Handler handlerTime = new Handler();
    private RecyclerTouchListener onTouchListener;
    /**
     * Permission to change timers; starts true and is rewritten on each fetch: true when the
     * device is owned or the phone query answers "1" or "2", otherwise false.
     */
    public boolean isC = true;
    /**
     * Created lazily on the first fetch for a device that is not owned, then reused.
     */
    public SMSPushUtile mSMSPushUtile;
    public boolean isDeleteAble = true;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_time_b;
    }

    @Override
    protected void initView() {
        // The device comes from the fragment arguments under the key DeviceInfoBean; handler cases
        // read its iotId, so the fragment must be created with it.
        mDeviceInfoBean = getArguments().getParcelable("DeviceInfoBean");
        presenter = new TimeBFPresenter(this);
        // Called with the still empty list so the adapter, layout manager and swipe listener exist
        // before any data arrives.
        initRecycle(timeInfoBeans);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // When logged in, the pull triggers a fetch; the spinner is stopped later by
                // initRecycle once the list comes back through pudataTimes.
                if (LoginBusiness.isLogin()) {
                    handler.sendEmptyMessage(4);
                } else {
                    // When logged out nothing is sent, so the pull is finished here directly.
                    refreshlayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Renders the given list: stops a running pull-to-refresh, toggles the empty-state view, then
     * either builds the adapter and swipe handling on the first call or passes the list to
     * aAdapter.update on later calls, and finally dismisses any progress dialog.
     */
    private void initRecycle(List<TimeInfoBean> timeInfoBeans) {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.finishRefresh();
        //把没有相关的服务隐藏
        if (timeInfoBeans != null && timeInfoBeans.size() > 0) {
            // Visibility is only written when it changes; null or empty input shows rlNothing
            // instead of hiding it.
            if (rlNothing != null) {
                if (rlNothing.getVisibility() != View.GONE) {
                    rlNothing.setVisibility(View.GONE);
                }
            }
        } else {
            if (rlNothing != null) {
                if (rlNothing.getVisibility() == View.GONE) {
                    rlNothing.setVisibility(View.VISIBLE);
                }
            }
        }
        if (aAdapter == null) {
            rlvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
            aAdapter = new TimeBAdapter(getActivity(), timeInfoBeans);
            // index selects the action for row p: 0 posts a toggle (what 2) and 1 opens the edit
            // popup (what 6), so back(1, 3) edits the fourth timer. Without permission nothing is
            // changed, a fetch is posted and a toast reports the missing rights.
            aAdapter.setBack(new TimeBAdapter.B() {
                @Override
                public void back(int index, int p) {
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
                }
            });
            rlvMessage.setAdapter(aAdapter);
            // 新增删除打开监听器
            onTouchListener = new RecyclerTouchListener(getActivity(), rlvMessage);
            onTouchListener
                    .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                        @Override
                        public void onRowClicked(int position) {
                        }

                        @Override
                        public void onIndependentViewClicked(
                                int independentViewID, int position) {
                        }
                    })
                    .setSwipeOptionViews(R.id.change)
                    .setSwipeable(R.id.rowFG, R.id.rowBG,
                            new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                                @Override
                                public void onSwipeOptionClicked(int viewID, final int position) {
                                    //删除操作
                                    if (isC) {
                                        showProgressDialog("删除");
                                        // position travels in arg1 to the what 1 case, which
                                        // deletes that row's scene.
                                        handler.sendMessage(handler.obtainMessage(1, position, 0));
                                    } else {
                                        Toast.makeText(getContext(), "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
            // The default animator is installed with change animations off, so rows redrawn after
            // a toggle or edit are not cross-faded.
            rlvMessage.setItemAnimator(new DefaultItemAnimator());
            ((SimpleItemAnimator) rlvMessage.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            aAdapter.update(timeInfoBeans);
        }
        dissmissProgressDialog();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground refetches the timers and the permission flag.
        handler.sendEmptyMessage(4);
        rlvMessage.addOnItemTouchListener(onTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        rlvMessage.removeOnItemTouchListener(onTouchListener);
    }


    //0查编辑；1查新建
    private TimeInfoBean timeInfoBeanEdit1;
    /**
     * timeInfoBeanEdit1 holds a confirmed new timer and timeInfoBeanEdit2 a confirmed edit; each
     * is set in its popup callback just before the what 3 request that submits it.
     */
    private TimeInfoBean timeInfoBeanEdit2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1001 for request 1000 opens the new-timer popup (what 5), gated by isC like the
        // other changes.
        if (requestCode == 1000) {
            if (resultCode == 1001) {
                if (isC) {
                    handler.sendMessage(handler.obtainMessage(5, 0, 0));
                } else {
                    Toast.makeText(getContext(), "未被分配设置权限，可联系管理员处理", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Requests: what 1 deletes row arg1, 2 toggles row arg1, 3 submits an edit (arg1 0) or a
     * creation (arg1 1), 4 fetches the list and permission, 5 opens the new-timer popup and 6 the
     * edit popup for row arg1. what 0 carries an outcome in arg1 and a row index in arg2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Outcomes: 0 redraw, 1 delete done, 2 delete failed, 3 and 4 toggle done or
                    // failed for row arg2, 5 and 6 creation done or failed, 7 and 8 edit done or
                    // failed.
                    switch (msg.arg1) {
                        case 0:
                            dissmissProgressDialog();
                            initRecycle(timeInfoBeans);
                            break;
                        case 1:

                            // A successful delete refetches the list instead of removing the row
                            // locally.
                            handler.sendMessage(handler.obtainMessage(4, 0, 0));
                            break;
                        case 2:
                            dissmissProgressDialog();
                            showToast("删除失败");
                            break;
                        case 3:

                            // arg2 is a row index from show; if the list was replaced and shrank
                            // in the meantime, the result is dropped and only the dialog is
                            // closed.
                            if (msg.arg2 < 0 || msg.arg2 >= timeInfoBeans.size()) {
                                dissmissProgressDialog();
                                break;
                            }
                            Log.e("云端定时测试", "2----" + timeInfoBeans.get(msg.arg2).toString());
                            // A switch value of 0 reports the timer as closed, any other value as
                            // opened.
                            if (timeInfoBeans.get(msg.arg2).getTimer_switch() == 0) {
                                showToast("关闭成功");
                            } else {
                                showToast("开启成功");
                            }
                            dissmissProgressDialog();
                            // Only this row is refreshed in the adapter.
                            aAdapter.upDataSwitch(timeInfoBeans.get(msg.arg2), msg.arg2);
                            break;
                        case 4:
                            if (msg.arg2 < 0 || msg.arg2 >= timeInfoBeans.size()) {
                                dissmissProgressDialog();
                                break;
                            }
                            // The failure text is the reverse of case 3: a value of 0 means
                            // opening failed.
                            if (timeInfoBeans.get(msg.arg2).getTimer_switch() == 0) {
                                showToast("开启失败");
                            } else {
                                showToast("关闭失败");
                            }
                            dissmissProgressDialog();
                            break;
                        case 5:


                            dissmissProgressDialog();
                            // After creation the list is fetched again so the new timer appears
                            // with its server data.
                            handler.sendMessage(handler.obtainMessage(4, 0, 0));
                            showToast("新建成功");
                            break;
                        case 6:
                            showToast("新建失败");
                            dissmissProgressDialog();
                            break;
                        case 7:
                            // The edited timer is matched by timer_num, not by position, and its
                            // fields are copied from timeInfoBeanEdit2 into the listed bean; a
                            // redraw is then posted as what 0 with arg1 0.
                            for (int i = 0; i < timeInfoBeans.size(); i++) {
                                TimeInfoBean timeInfoBean = timeInfoBeans.get(i);
                                if (timeInfoBean.getTimer_num() == timeInfoBeanEdit2.getTimer_num()) {
                                    timeInfoBean.setTimer_vis(timeInfoBeanEdit2.getTimer_vis());
                                    timeInfoBean.setHour(timeInfoBeanEdit2.getHour());
                                    timeInfoBean.setMinute(timeInfoBeanEdit2.getMinute());
                                    timeInfoBean.setCycle(timeInfoBeanEdit2.getCycle());
                                    timeInfoBean.setAction(timeInfoBeanEdit2.getAction());
                                    timeInfoBean.setDayStr(timeInfoBeanEdit2.getDayStr());
                                    timeInfoBean.setWeekStr(timeInfoBeanEdit2.getWeekStr());
                                    timeInfoBean.setTimer_switch(timeInfoBeanEdit2.getTimer_switch());
                                    timeInfoBean.setActionValue(timeInfoBeanEdit2.getActionValue());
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
                    }
                    break;
                case 1://删除操作
                    showProgressDialog("删除任务");
                    // The delete request is sent and, without waiting for show, outcome 1 is
                    // posted right away, which refetches the list.
                    presenter.deletTime(mDeviceInfoBean.getIotId(), timeInfoBeans.get(msg.arg1).getSceneId());
                    handler.sendMessage(handler.obtainMessage(0, 1, msg.arg1));
                    break;
                case 2: //开启或者关闭
                    // The dialog text depends on the current switch value: 0 means the user is
                    // opening the timer.
                    showProgressDialog((timeInfoBeans.get(msg.arg1).getTimer_switch() == 0 ? "开启" : "关闭") + "任务");
                    Log.e("云端定时测试", "1----" + timeInfoBeans.get(msg.arg1).toString());
                    presenter.openOrCloseTime(mDeviceInfoBean.getIotId(), timeInfoBeans.get(msg.arg1),mDeviceInfoBean!=null? mDeviceInfoBean.getProductKey():"");
                    break;
                case 3:  //popwindow1  编辑
                    switch (msg.arg1) {
                        case 0:  //编辑已有的任务
                            showProgressDialog("编辑任务");
                            // Mode 1 submits an edit of timeInfoBeanEdit2, while mode 0 below
                            // submits timeInfoBeanEdit1 as a new timer.
                            presenter.addTime(mDeviceInfoBean.getIotId(), timeInfoBeanEdit2, 1,mDeviceInfoBean!=null? mDeviceInfoBean.getProductKey():"");
                            break;
                        case 1://新建的
                            showProgressDialog("新建任务");
                            presenter.addTime(mDeviceInfoBean.getIotId(), timeInfoBeanEdit1, 0,mDeviceInfoBean!=null? mDeviceInfoBean.getProductKey():"");
                            break;
                    }
                    break;
                case 4://无论操作成功或失败，都先查
                    Log.e("云端定时", "" + mDeviceInfoBean.getIotId());
                    // The fetch is sent before the permission check; its result returns through
                    // pudataTimes.
                    presenter.listTimes(mDeviceInfoBean.getIotId());
                    // Owned devices are always granted permission and return early, skipping the
                    // phone query.
                    if (mDeviceInfoBean.getOwned() == 1) {
                        isC = true;
                        return;
                    }
                    if (mSMSPushUtile == null) {
                        mSMSPushUtile = new SMSPushUtile();
                    }
                    String userP;
                    // The phone number comes from the login session; if reading it throws, the
                    // copy saved in preferences under userPhone is used.
                    try {
                        userP = LoginBusiness.getUserInfo().userPhone;
                    } catch (Exception e) {
                        e.printStackTrace();
                        userP = PreferencesUtils.getString(getContext(), "userPhone");
                    }
                    mSMSPushUtile.pquery(getContext(), mDeviceInfoBean.getDeviceName(), userP, new CallBack1<String>() {
                        @Override
                        public void listener(String back, int p) {
                            // Answers "1" and "2" grant permission; any other answer revokes it
                            // until the next fetch.
                            if (back.equals("1") || back.equals("2")) {
                                isC = true;
                            } else {
                                isC = false;
                            }
                        }
                    });
                    break;
                case 5:
                    TimeInfoBean timeInfoBean = new TimeInfoBean();
                    // Mode 1 opens the picker on a blank bean. Callback codes p 0, 1 and 2 only
                    // show validation toasts, and only 3 confirms, storing the result and posting
                    // what 3 with arg1 1.
                    popupWindow = TimeUtil.popwindow1(rlvMessage, timeInfoBean, getContext(), 1, new CallBack1<TimeInfoBean>() {
                        @Override
                        public void listener(TimeInfoBean back, int p) {
                            switch (p) {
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
                                    handler.sendMessage(handler.obtainMessage(3, 1, 1));
                                    break;
                            }
                        }
                    });
                    break;
                case 6://popwindow1  编辑
                    Log.e("调试dialog", "编辑已有的任务popwindow1" + msg.arg1);
                    // Mode 0 opens the picker on the tapped row's bean; confirming with p 3 stores
                    // the result in timeInfoBeanEdit2 and posts a what 3 edit request.
                    popupWindow = TimeUtil.popwindow1(rlvMessage, timeInfoBeans.get(msg.arg1), getContext(), 0, new CallBack1<TimeInfoBean>() {
                        @Override
                        public void listener(TimeInfoBean back, int p) {
                            Log.e("", "");
                            switch (p) {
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
                                    Log.e("云端定时测试", "back=" + back.toString());
                                    handler.sendMessage(handler.obtainMessage(3, 0, 0));
                                    break;
                            }
                        }
                    });

                    break;

            }
        }
    };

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
     * Takes the list from the presenter and posts a redraw; the list reference is replaced, so
     * later index lookups use the new list.
     */
    @Override
    public void pudataTimes(List<TimeInfoBean> timeInfoBeans) {
        this.timeInfoBeans = timeInfoBeans;
        handler.sendMessage(handler.obtainMessage(0, 0, 0));
    }

    @Override
    public void show(final int code, final int p) {
        // Every presenter result is delayed 3000 ms and translated into a what 0 outcome. Codes 0
        // and 1 are toggle success and failure for row p, 2 and 3 are delete success and failure,
        // and 4 and 5 are save success and failure, with p 0 meaning creation and 1 meaning edit.
        // For example, show(4, 1) posts arg1 7 after three seconds.
        handlerTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case 0:
                        handler.sendMessage(handler.obtainMessage(0, 3, p));
                        break;
                    case 1:
                        handler.sendMessage(handler.obtainMessage(0, 4, p));
                        break;
                    case 2:
                        handler.sendMessage(handler.obtainMessage(0, 1, p));
                        break;
                    case 3:
                        handler.sendMessage(handler.obtainMessage(0, 2, p));
                        break;
                    case 4:
                        switch (p) {
                            case 0:
                                handler.sendMessage(handler.obtainMessage(0, 5, 0));
                                break;
                            case 1:
                                handler.sendMessage(handler.obtainMessage(0, 7, 0));
                                break;
                        }
                        break;
                    case 5:
                        switch (p) {
                            case 0:
                                handler.sendMessage(handler.obtainMessage(0, 6, 0));
                                break;
                            case 1:
                                handler.sendMessage(handler.obtainMessage(0, 8, 0));
                                break;
                        }
                        break;
                }
            }
        }, 3000);
    }

    @Override
    public void onDestroyView() {
        // Pending delayed results and queued messages are dropped so none of them reaches views
        // that are being destroyed.
        handlerTime.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open timer popup and consumes the event.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Bound by the view injector to both clicks; the progress dialog shown here is closed by
     * initRecycle once the fetched list is drawn.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // bt_refresh reloads as the empty-state view does.
            case R.id.bt_refresh:
            case R.id.rl_nothing:
                showProgressDialog("加载");
                handler.sendEmptyMessage(4);
                break;
        }
    }

}
