/*
 * Describes one timer of a device and turns it into a quartz-style cron string. The fields hold
 * the time of day, the repeat kind in cycle, the weekday and month-day masks, the action, and slot
 * data. getCronStr reads hour, minute, cycle and the two masks, and compareTo orders timers by
 * their slot number alone.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

/**
 * One timer. cycle is 8 characters: char 1 is the kind (0 单次 with yyMMdd in chars 2..7, 1 每天,
 * 2 每周, 3 每月). weekStr has 7 chars '0'/'1' for 周一..周日; dayStr has 31 chars for days 1..31.
 * actionValue 1 合闸, 0 分闸 (2 = 漏电自检). timer_switch 0 = off; timer_vis 0 = free slot.
 * sceneId / sceneName are set for cloud timers only. Ordered by timer_num.
 */
public class TimeInfoBean implements Comparable<TimeInfoBean> {
    private int hour;
    private int minute;
    /**
     * cycle starts empty, and getCronStr treats an empty, null or one-character cycle as daily.
     */
    private String cycle = "";
    private String action = "";
    private int actionValue;
    /**
     * Thirty-one '0' characters, one per day of the month; index i stands for day i+1.
     */
    private String dayStr = "0000000000000000000000000000000";
    /**
     * Seven '0' characters, from index 0 for Monday to index 6 for Sunday, matching the names
     * array in getCronStr.
     */
    private String weekStr = "0000000";
    private int timer_num;
    private int timer_switch;
    private int timer_vis;
    private String sceneId;
    private String sceneName;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getActionValue() {
        return actionValue;
    }

    public void setActionValue(int actionValue) {
        this.actionValue = actionValue;
    }

    public String getDayStr() {
        return dayStr;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }

    public int getTimer_num() {
        return timer_num;
    }

    public void setTimer_num(int timer_num) {
        this.timer_num = timer_num;
    }

    public int getTimer_switch() {
        return timer_switch;
    }

    public void setTimer_switch(int timer_switch) {
        this.timer_switch = timer_switch;
    }

    public int getTimer_vis() {
        return timer_vis;
    }

    public void setTimer_vis(int timer_vis) {
        this.timer_vis = timer_vis;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    /**
     * The timer as a quartz cron in the local zone: "0 30 7 15 12 ? 2024" once, "0 30 7 * * ?" daily,
     * "0 30 7 ? * MON,FRI" weekly, "0 30 7 1,15 * ?" monthly. TimeUtil.cloudToTimeInfo reads it back.
     */
    public String getCronStr() {
        // Cron fields run seconds, minutes, hours, so seconds are fixed at 0. Hour 7 and minute 30
        // give the prefix "0 30 7 ".
        String hm = "0 " + minute + " " + hour + " ";
        // The kind is the character at index 1 of cycle, not index 0. For example, a cycle
        // beginning "02" gives kind "2", which is weekly.
        String kind = cycle != null && cycle.length() > 1 ? cycle.substring(1, 2) : "1";
        switch (kind) {
            case "0":
                // The one-time case needs a cycle of at least 8 characters, with yy at indices
                // 2-3, MM at 4-5 and dd at 6-7. parseInt drops leading zeros from day and month,
                // and the year becomes "20" + yy. A shorter or non-numeric cycle throws.
                return hm + Integer.parseInt(cycle.substring(6, 8)) + " " + Integer.parseInt(cycle.substring(4, 6)) + " ? 20" + cycle.substring(2, 4);
            case "2":
                String[] names = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
                StringBuilder week = new StringBuilder();
                for (int i = 0; i < 7 && i < weekStr.length(); i++) {
                    // Adds a day name for each '1', joined by commas: weekStr "1000100" gives
                    // "MON,FRI". The loop stops after 7 characters even if weekStr is longer.
                    if (weekStr.charAt(i) == '1') week.append(week.length() > 0 ? "," : "").append(names[i]);
                }
                return hm + "? * " + week;
            case "3":
                StringBuilder days = new StringBuilder();
                for (int i = 0; i < dayStr.length(); i++) {
                    // Each '1' at index i adds day i+1, so '1' at indices 0 and 14 gives "1,15".
                    if (dayStr.charAt(i) == '1') days.append(days.length() > 0 ? "," : "").append(i + 1);
                }
                return hm + days + " * ?";
            default:
                // Kind "1" and any unrecognised kind both land here and repeat every day.
                return hm + "* * ?";
        }
    }

    @Override
    public int compareTo(TimeInfoBean o) {
        // Integer.compare avoids the overflow that subtracting the two slot numbers could cause.
        return Integer.compare(timer_num, o.timer_num);
    }

    @Override
    public String toString() {
        return "TimeInfoBean{timer_num=" + timer_num + ",cycle=" + cycle + ",hour=" + hour + ",minute=" + minute
                + ",weekStr=" + weekStr + ",dayStr=" + dayStr + ",actionValue=" + actionValue
                + ",timer_switch=" + timer_switch + ",timer_vis=" + timer_vis + ",sceneId=" + sceneId + "}";
    }
}
