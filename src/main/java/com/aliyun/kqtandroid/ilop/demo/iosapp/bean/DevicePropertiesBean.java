/*
 * Carries one named property entry together with the identifiers of the device it came from, its
 * batch, group and tenant data, and two timestamps. It is a plain holder: every field is set only
 * through its setter, nothing is checked, and the long fields stay 0 when never set.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

/**
 * One property of a /thing/properties push. value holds what the parser found: a Long for numbers,
 * a String, an org.json JSONObject (e.g. "si"/"rbtn") or a DeviceRunningParaBean.
 */
public class DevicePropertiesBean {
    private String iotId;
    private String productKey;
    private String deviceName;
    private String name;
    /**
     * Typed as Object because the value's type varies by property, so readers must check or cast.
     * DeviceDetailsAFragment casts it straight to Long for the running-state code and for
     * ei/error_info. A value of any other type there throws ClassCastException, which that
     * fragment catches.
     */
    private Object value;
    private long time;
    private long gmtCreate;
    private String batchId;
    private String categoryKey;
    private String groupId;
    /**
     * The setter keeps the caller's array and the getter hands back that same array, so a change
     * made on either side shows through.
     */
    private String[] groupIdList;
    private String namespace;
    private String tenantId;
    private String thingType;

    public DevicePropertiesBean() {
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String[] getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(String[] groupIdList) {
        this.groupIdList = groupIdList;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getThingType() {
        return thingType;
    }

    public void setThingType(String thingType) {
        this.thingType = thingType;
    }

    @Override
    public String toString() {
        // Prints only iotId, productKey, name, value and time for logging. deviceName and the
        // batch, group, tenant and namespace fields never appear in it.
        return "DevicePropertiesBean{iotId=" + iotId + ",productKey=" + productKey + ",name=" + name + ",value=" + value + ",time=" + time + "}";
    }
}
