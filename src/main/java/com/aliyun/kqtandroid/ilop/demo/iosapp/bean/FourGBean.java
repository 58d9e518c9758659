/*
 * Plain holder for SIM-related details and data-usage figures, read and written only through
 * getter/setter pairs with no checks or conversions. phone, intoNo and iccid start as empty
 * strings, so they read as "" rather than null before being set. The other String fields start as
 * null, and the numeric fields start at 0. totalFlow is a whole number while useFlow and
 * remainsFlow are doubles. Nothing here relates these three values, so the remaining figure is
 * never derived from the total and the used amount.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

public class FourGBean {
    private String phone="";
    private String intoNo="";
    private String iccid="";
    /**
     * deviceId has no initializer, so unlike the three strings above it is null until set.
     */
    private String deviceId;
    /**
     * state and simType are raw codes stored as given; this class does not map them to any
     * meaning.
     */
    private long state;
    private long totalFlow;
    private double useFlow;
    private double remainsFlow;
    /**
     * Both times are kept exactly as supplied strings, with no parsing or format check.
     */
    private String activationrTime;
    private String expireTime;
    private long simType;
    private String prodid;
    private String prodname;
    private String prodinstid;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIntoNo() {
        return intoNo;
    }

    public void setIntoNo(String intoNo) {
        this.intoNo = intoNo;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public long getTotalFlow() {
        return totalFlow;
    }

    public void setTotalFlow(long totalFlow) {
        this.totalFlow = totalFlow;
    }

    public double getUseFlow() {
        return useFlow;
    }

    public void setUseFlow(double useFlow) {
        this.useFlow = useFlow;
    }

    public double getRemainsFlow() {
        return remainsFlow;
    }

    public void setRemainsFlow(double remainsFlow) {
        this.remainsFlow = remainsFlow;
    }

    public String getActivationrTime() {
        return activationrTime;
    }

    public void setActivationrTime(String activationrTime) {
        this.activationrTime = activationrTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public long getSimType() {
        return simType;
    }

    public void setSimType(long simType) {
        this.simType = simType;
    }

    public String getProdid() {
        return prodid;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    public String getProdname() {
        return prodname;
    }

    public void setProdname(String prodname) {
        this.prodname = prodname;
    }

    public String getProdinstid() {
        return prodinstid;
    }

    public void setProdinstid(String prodinstid) {
        this.prodinstid = prodinstid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
