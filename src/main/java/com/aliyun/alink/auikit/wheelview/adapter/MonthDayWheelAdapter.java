/*
 * Lists supportDays consecutive days centred on currentTime, each labelled by abbreviated month
 * and day; the middle index maps to currentTime itself.
 */
package com.aliyun.alink.auikit.wheelview.adapter;

import java.util.Calendar;

/**
 * 以当前时间为中心，结合天数衍生日期
 */
public class MonthDayWheelAdapter implements WheelAdapter {
    // 当前支持多少天
    int supportDays = 365;
    Calendar calendar = Calendar.getInstance();
    long currentTime;

    public MonthDayWheelAdapter(long currentTime, int supportDays) {
        this.currentTime = currentTime;
        this.supportDays = supportDays;
    }

    @Override
    public int getItemsCount() {
        return supportDays;
    }

    @Override
    public Object getItem(int index) {
        // With 365 days the offset is 182, so index 182 is currentTime and index 0 is 182 days
        // earlier.
        calendar.setTimeInMillis(currentTime + (index - (supportDays-1)/2) * 24 * 60 * 60 * 1000L);
        return String.format("%tb %td日", calendar, calendar);
    }

    public long getItemValue(int index) {
        return currentTime + (index - (supportDays-1) / 2) * 24 * 60 * 60 * 1000L;
    }

    @Override
    public int indexOf(Object o) {
        // Clones so the search does not disturb the calendar that getItem reuses.
        Calendar temCalendar = (Calendar) calendar.clone();
        for (int i = 0; i < supportDays; i++) {
            temCalendar.setTimeInMillis(currentTime + (i - (supportDays-1)/2) * 24 * 60 * 60 * 1000L);
            if (o.toString().equals(String.format("%tb %td日", temCalendar, temCalendar))) {
                return i;
            }
        }
        // Unmatched labels fall back to the centre index; o must not be null.
        return (supportDays-1)/2;
    }
}
