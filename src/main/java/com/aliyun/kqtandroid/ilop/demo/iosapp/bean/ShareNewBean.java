/*
 * Holds one share notice: its record and batch ids, the device and product names, both parties'
 * aliases, a description, a status code and a creation time.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

/**
 * A share notice from /uc/getShareNoticeList (fastjson). status -1 = 待处理, 0 = 已接受, 1 = 已拒绝.
 */
public class ShareNewBean {
    /**
     * recordId and batchId are two separate ids kept side by side; nothing here ties one to the
     * other.
     */
    private String recordId;
    private String batchId;
    private String deviceName;
    private String productName;
    private String initiatorAlias;
    private String receiverAlias;
    private String description;
    /**
     * An int, so a notice whose status was never set reads 0, which is the 已接受 value, not -1
     * (待处理). Code that looks for pending notices must test for -1 explicitly.
     */
    private int status;
    /**
     * Creation time as a long; it is 0 when not set.
     */
    private long gmtCreate;

    public ShareNewBean() {
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getInitiatorAlias() {
        return initiatorAlias;
    }

    public void setInitiatorAlias(String initiatorAlias) {
        this.initiatorAlias = initiatorAlias;
    }

    public String getReceiverAlias() {
        return receiverAlias;
    }

    public void setReceiverAlias(String receiverAlias) {
        this.receiverAlias = receiverAlias;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
