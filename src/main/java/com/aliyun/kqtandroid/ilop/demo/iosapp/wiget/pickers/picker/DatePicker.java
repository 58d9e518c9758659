package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.picker;

import android.app.Activity;

import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.util.DateUtils;

/**
 * Year and month picker (mode 1, the year-month mode) limited to the range given by
 * setRangeStart / setRangeEnd. The listener gets the year and the two-digit month, e.g. "05".
 */
public class DatePicker extends WheelPicker {
    private final int[] start = {2000, 1, 1}, end = {2100, 12, 31}, selected = {2000, 1};
    private OnYearMonthPickListener listener;

    public DatePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setRangeStart(int year, int month, int day) {
        start[0] = year;
        start[1] = month;
        start[2] = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        end[0] = year;
        end[1] = month;
        end[2] = day;
    }

    public void setSelectedItem(int year, int month) {
        selected[0] = year;
        selected[1] = month;
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        this.listener = listener;
    }

    @Override
    int columns() {
        return 2;
    }

    @Override
    int[] range(int column, int[] values) {
        return dateRange(column, values, start, end);
    }

    @Override
    int selected(int column) {
        return selected[column];
    }

    @Override
    String label(int column, int value) {
        return column == 0 ? value + "年" : DateUtils.fillZero(value) + "月";
    }

    @Override
    void onPicked(int[] v) {
        if (listener != null) listener.onDatePicked(String.valueOf(v[0]), DateUtils.fillZero(v[1]));
    }

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }
}
