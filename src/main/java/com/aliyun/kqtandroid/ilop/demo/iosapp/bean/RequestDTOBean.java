/*
 * Public-field holder of request values: a type, device and message-type filters, a creation-time
 * range, a read flag, sort order, id bounds and paging.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

public class RequestDTOBean {
    public String type;
    public String iotId;
    public String messageType;
    public String startCreateTime;
    public String endCreateTime;
    public int isRead;
    public int sortType;
    public long minId;
    public long maxId;
    public int pageNo;
    public int pageSize;

}
