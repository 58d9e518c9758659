package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

import java.util.Date;

/**
 * One device message of /message/center/record/query. The fields are public and filled in place by
 * QueryUitls.queryMessageRecords; device always holds this item's own DeviceInfo.
 */
public class LogItemInfo {
    public String body;
    public String title;
    public Date gmtCreate;
    public Date gmtModified;
    public int isRead;
    public String messageType;
    public DeviceInfo device = new DeviceInfo();

    public DeviceInfo getDevice() {
        return device;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    /**
     * extData.device of a message. nickName is not in the reply and stays "".
     */
    public static class DeviceInfo {
        public String icon;
        public String iotId;
        public String productKey;
        public String productName;
        public String nickName = "";
    }

    @Override
    public String toString() {
        return "LogItemInfo{title=" + title + ",body=" + body + ",gmtCreate=" + gmtCreate + ",isRead=" + isRead
                + ",messageType=" + messageType + ",iotId=" + device.iotId + "}";
    }
}
