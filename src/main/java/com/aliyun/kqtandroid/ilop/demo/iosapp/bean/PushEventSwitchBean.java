/*
 * Pairs one push event's id and name with its notice on/off flag, plus two int slots that the
 * local switch lists use.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

/**
 * A device push event and whether its notice is on, from /message/center/device/notice/list
 * (fastjson). index and position are used by the local switch lists (OtherSettingSXActivity).
 */
public class PushEventSwitchBean {
    private String eventId;
    private String eventName;
    private boolean noticeEnabled;
    private int index;
    private int position;

    /**
     * The no-argument constructor and the setters let a JSON mapper fill the object; index and
     * position then stay 0 unless set afterwards.
     */
    public PushEventSwitchBean() {
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public boolean isNoticeEnabled() {
        return noticeEnabled;
    }

    public void setNoticeEnabled(boolean noticeEnabled) {
        this.noticeEnabled = noticeEnabled;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Builds a fully set entry in one call, for callers that already know all five values, such as
     * list entries not read from the server.
     */
    public PushEventSwitchBean(String eventId, String eventName, boolean noticeEnabled, int index, int position) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.noticeEnabled = noticeEnabled;
        this.index = index;
        this.position = position;
    }
}
