/*
 * Renders a list of device parameter rows in a RecyclerView. Each row's type picks what it shows:
 * a bounded seek bar with an enable switch (0), the seek bar alone (1), the switch alone (2), or,
 * for any other type, a single-metering panel with a start time, end time and energy reading.
 * Seek-bar releases and switch flips write into the row's bean and hand it to the setPara
 * callback. The metering panel shares one adapter-wide time window and reading. That window is
 * loaded by update(int) through getDanchiTime, changed through the YearHour picker and
 * SMSPushUtile.setTime, and refreshed through getDanchiDianliang. Every network reply is posted to
 * a Handler before it touches adapter state.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ParaSXOnebean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.IndicatorSeek.IndicatorSeekBar;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.picker.DateTime1Picker;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.util.DateUtils;

import java.util.List;

public class ParaSettingSXAdapter extends RecyclerView.Adapter<ParaSettingSXAdapter.myViewHolder> {
    /**
     * Backing rows; must be non-null, since the constructor and getItemCount call size() on it and
     * bound listeners keep indexing it by their captured position.
     */
    private List<ParaSXOnebean> faultInfos;
    private LayoutInflater mInflater;
    private Context context;
    private setPara para;
    /**
     * Adapter-wide enable value, copied into every bean whose type is not 1 on each bind, so a
     * change through update(long) reaches all switch rows after the full rebind.
     */
    private long errpEnabled;
    private String[] pushName;
    DeviceInfoBean deviceInfoBean;
    private SMSPushUtile smsPushUtile;
    private showLoading mshowLoading;
    private TextCallback textCallback;
    private PushSwitchCallback pushSwitchCallback;
    /**
     * Built at field initialisation with no Looper argument, so it posts to the looper of the
     * thread that constructs the adapter; every network callback goes through it before changing
     * fields or notifying.
     */
    private Handler mHandler = new Handler();

    public void setBack(TextCallback textCallback) {
        this.textCallback = textCallback;
    }

    public void setBack(PushSwitchCallback pushSwitchCallback) {
        this.pushSwitchCallback = pushSwitchCallback;
    }


    public interface TextCallback {
        void back(String str);
    }

    public interface PushSwitchCallback {
        void back(boolean isOpen, PushEventSwitchBean pushEventSwitchBean);
    }

    /**
     * Stores the inputs as given; faultInfos must be non-null because its size is logged here.
     */
    public ParaSettingSXAdapter(Context context, DeviceInfoBean deviceInfoBean, List<ParaSXOnebean> faultInfos, long errpEnabled, String[] pushName) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.faultInfos = faultInfos;
        this.deviceInfoBean = deviceInfoBean;
        this.errpEnabled = errpEnabled;
        this.pushName = pushName;
        Log.e("参数设置调试bug", "faultInfos.size()=" + faultInfos.size());
    }

    /**
     * Replaces the whole list reference and redraws every row; the shared metering window and
     * reading are kept.
     */
    public void update(List<ParaSXOnebean> faultInfos) {
        this.faultInfos = faultInfos;
        notifyDataSetChanged();
    }

    /**
     * Skips the rebind when the value is unchanged, so repeated pushes of the same value cause no
     * redraw.
     */
    public void update(long errpEnabled) {
        if (this.errpEnabled != errpEnabled) {
            this.errpEnabled = errpEnabled;
            notifyDataSetChanged();
        }
    }

    /**
     * The int argument is not read; the call only starts loading the stored metering window. The
     * phone comes from the login session, or from the saved preference if reading the session
     * throws.
     */
    public void update(int i) {
        String phone;
        try {
            phone = LoginBusiness.getUserInfo().userPhone;
        } catch (Exception e) {
            e.printStackTrace();
            phone = PreferencesUtils.getString(context, "userPhone");
        }
        getDanchiTime(phone, deviceInfoBean.getDeviceName());
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.aa_activity_para_set_sx_item, parent, false);
        Log.e("推送开关功能", "onCreateViewHolder");
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final myViewHolder holder, final int position) {
        Log.e("推送开关功能", position + "faultInfos=" + faultInfos.get(position).toString());
        // Type 0 shows the seek-bar area and switch, 1 hides the switch, 2 hides the seek-bar
        // area; all three keep ll_1 visible and the metering panel gone.
        if (faultInfos.get(position).getType() == 0) {
            holder.ll_sab.setVisibility(View.VISIBLE);
            holder.switch_button.setVisibility(View.VISIBLE);
            holder.ll_1.setVisibility(View.VISIBLE);
            holder.ll_danchijiliang.setVisibility(View.GONE);
        } else if (faultInfos.get(position).getType() == 1) {//只有脚标
            holder.ll_sab.setVisibility(View.VISIBLE);
            holder.switch_button.setVisibility(View.GONE);
            holder.ll_1.setVisibility(View.VISIBLE);
            holder.ll_danchijiliang.setVisibility(View.GONE);
        } else if (faultInfos.get(position).getType() == 2) {
            holder.ll_sab.setVisibility(View.GONE);
            holder.switch_button.setVisibility(View.VISIBLE);
            holder.ll_1.setVisibility(View.VISIBLE);
            holder.ll_danchijiliang.setVisibility(View.GONE);
        } else {
            holder.ll_1.setVisibility(View.GONE);
            holder.ll_danchijiliang.setVisibility(View.VISIBLE);
            // An empty end means no window has been loaded yet, so a default is set: start is the
            // current time value, end is that plus 2*60*60 = 7200, and the reading is 0.00. This
            // keeps YearHour's Integer.parseInt from receiving an empty string if the user taps
            // before update(int) replies.
            if (timeEnd.equals("")) {
                timeEnd = (TimeUtil.getCurrentTimeMillis() + 2 * 60 * 60L) + "";
                timeStart = (TimeUtil.getCurrentTimeMillis() ) + "";
                danchiDianliang = "0.00";
            }
            // When TimeUtil.times yields null for a value, the label falls back to 未设置 (not set).
            if (TimeUtil.times(timeStart) != null) {
                holder.time_start.setText(TimeUtil.times(timeStart));
            } else {
                holder.time_start.setText("未设置");
            }
            if (TimeUtil.times(timeEnd) != null) {
                holder.time_end.setText(TimeUtil.times(timeEnd));
            } else {
                holder.time_end.setText("未设置");
            }

            if (danchiDianliang != null && !danchiDianliang.equals("")) {
                holder.tv_dianliang.setText(danchiDianliang);
            } else {
                holder.tv_dianliang.setText("0.00");
            }
            // Both clicks open the picker on the shared window; mode 1 edits the end, mode 0 the
            // start.
            holder.time_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YearHour(context, timeStart, timeEnd, 1);
                }
            });
            holder.time_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YearHour(context, timeStart, timeEnd, 0);
                }
            });
            // Shows the loading state before the query; getDanchiDianliang clears it when the
            // reply arrives, on success or failure.
            holder.tv_query_dianliang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mshowLoading != null) {
                        mshowLoading.loading(true);
                    }
                    getDanchiDianliang(deviceInfoBean.getDeviceName(), timeStart, timeEnd);

                }
            });
        }
        if (faultInfos.get(position).getType() != 1) {
            // The old listener is removed before setChecked so a rebound view does not report the
            // programmatic change as a user flip.
            holder.switch_button.setOnCheckedChangeListener(null);
            holder.switch_button.setChecked(faultInfos.get(position).getErrpSwitch());
        }
        if (faultInfos.get(position).getType() != 2) {
            // The low-temperature row (低温保护) is fixed to the range -40..0 whatever its bean's max
            // and min say; other rows parse their max and min strings with TimeUtil.strToLong.
            if (faultInfos.get(position).getName().equals("低温保护")) {
                holder.sb_1.setMax(0);
                holder.sb_1.setMin(-40);
                holder.sb_1.setProgress(faultInfos.get(position).getValue());
            } else {
                holder.sb_1.setMax(TimeUtil.strToLong(faultInfos.get(position).getMax()));
                holder.sb_1.setMin(TimeUtil.strToLong(faultInfos.get(position).getMin()));
                holder.sb_1.setProgress(faultInfos.get(position).getValue());
            }
        }

        holder.tv_name.setText(faultInfos.get(position).getName());

        // Labels append the unit to the raw strings, so max "100" with unit "V" shows "100V".
        if (faultInfos.get(position).getType() != 2) {
            holder.tv_max.setText(faultInfos.get(position).getMax() + faultInfos.get(position).getUnit());
            holder.tv_min.setText(faultInfos.get(position).getMin() + faultInfos.get(position).getUnit());
        }
        if (faultInfos.get(position).getType() != 1) {
            // The bean is given the current adapter-wide value before its switch state is read
            // again, so the switch follows errpEnabled; the listener is still null here, so this
            // setChecked does not fire it.
            faultInfos.get(position).setErrpEnabled(errpEnabled);
            holder.switch_button.setChecked(faultInfos.get(position).getErrpSwitch());
            holder.switch_button.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                    Log.e("使能开关测试bug", " isChecked=" + isChecked);
                    // Events that already match the bean are ignored, so only a real state change
                    // is reported. The bean is updated and reported only when a setPara callback
                    // is set; otherwise the switch moves but the bean keeps its old value.
                    if (isChecked != faultInfos.get(position).getErrpSwitch()) {
                        if (para != null) {
                            // setErrpSwitch returns the new enable value, which is written back
                            // into the bean before it is passed on with code 1.
                            faultInfos.get(position).setErrpEnabled(faultInfos.get(position).setErrpSwitch(isChecked));
                            para.para(faultInfos.get(position), 1);
                        }
                    }
                }
            });
        }
        if (faultInfos.get(position).getType() != 2) {
            // Progress is copied into the bean on every move, but setPara is told only on release,
            // so one drag yields one report with code 0 carrying the final value.
            holder.sb_1.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {
                }

                @Override
                public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                    //实时锁定
                    faultInfos.get(position).setValue(progress);
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    if (para != null) {
                        para.para(faultInfos.get(position), 0);
                    }
                }

            });
        }
    }

    /**
     * Shared metering state: timeStart and timeEnd are the committed window as decimal strings,
     * timeStarts and timeEnds hold a picked window until setTime confirms it, and danchiDianliang
     * is the last reading shown.
     */
    private String timeStart = "", timeEnd = "", timeStarts = "", timeEnds = "", danchiDianliang = "";

    /**
     * Opens a year-month-day-hour picker for the start (type 0) or the end (any other type). The
     * context must be an Activity because it is cast for the picker, and startTime and endTime
     * must be decimal strings within int range because they are read with Integer.parseInt.
     */
    private DateTime1Picker YearHour(final Context context, final String startTime, final String endTime, final int type) {
        long currentTimeMillis = TimeUtil.getCurrentTimeMillis();
        // Each date part is found by formatting the current time value with a pattern and parsing
        // the text back to a number.
        int timeyearSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(currentTimeMillis, "yyyy"));
        int timemonthSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(currentTimeMillis, "MM"));
        int timedaySelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(currentTimeMillis, "dd"));
        int timeHourSelect = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(currentTimeMillis, "HH"));

        DateUtils.fillZero(timeyearSelect);
        // The start's date parts bound the end picker's range.
        int timeyearStart = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "yyyy"));
        int timemonthStart = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "MM"));
        int timedayStart = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "dd"));
        int timeHourStart = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(startTime), "HH"));
        //设置滚动时间范围
        int timeyearSelect2, timemonthSelect2, timedaySelect2;
        int timeyearSelect3, timemonthSelect3, timedaySelect3;


        // Start picker range runs from day 1 of the current month two years back to the current
        // month and day eight years ahead; with current year Y, years Y-2 to Y+8 are offered.
        if (type == 0) {
            //设置滚动时间范围
            timeyearSelect2 = timeyearSelect - 2;
            timemonthSelect2 = timemonthSelect;
            timedaySelect2 = 1;
            //设置滚动时间范围
            timeyearSelect3 = timeyearSelect + 8;
            timemonthSelect3 = timemonthSelect;
            timedaySelect3 = timedaySelect;

        } else {
            //设置滚动时间范围
            timeyearSelect2 = timeyearStart;
            // End picker range begins at day 1 of the start's month and year, so no earlier month
            // can be chosen, and runs to the start's month and day in the current year plus eight.
            timemonthSelect2 = timemonthStart;
            timedaySelect2 = 1;
            //设置滚动时间范围
            timeyearSelect3 = timeyearSelect + 8;
            timemonthSelect3 = timemonthStart;
            timedaySelect3 = timedayStart;
        }

        // The picker opens on the bound being edited, and its title names that bound.
        String currentDate;
        if (type == 0) {
            currentDate = startTime;
        } else {
            currentDate = endTime;
        }
        String title = "选择开始时间";
        if (type != 0) {
            title = "选择结束时间";
        }
        //设置默认选中时间
        int timeyearSelect4 = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(currentDate), "yyyy"));
        int timemonthSelect4 = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(currentDate), "MM"));
        int timedaySelect4 = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(currentDate), "dd"));
        int timeHourSelect4 = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(Integer.parseInt(currentDate), "HH"));
        DateTime1Picker picker = new DateTime1Picker((Activity) context, 3);
        picker.setDateRangeStart(timeyearSelect2, timemonthSelect2, timedaySelect2);//设置显示起始时间"
        picker.setDateRangeEnd(timeyearSelect3, timemonthSelect3, timedaySelect3);//设置显示结束时间"
        // Hours run 0 to 23.
        picker.setTimeRangeStart(0);
        picker.setSelectedItem(timeyearSelect4, timemonthSelect4, timedaySelect4, timeHourSelect4);
        picker.setTimeRangeEnd(23);
        picker.setTitleText(title);

        picker.setOnDateTimePickListener(new DateTime1Picker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour) {
                // Single-digit parts are padded, so month "3" becomes "03", to fit the yyyy-MM-dd
                // HH text built below.
                if (month.length() != 2) {
                    month = "0" + month;
                }
                if (day.length() != 2) {
                    day = "0" + day;
                }
                if (hour.length() != 2) {
                    hour = "0" + hour;
                }
                // Minutes and seconds are fixed at 59:59, so a picked hour covers up to its last
                // second.
                if (type == 0) {//开始
                    timeStarts = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + hour + ":" + "59:59");
                    // A start at or after the committed end would leave no window, so the end
                    // moves to the same day two hours later; picking hour 08 gives an end at
                    // 10:59:59. Otherwise the committed end is kept.
                    if (Integer.parseInt(timeStarts) >= Integer.parseInt(timeEnd)) {
                        timeEnds = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + (Integer.parseInt(hour) + 2) + ":" + "59:59");
                    } else {
                        timeEnds = timeEnd;
                    }

                } else {//结束
                    // Editing the end keeps the committed start.
                    timeStarts = timeStart;
                    timeEnds = TimeUtil.strToStamp(year + "-" + month + "-" + day + " " + hour + ":" + "59:59");
                }

                String phone;
                try {
                    phone = LoginBusiness.getUserInfo().userPhone;
                } catch (Exception e) {
                    e.printStackTrace();
                    phone = PreferencesUtils.getString(context, "userPhone");
                }
                // The SMSPushUtile is created on first use and reused by all three network paths.
                if (smsPushUtile == null) {
                    smsPushUtile = new SMSPushUtile();
                }
                smsPushUtile.setTime(context, phone, deviceInfoBean.getDeviceName(), timeStarts, timeEnds, new CallBack1<String>() {
                    @Override
                    public void listener(String back, int code) {
                        // Only a success commits the picked window; on failure the old one stays.
                        // Either way the reading is queried again for whatever window is now
                        // committed.
                        if (code == 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    timeStart = timeStarts;
                                    timeEnd = timeEnds;
                                    getDanchiDianliang(deviceInfoBean.getDeviceName(), timeStart, timeEnd);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getDanchiDianliang(deviceInfoBean.getDeviceName(), timeStart, timeEnd);
                                }
                            });
                        }
                    }
                });
            }
        });
        picker.show();
        return picker;
    }

    /**
     * The parameters shadow the fields, so the query uses the values passed in, not whatever the
     * fields hold when the reply arrives.
     */
    private void getDanchiDianliang(String deviceName, String timeStart, String timeEnds) {
        if (smsPushUtile == null) {
            smsPushUtile = new SMSPushUtile();
        }
        smsPushUtile.timeQueryEle(context, deviceName, timeStart, timeEnds, new CallBack1<String[]>() {
            @Override
            public void listener(final String[] back, final int code) {
                // On reply the loading state is cleared, the reading becomes back[0] or "0.00" on
                // any nonzero code, and only position 0 is redrawn, so the metering row is
                // expected at the top of the list.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mshowLoading != null) {
                            mshowLoading.loading(false);
                        }
                        if (code == 0) {
                            danchiDianliang = back[0];
                        } else {
                            danchiDianliang = "0.00";
                        }
                        if (faultInfos != null && faultInfos.size() >= 1)
                            notifyItemChanged(0);
                    }
                });
            }
        });
    }

    /**
     * Loads the stored window for this phone and device. Success stores back[0] as start and
     * back[1] as end, then chains into getDanchiDianliang. Failure resets to the default window
     * (now to now plus 7200) with a 0.00 reading and redraws position 0 directly.
     */
    private void getDanchiTime(String phone, String deviceName) {
        if (smsPushUtile == null) {
            smsPushUtile = new SMSPushUtile();
        }
        smsPushUtile.queryTime(context, phone, deviceName, new CallBack1<String[]>() {
            @Override
            public void listener(final String[] back, final int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("单次计量", "code=" + code);
                        if (code == 0) {
                            timeStart = back[0];
                            timeEnd = back[1];
                            Log.e("单次计量", "timeStart=" + timeStart);
                            Log.e("单次计量", "timeEnd=" + timeEnd);
                            getDanchiDianliang(deviceInfoBean.getDeviceName(), timeStart, timeEnd);
                        } else {
                            timeStart = (TimeUtil.getCurrentTimeMillis() ) + "";
                            timeEnd = (TimeUtil.getCurrentTimeMillis() + 2 * 60 * 60L) + "";
                            danchiDianliang = "0.00";
                            if (faultInfos != null && faultInfos.size() >= 1)
                                notifyItemChanged(0);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return faultInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only at the position
        // that created it and never rebinds one row's layout into another.
        return position;
    }

    public interface setPara {
        void para(ParaSXOnebean bean, int i);//type：=0 数值；=1 开关；
    }

    public void setParaBack(setPara p) {
        para = p;
    }

    /**
     * Holds the views of every row type; onBindViewHolder decides which ones show.
     */
    class myViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_danchijiliang;
        TextView time_start, time_end, tv_dianliang, tv_query_dianliang;
        LinearLayout ll_1;
        TextView tv_name_f, tv_max, tv_min, tv_name;
        IndicatorSeekBar sb_1;
        SwitchIosButton switch_button;
        LinearLayout ll_sab;

        public myViewHolder(View itemView) {
            super(itemView);
            ll_danchijiliang = itemView.findViewById(R.id.ll_danchijiliang);
            time_start = itemView.findViewById(R.id.time_start);//单次电量电量开始时间
            time_end = itemView.findViewById(R.id.time_end);//单次电量电量结束时间
            tv_dianliang = itemView.findViewById(R.id.tv_dianliang);//单次电量电量
            tv_query_dianliang = itemView.findViewById(R.id.tv_query_dianliang);//查询
            ll_1 = itemView.findViewById(R.id.ll_1);
            tv_name = itemView.findViewById(R.id.tv_name);//名称
            tv_name_f = itemView.findViewById(R.id.tv_name_f);
            switch_button = itemView.findViewById(R.id.switch_button);//使能开关
            ll_sab = itemView.findViewById(R.id.ll_sab);
            tv_min = itemView.findViewById(R.id.tv_min);//最小值
            tv_max = itemView.findViewById(R.id.tv_max);//最大值
            sb_1 = itemView.findViewById(R.id.sb_1);//进度条
        }
    }

    /**
     * 展示等待
     */
    public interface showLoading {
        void loading(boolean yes);

    }

    /**
     * With no listener set, the loading calls are skipped.
     */
    public void setShowLoading(showLoading shows) {
        mshowLoading = shows;
    }

}
