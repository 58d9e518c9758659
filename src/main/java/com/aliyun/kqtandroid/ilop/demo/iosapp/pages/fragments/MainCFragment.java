/*
 * Shows one device's message log for one calendar month in a paged list with pull-to-refresh.
 * refreshDevice loads the account's devices, drops virtual ones and picks the current device,
 * preferring one named by a pending notification; it then sends message 1 to handler. Message 1
 * builds a query for the current device, page and month, and the query's callback sends message 2,
 * which renders the rows through initRecycle. The device picker, the month picker, the refresh
 * gestures and local broadcasts all change currIndex, currTime or pageNos and then send message 1
 * again. This shared state is funneled through handler so that view updates run on its looper.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.LogAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.LogItemInfo;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.RequestDTOBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.picker.DatePicker;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.picker.SinglePicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MainCFragment extends BaseFragment {
    /**
     * These view fields are package-visible because the generated injector assigns them directly;
     * they are null before injection and after reset.
     */
    RecyclerView rlvMessage;
    LogAdapter aAdapter;
    SmartRefreshLayout refreshLayout;

    TextView tvAddr;
    TextView tvDate;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    TextView btRefresh;

    /**
     * Holds the devices that remain after virtual ones are filtered out; currIndex indexes into
     * it, and refreshDevice resets currIndex to 0 when the list no longer reaches it.
     */
    private List<DeviceInfoBean> deviceInfoBeans;
    private int currIndex = 0;
    /**
     * Holds the start of the selected month, set in initView and by the month picker; each log
     * query runs from it to the end that TimeUtil.getCurrTimeEnd derives from it.
     */
    private long currTime = 0;
    /**
     * Holds the code value returned by the records query, which the paging checks use as the total
     * record count.
     */
    private long countLog = 0;

    private DeviceInfoBean deviceInfoBean;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_main_c;
    }

    /**
     * Message 1 queries logs, 2 renders the fetched rows, 3 reloads the device list, and 0 does
     * nothing. Because no looper is passed, it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:

                    break;
                case 1://加载日志信息
                    try{
                        // tvAddrString is set before message 1 by refreshDevice, the device picker
                        // and the notification receiver, so the label follows the current device;
                        // a failure here is only logged.
                        tvAddr.setText(tvAddrString);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // No query is sent when the list is missing or currIndex is past its end, but
                    // the empty-state toggling below still runs.
                    if(deviceInfoBeans!=null&&deviceInfoBeans.size()>currIndex){
                        deviceInfoBean = deviceInfoBeans.get(currIndex);
                        if(deviceInfoBean!=null){
                            RequestDTOBean requestDTO = new RequestDTOBean();
                            // The window covers the selected month: it starts at currTime and ends
                            // at TimeUtil's end value for it, both formatted as yyyy-MM-dd
                            // HH:mm:ss.
                            requestDTO.startCreateTime = TimeUtil.getYearMonthDayHourM(
                                    currTime, "yyyy-MM-dd HH:mm:ss");
                            Log.e("日志查询时间选择",TimeUtil.getYearMonthDayHourM(
                                    currTime, "yyyy-MM-dd HH:mm:ss"));
                            requestDTO.endCreateTime =  TimeUtil.getYearMonthDayHourM(
                                    TimeUtil.getCurrTimeEnd(currTime), "yyyy-MM-dd HH:mm:ss");

                            requestDTO.iotId = deviceInfoBean.getIotId();
                            Log.e("日志查询返回数据",requestDTO.iotId);
                            requestDTO.pageNo = pageNos;
                            requestDTO.pageSize = pageSize;
                            requestDTO.sortType = 1;
                            requestDTO.type = "MESSAGE";
                            requestDTO.messageType = "device";
                            String devName = "";
                            // A blank nickname falls back to the device name plus a default
                            // suffix; devName is passed to the query along with the request.
                            if(deviceInfoBeans.get(currIndex).getNickName().equals("")){
                                devName = deviceInfoBeans.get(currIndex).getDeviceName()+"(默认)";
                            }else {
                                devName = deviceInfoBeans.get(currIndex).getNickName();
                            }
                            QueryUitls.queryMessageRecords(requestDTO, devName, new CallBack1<List<LogItemInfo>>() {
                                @Override
                                public void listener(List<LogItemInfo> back, int code) {
                                    // Page 1 replaces the list and later pages append to it, so
                                    // scrolling builds one growing list; the result goes through
                                    // message 2 instead of touching views in this callback.
                                    countLog = code;
                                    if(pageNos>1){
                                        logItemInfos.addAll(back);
                                    }else{
                                        logItemInfos = back;
                                    }
                                    handler.sendEmptyMessage(2);
                                }
                            });
                        }
                    }

                    try {
                        // Shows the list area when at least one device exists and the empty-state
                        // layout otherwise; if the injected rlNothing is null, it is looked up in
                        // the activity's view tree first.
                        if(deviceInfoBeans!=null&&deviceInfoBeans.size()>0){
                            if(rlNothing!=null){
                                rlNothing.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }else {
                                rlNothing = getActivity().findViewById(R.id.rl_nothing);
                                rlNothing.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if(rlNothing!=null){
                                rlNothing.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            }else {
                                rlNothing = getActivity().findViewById(R.id.rl_nothing);
                                rlNothing.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2://刷新列表信息
                    // Closes the progress dialog opened by a picker, a refresh click or the
                    // notification receiver before rendering.
                    dissmissProgressDialog();
                    initRecycle(logItemInfos);
                    break;
                case 3:
                    refreshDevice();
                    break;
            }
        }
    };
    private Handler mHandler = new Handler();
    private boolean isF = true;
    private int pageNos = 1;
    private int pageSize = 10;
    /**
     * Runs once the views are bound: it creates the model, registers the broadcast receiver,
     * selects the current month and starts the first device load.
     */
    @Override
    protected void initView() {
        mainAFModel = new MainAFModel();
        registerReceiver();
        int currYear = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(),
                "yyyy"));
        int currMonth = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(),
                "MM"));
        // Builds the month start string, padding months below 10 with a zero, so month 3 gives
        // "-03-01 00:00:00" after the year; currTime is parsed from the stamp of that string.
        String beginTime = currYear + "-" + (currMonth<10?("0"+currMonth):currMonth) + "-01 00:00:00";
        currTime = TimeUtil.strToLong(TimeUtil.strToStamp(beginTime));
        tvDate.setText(currYear+"年"+(currMonth<10?("0"+currMonth):currMonth)+"月");
        refreshDevice();
        // Pull-to-refresh restarts at page 1 and resets load-more so it can fire again after a
        // no-more-data state. It then sends message 1, which reloads logs with the current list,
        // and message 3, which reloads devices and so sends message 1 again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                pageNos = 1;
                // If no result ends the refresh within ten seconds, the indicator is stopped as
                // failed; initRecycle stops it sooner when rows arrive.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isRefreshing()) {
                            refreshlayout.finishRefresh(false);
                        }
                    }
                }, 10*1000);
                try{
                    refreshLayout.finishLoadmore(false);
                    refreshLayout.setLoadmoreFinished(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(3);

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                LoginBusiness.isLogin();
                Log.e("上拉加载","pageNos="+pageNos+"--countLog="+countLog);
                // Ten-second fallback that stops a load-more indicator no result has ended.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (refreshlayout.isLoading()) {
                                refreshlayout.finishLoadmore(false);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 10*1000);
                // The next page is requested when pageNos*pageSize minus countLog is below
                // pageSize. With pageSize 10 and countLog 25, page 1 gives -15, so page 2 is
                // fetched; otherwise the indicator is left for the timeout.
                if (pageNos * pageSize - countLog < pageSize){
                    pageNos++;
                    handler.sendEmptyMessage(1);

                    }
            }
        });
    }


    private List<LogItemInfo> logItemInfos;
    RelativeLayout rlNothing;

    /**
     * 刷新项目
     * @param faultInfos
     */
    private void initRecycle(List<LogItemInfo> faultInfos) {
        // Renders the whole accumulated list and ends whichever gesture is pending; message 2
        // calls it for page 1 and for later pages alike.
        dissmissProgressDialog();
        try {
            if(refreshLayout!=null&&refreshLayout.isRefreshing()){
                refreshLayout.finishRefresh();
            }
            if(refreshLayout!=null&&refreshLayout.isLoading()){

                // After a load-more, the end is marked once the loaded pages cover countLog. With
                // pageSize 10 and countLog 25, page 2 gives 20-25=-5 and loading stays open; page
                // 3 gives 5 and sets no-more-data.
                if(pageNos*pageSize-countLog>0){
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }else{
                    refreshLayout.finishLoadmore(true);
                }
            }

            if (faultInfos != null && faultInfos.size() > 0 ) {
                //如果有日志数据
                if(rlNothing!=null){
                    if(rlNothing.getVisibility()!=View.GONE){
                        rlNothing.setVisibility(View.GONE);
                    }
                }
                if(refreshLayout!=null){
                    refreshLayout.setVisibility(View.VISIBLE);
                }

                // The adapter and its layout manager are created on the first render only; later
                // renders hand the new list to update.
                if(aAdapter==null){
                    rlvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
                    aAdapter = new LogAdapter(getActivity(), faultInfos);
                    rlvMessage.setAdapter(aAdapter);
                }else {
                    aAdapter.update(faultInfos);
                }

            } else {
                // A null or empty result shows the empty-state layout, hides the list and clears
                // the adapter's rows.
                if(rlNothing!=null){
                    if(rlNothing.getVisibility()==View.GONE){
                        rlNothing.setVisibility(View.VISIBLE);
                    }
                }
                if(refreshLayout!=null){
                    refreshLayout.setVisibility(View.GONE);
                }
                if(aAdapter==null){
                    rlvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
                    aAdapter = new LogAdapter(getActivity(), new ArrayList<LogItemInfo>());
                    rlvMessage.setAdapter(aAdapter);
                }else {
                    aAdapter.update(new ArrayList<LogItemInfo>());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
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
     * Opens a non-cycling wheel of devices with currIndex preselected; nothing opens when the list
     * is null or empty.
     */
    public void onSinglePicker(List<DeviceInfoBean> infoBeans,int currIndex) {

        if(infoBeans!=null&&infoBeans.size()>0){
            SinglePicker<DeviceInfoBean> picker = new SinglePicker<>(getActivity(), infoBeans);
            picker.setCanceledOnTouchOutside(false);
            picker.setSelectedIndex(currIndex);
            picker.setCycleDisable(true);
            picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<DeviceInfoBean>() {
                @Override
                public void onItemPicked(int index, DeviceInfoBean item) {

                    // Picking the current device again does nothing. A different pick resets
                    // load-more, shows the nickname or plain device name without the default
                    // suffix, switches currIndex and reloads page 1.
                    if (MainCFragment.this.currIndex != index) {
                        refreshLayout.finishLoadmore(false);
                        refreshLayout.setLoadmoreFinished(false);
                        String devName = "";
                        if(item.getNickName().equals("")){
                            devName = item.getDeviceName();
                        }else {
                            devName = item.getNickName();
                        }
                        MainCFragment.this.tvAddrString = devName;
                        MainCFragment.this.currIndex = index;
                        showProgressDialog("日志加载");
                        pageNos = 1;
                        handler.sendEmptyMessage(1);
                    }
                }
            });
            picker.show();
        }

    }

    public String tvAddrString ="";
    /**
     * Opens a year-month picker with the month of currTime preselected, limited to the span from
     * the current month one year back up to the current month.
     */
    public void onYearMonthPicker(View view,long currTime) {
        int currYear = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(),
                "yyyy"));
        int currMonth = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(),
                "MM"));

        int _currYear = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(currTime,
                "yyyy"));
        int _currMonth = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(currTime,
                "MM"));
        // 1: 年月选择模式
        DatePicker picker = new DatePicker(getActivity(), 1);
        picker.setGravity(Gravity.BOTTOM);
        // 时间选择，限制在最近一年
        picker.setRangeStart(currYear-1,currMonth,1);
        picker.setRangeEnd(currYear,currMonth,28);
        picker.setSelectedItem(_currYear, _currMonth);

        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {

                refreshLayout.finishLoadmore(false);
                refreshLayout.setLoadmoreFinished(false);
                tvDate.setText(year+"年"+month+"月");
                // A pick sets currTime to the first of the chosen month, built as year-month-01
                // 00:00:00 from the picker's strings, and reloads page 1 for that window.
                MainCFragment.this.currTime = TimeUtil.strToLong(TimeUtil.strToStamp(year+"-"+month+"-"+"01"+" 00:00:00"));
                showProgressDialog("日志加载");
                pageNos = 1;
                handler.sendEmptyMessage(1);
            }
        });
        picker.show();

    }
    private IntentFilter deviceRefreshFilter;

    /**
     * 注册刷新设备列表广播接收者
     */
    private void registerReceiver() {
        // The receiver listens for both actions on the local broadcast manager; initView registers
        // it and onDestroy removes it.
        deviceRefreshFilter = new IntentFilter();
        deviceRefreshFilter.addAction("device_refresh");
        deviceRefreshFilter.addAction("Notification_ali");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(listRefresh, deviceRefreshFilter);

    }
    @Override
    public void onDestroy() {

        // Runs before super.onDestroy, while getContext still returns the host context.
        if (listRefresh != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefresh);
        }
        super.onDestroy();
    }

    private MainAFModel mainAFModel;

    //获取设备列表
    public void refreshDevice() {
        // The result is posted to handler, so filtering and the state changes below run on its
        // looper.
        mainAFModel.listByAccount(new CallBack1<List<DeviceInfoBean>>() {
            @Override
            public void listener(final List<DeviceInfoBean> back, int code) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {


                        List<DeviceInfoBean> tmp = new ArrayList<>();

                        // Drops the VIRTUAL and VIRTUAL_SHADOW thing types, compared
                        // case-insensitively, and keeps the other devices in the order received.
                        for (int i = 0; i < back.size(); i++) {
                            if (!"VIRTUAL".equalsIgnoreCase(back.get(i).getThingType()) && !"VIRTUAL_SHADOW".equalsIgnoreCase(back.get(i).getThingType())) {//排除虚拟设备
                                tmp.add(back.get(i));
                            }
                        }


                        String devName;
                        if(tmp.size()>0){
                            // A pending notification flag selects the device whose iotId was
                            // stored with it, then clears both preferences so the choice applies
                            // only once; if no device matches, the flag stays set.
                            if(PreferencesUtils.getBoolean(getContext(),"NotificationOpened",false)){
                                for (int i = 0; i < tmp.size(); i++) {
                                    if (PreferencesUtils.getString(getContext(),"NotificationOpened_iotid","")!=null&&
                                            PreferencesUtils.getString(getContext(),"NotificationOpened_iotid","").equals(tmp.get(i).getIotId())){
                                        currIndex = i;
                                        PreferencesUtils.putBoolean(getContext(),"NotificationOpened",false);
                                        PreferencesUtils.putString(getContext(),"NotificationOpened_iotid","");
                                        break;
                                    }
                                }
                            }
                            // A currIndex left over from an earlier, longer list is reset to 0
                            // once it no longer fits.
                            if(tmp.size()<=currIndex)
                                currIndex =0;
                            if(tmp.get(currIndex).getNickName().equals("")){
                                devName = tmp.get(currIndex).getDeviceName()+"(默认)";
                            }else {
                                devName = tmp.get(currIndex).getNickName();
                            }
                            MainCFragment.this.tvAddrString = devName;
                        }else {
                            // With no devices, the label shows a no-device text and message 1
                            // shows the empty state.
                            tvAddrString = "无设备";
                        }
                        MainCFragment.this.deviceInfoBeans = tmp;
                        // Message 1 is sent even for an empty list so that its empty-state
                        // toggling runs.
                        handler.sendEmptyMessage(1);
                        dissmissProgressDialog();

                    }
                });
            }
        });
    }

    /**
     * Dispatches the four injected click targets by id. The refresh button and empty-state layout
     * reload devices behind a progress dialog, the address opens the device picker and the date
     * opens the month picker.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_refresh:
            case R.id.rl_nothing:
                showProgressDialog("加载");
                refreshDevice();
                break;
            case R.id.tv_addr:
                onSinglePicker(deviceInfoBeans,currIndex);
                break;
            case R.id.tv_date:
                onYearMonthPicker(view,currTime);
                break;
        }
    }



    /**
     * 设备列表刷新及通知打开的广播接收者
     */
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // device_refresh reloads the device list through handler, and Notification_ali
            // switches to the device whose iotId is in the intent's extras and reloads its first
            // page. Exceptions are only logged, so a notification that arrives before the device
            // list has loaded changes nothing.
            try {
                if ("device_refresh".equals(intent.getAction())) {
                    //设置设备列表
                    Log.e("同意分享设备", "DEVICE_REFRESH code=" + "CCCC");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshDevice();
                        }
                    });
                }else if ("Notification_ali".equals(intent.getAction())) {
                    for(int i=0;i<deviceInfoBeans.size();i++){
                        if(deviceInfoBeans.get(i).getIotId().equals(intent.getExtras().getString("iotId"))){
                            refreshLayout.finishLoadmore(false);
                            refreshLayout.setLoadmoreFinished(false);
                            String devName = "";
                            if(deviceInfoBeans.get(i).getNickName().equals("")){
                                devName = deviceInfoBeans.get(i).getDeviceName();
                            }else {
                                devName = deviceInfoBeans.get(i).getNickName();
                            }
                            tvAddr.setText(devName);
                            tvAddrString = devName;
                            currIndex = i;
                            // Closes the progress dialog after ten seconds if no result has
                            // dismissed it.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dissmissProgressDialog();
                                }
                            }, 10 * 1000);
                            showProgressDialog("日志加载");
                            pageNos = 1;
                            handler.sendEmptyMessage(1);
                            // Clears the notification preferences so that refreshDevice does not
                            // apply the same selection again.
                            PreferencesUtils.putBoolean(MainCFragment.this.getContext(),"NotificationOpened",false);
                            PreferencesUtils.putString(MainCFragment.this.getContext(),"NotificationOpened_iotid","");
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
