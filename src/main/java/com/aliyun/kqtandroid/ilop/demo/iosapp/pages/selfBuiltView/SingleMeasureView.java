/*
 * A custom view that shows a device's electricity use over a start/end time window and lets the
 * user change that window. setDeviceInfoBean starts the flow: getDanchiTime fetches the stored
 * window through SMSPushUtile, then getDanchiDianliang fetches the usage for that window, and
 * initDanChiJiLiang writes both into the text views. Tapping either time opens a picker through
 * YearHour. The picked window is held in timeStarts/timeEnds until SMSPushUtile.setTime reports
 * code 0, and only then is it copied into timeStart/timeEnd and queried again. Server callbacks
 * are posted to mHandler before they touch fields or views, and status text goes to an optional
 * SingleMe listener.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.selfBuiltView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.picker.DateTime1Picker;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.util.DateUtils;

/**
 * 自定义界面 电源的单机电量
 */
public class SingleMeasureView extends RelativeLayout {
    private Context mContext;

    /**
     * Optional listener for status text; sendMessage drops messages while it is null.
     */
    private SingleMe singleMe;

    private TextView time_start;
    private TextView time_end;
    private TextView tv_dianliang;
    private TextView tv_query_dianliang;

    private DeviceInfoBean mDeviceInfoBean;
    private SMSPushUtile smsPushUtile;

    /**
     * The committed window, held as timestamp strings. YearHour and the picker callback parse
     * these with Integer.parseInt, so they must stay numeric and within int range.
     */
    private String timeStart = "";//开始时间
    private String timeEnd = "";//结束时间

    /**
     * The pending window from the picker. It is copied into timeStart/timeEnd only after the
     * server accepts it; otherwise the next pick overwrites it.
     */
    private String timeStarts = "";//选择的新开始时间
    private String timeEnds = "";//选择的新结束时间

    private String danchiDianliang = "";//单次用电量
    /**
     * Bound to the looper of the thread that builds the view. Server callbacks post here, so field
     * writes and setText calls run on that thread.
     */
    private Handler mHandler = new Handler();


    public void setSingleMe(SingleMe single) {
        singleMe = single;
    }

    /**
     * setStartTime, setEndTime and setTotalElectricity each send an empty string, so a status such
     * as "查询" is replaced by "" once results are shown.
     */
    public void sendMessage(String massage) {
        if (singleMe != null) {
            singleMe.back(massage);
        }
    }

    public SingleMeasureView(Context context) {
        this(context, null);
    }

    public SingleMeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_single_measure, this);
        time_start = findViewById(R.id.time_start);
        time_end = findViewById(R.id.time_end);
        tv_dianliang = findViewById(R.id.tv_dianliang);
        tv_query_dianliang = findViewById(R.id.tv_query_dianliang);
        //初始化  用户上报的单次用电量和电量时间 赋值
        timeStart = "" + TimeUtil.getCurrentTimeMillis();
        // These defaults give the pickers a parseable window before queryTime answers. The end is
        // the current time plus 7200 (2*60*60).
        timeEnd = "" + (TimeUtil.getCurrentTimeMillis() + 2*60*60L );
        danchiDianliang = "0.00";
    }

    public void setDeviceInfoBean(DeviceInfoBean mDeviceInfo) {
        mDeviceInfoBean = mDeviceInfo;
        // A null bean returns before any click listener is attached, so the time and query views
        // do nothing when tapped.
        if (mDeviceInfoBean == null)
            return;
        String userP;
        try {
            // The phone number comes from the login session. If reading it throws, the value saved
            // under "userPhone" is used instead.
            userP = LoginBusiness.getUserInfo().userPhone;
        } catch (Exception e) {
            e.printStackTrace();
            userP = PreferencesUtils.getString(mContext, "userPhone");
        }
        // This call is asynchronous. Until it answers, the pickers and the query button use the
        // constructor defaults.
        getDanchiTime(userP, mDeviceInfoBean.getDeviceName());

        time_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YearHour(mContext, timeStart, timeEnd, 0);
            }
        });
        time_end.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YearHour(mContext, timeStart, timeEnd, 1);
            }
        });
        tv_query_dianliang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage("查询");
                // The query uses the committed window, not any pending picker values.
                getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
            }
        });
    }

    /**
     * 设置开始时间
     */
    private void setStartTime(String startTime) {
        // Each display setter clears the status text before updating its view. A null argument
        // shows a placeholder instead of the value.
        sendMessage("");
        if (null != startTime) {
            time_start.setText(startTime);
        } else {
            time_start.setText("未设置");
        }
    }

    private void setEndTime(String endTime) {
        sendMessage("");
        if (null != endTime) {
            time_end.setText(endTime);
        } else {
            time_end.setText("未设置");
        }
    }

    private void setTotalElectricity(String electricy) {
        sendMessage("");
        if (null != electricy) {
            tv_dianliang.setText(electricy);
        } else {
            tv_dianliang.setText("0.00");
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

    }

    //时间 yyyy mm  dd HH
    private DateTime1Picker YearHour(final Context context, String startTime, String endTime, final int type) {//0为开始设置 1为结束设置
        //获取当前时间
        DateTime1Picker picker;
        long time = TimeUtil.getCurrentTimeMillis();

        // Splits the current year, month, day and hour out of now by formatting and parsing each
        // part.
        int timeyearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "yyyy"));
        int maxMoth = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "MM"));
        int maxDay = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "dd"));
        int currentHour = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(time, "HH"));


        DateUtils.fillZero(timeyearSelect);

        // The date parts of the committed start bound the range of the end picker.
        int endyearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "yyyy"));
        int endmonthSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "MM"));
        int enddaySelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "dd"));
        int startHour = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "HH"));

        // By default (the end picker), the range runs from the start date to the same month and
        // day two years later. For example, a start in year Y gives a range ending in year Y+2.
        int minYear = endyearSelect;//最小开始年份
        int minMoth = endmonthSelect;
        int minDay = enddaySelect;
        int maxYear = endyearSelect + 2;
        // The start picker does not use the committed start. Its range spans today's month and
        // day, from two years back to ten years ahead.
        if (type == 0) {
            minYear = timeyearSelect - 2;
            minMoth = maxMoth;
            minDay = maxDay;
            maxYear = timeyearSelect + 10;
        } else {
            maxMoth = endmonthSelect;
            maxDay = enddaySelect;
        }

        int yearSelect;
        int monthSelect;
        int daySelect;
        int hoSelect;
        String timet;
        String timeSelect;
        if (type == 0) {
            timet = startTime;
            timeSelect = "选择开始时间";
        } else {
            timet = endTime;
            timeSelect = "选择结束时间";
        }
        // The picker opens on the current value of the time being edited, at hour resolution.
        yearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(timet), "yyyy"));
        monthSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(timet), "MM"));
        daySelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(timet), "dd"));
        hoSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(timet), "HH"));

        picker = new DateTime1Picker((Activity) context, 3);
        picker.setDateRangeStart(minYear, minMoth, minDay);
        picker.setDateRangeEnd(maxYear, maxMoth, maxDay);
        // Hours run from 0 to 23. Minutes and seconds are not chosen; the callback fixes them at
        // :59:59.
        picker.setTimeRangeStart(0);
        picker.setSelectedItem(yearSelect, monthSelect, daySelect, hoSelect);
        picker.setTimeRangeEnd(23);
        picker.setTitleText(timeSelect);

        picker.setOnDateTimePickListener(new DateTime1Picker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour) {
                // Pads single-digit parts before the string goes to strToStamp; for example, month
                // "7" becomes "07".
                if (month.length() != 2) {
                    month = "0" + month;
                }
                if (day.length() != 2) {
                    day = "0" + day;
                }
                if (hour.length() != 2) {
                    hour = "0" + hour;
                }
                sendMessage("重新计量");
                if (type == 0) {
                    timeStarts = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + hour + ":59:59");
                    // If the new start is at or after the committed end, the end moves to two
                    // hours later on the same day. For example, a picked hour of 09 gives an end
                    // at 11:59:59. Otherwise the committed end is kept.
                    if (Integer.parseInt(timeStarts) >= Integer.parseInt(timeEnd)) {
                        timeEnds = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + (Integer.parseInt(hour) + 2) + ":59:59");
                    } else {
                        //时间不变
                        timeEnds = timeEnd;
                    }
                } else {
                    //开始时间不变
                    timeStarts = timeStart;
                    // Editing the end keeps the committed start, and the new end gets the same
                    // :59:59 suffix.
                    timeEnds = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + hour + ":59:59");
                    if (Integer.parseInt(timeEnds) < Integer.parseInt(timeStart)) {
                        // An end before the start is not sent; the committed window is kept.
                        sendMessage("");
                        return;
                    }
                }
                String userP;
                try {
                    userP = LoginBusiness.getUserInfo().userPhone;
                } catch (Exception e) {
                    e.printStackTrace();
                    userP = PreferencesUtils.getString(mContext, "userPhone");
                }
                // One helper is created lazily and shared; each request method creates it if it is
                // still null.
                if (smsPushUtile == null)
                    smsPushUtile = new SMSPushUtile();
                // The pending window is sent to the server first. The committed fields change only
                // after the server answers.
                smsPushUtile.setTime(mContext, userP, mDeviceInfoBean.getDeviceName(), timeStarts, timeEnds, new CallBack1<String>() {
                    @Override
                    public void listener(String back, int code) {
                        // On success, the pending window is committed and usage is queried again
                        // on the handler thread.
                        if (code == 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    timeStart = timeStarts;
                                    timeEnd = timeEnds;
                                    getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                                }
                            });
                        } else {
                            // On failure, the status is cleared and usage is queried again with
                            // the unchanged committed window, so the views keep showing that
                            // window.
                            sendMessage("");
                            getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                        }
                    }
                });
            }
        });

        picker.show();
        return picker;
    }


    /**
     * 获取用电量
     */
    private void getDanchiDianliang(String deviceName, String timeStart, String timeEnd) {
        // The parameters shadow the fields of the same name, so the caller decides which window is
        // queried.
        if (smsPushUtile == null)
            smsPushUtile = new SMSPushUtile();
        smsPushUtile.timeQueryEle(mContext, deviceName, timeStart, timeEnd, new CallBack1<String[]>() {
            @Override
            public void listener(String[] back, int code) {
                // Both outcomes are posted to mHandler. Success takes the first array element as
                // the usage; failure shows "0.00".
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            danchiDianliang = back[0];
                        } else {
                            danchiDianliang = "0.00";
                        }
                        initDanChiJiLiang();
                    }
                });
            }
        });
    }

    /**
     * 初始化单机计量
     */
    private void initDanChiJiLiang() {
        // Both branches format the committed timestamps through TimeUtil.times. An empty usage
        // string is shown as "0.00".
        if (timeStart.equals("") || timeEnd.equals("")) {
            setStartTime(TimeUtil.times(timeStart));
            setEndTime(TimeUtil.times(timeEnd));
        } else {
            setStartTime(TimeUtil.times(timeStart));
            setEndTime(TimeUtil.times(timeEnd));
        }
        if (!danchiDianliang.equals("")) {
            setTotalElectricity(danchiDianliang);
        } else {
            setTotalElectricity("0.00");
        }
    }

    /**
     * 获取单机开始结束时间
     */
    private void getDanchiTime(String userPhone, String deviceName) {
        if (smsPushUtile == null)
            smsPushUtile = new SMSPushUtile();
        // Asks the server for the stored window for this user and device.
        smsPushUtile.queryTime(mContext, userPhone, deviceName, new CallBack1<String[]>() {
            @Override
            public void listener(String[] back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success, the usage query runs next, and the views update only after
                        // it returns.
                        if (code == 0) {
                            //0 为开始时间  1为结束时间
                            timeStart = back[0];
                            timeEnd = back[1];
                            getDanchiDianliang(mDeviceInfoBean.getDeviceName(), timeStart, timeEnd);
                        } else {
                            //用户初始化 默认时间
                            //初始化  用户上报的单次用电量和电量时间 赋值
                            timeStart = "" + TimeUtil.getCurrentTimeMillis();
                            // On failure, the window falls back to a default starting now and
                            // usage resets to "0.00". The views are then refreshed without a usage
                            // query.
                            timeEnd = "" + (TimeUtil.getCurrentTimeMillis() + 2 *60*60L);
                            danchiDianliang = "0.00";
                            initDanChiJiLiang();
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives status text: "查询" when the query button is tapped, "重新计量" after a pick, and "" when
     * the views update or an end before the start is rejected.
     */
    public interface SingleMe {
        void back(String text);
    }
}
