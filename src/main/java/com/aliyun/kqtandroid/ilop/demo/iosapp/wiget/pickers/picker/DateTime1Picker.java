package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.picker;

import android.app.Activity;

import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.util.DateUtils;

/**
 * Year / month / day / hour picker (mode 3: dates down to the hour). Dates are limited to the date
 * range, hours to the time range. The listener gets two-digit month, day and hour strings.
 */
public class DateTime1Picker extends WheelPicker {
    private final int[] start = {2000, 1, 1}, end = {2100, 12, 31}, selected = {2000, 1, 1, 0};
    private int hourStart = 0, hourEnd = 23;
    private OnYearMonthDayTimePickListener listener;

    public DateTime1Picker(Activity activity, int mode) {
        super(activity);
    }

    public void setDateRangeStart(int year, int month, int day) {
        start[0] = year;
        start[1] = month;
        start[2] = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        end[0] = year;
        end[1] = month;
        end[2] = day;
    }

    public void setTimeRangeStart(int hour) {
        hourStart = hour;
    }

    public void setTimeRangeEnd(int hour) {
        hourEnd = hour;
    }

    public void setSelectedItem(int year, int month, int day, int hour) {
        selected[0] = year;
        selected[1] = month;
        selected[2] = day;
        selected[3] = hour;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    int columns() {
        return 4;
    }

    @Override
    int[] range(int column, int[] values) {
        return column == 3 ? new int[]{hourStart, hourEnd} : dateRange(column, values, start, end);
    }

    @Override
    int selected(int column) {
        return selected[column];
    }

    @Override
    String label(int column, int value) {
        return column == 0 ? value + "年" : DateUtils.fillZero(value) + (column == 1 ? "月" : column == 2 ? "日" : "时");
    }

    @Override
    void onPicked(int[] v) {
        if (listener != null)
            listener.onDateTimePicked(String.valueOf(v[0]), DateUtils.fillZero(v[1]), DateUtils.fillZero(v[2]), DateUtils.fillZero(v[3]));
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour);
    }
}
