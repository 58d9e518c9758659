/*
 * Holds one cloud timer scene: its id, name, enable and status flags, and its cron schedule with
 * type and time zone. It also holds the device property the scene sets, with display names for the
 * product, property and device. All fields are plain values filled through setters, and the int
 * and boolean fields read 0 or false until set.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

/**
 * A cloud timer scene from /scene/timing/list/get, completed by /scene/timing/info/get.
 */
public class TimeCloudInfoBean {
    /**
     * numbId is an int kept apart from the String id. The two are set independently, and nothing
     * here keeps them in step.
     */
    private int numbId;
    private String id;
    /**
     * enable is a boolean and status an int; each is set on its own and neither is derived from
     * the other.
     */
    private boolean enable;
    private String icon;
    private int status;
    private String description;
    private String name;
    private boolean disableCancel;
    private boolean editable;
    /**
     * cron, cronType and timezoneID together describe when the scene fires. The cron text is
     * stored as given, with no parsing or validation here.
     */
    private String cron;
    private String cronType;
    private String timezoneID;
    /**
     * identifier/identifierValue and propertyName/propertyValue are two separate pairs for the
     * property being set. Both values are ints, so a property value that is not an integer cannot
     * be held.
     */
    private String identifier;
    private int identifierValue;
    private String localizedProductName;
    private String localizedPropertyName;
    /**
     * deviceNickName and the localized product, property and compare-value names are display text
     * only; no logic in this class reads them.
     */
    private String deviceNickName;
    private int propertyValue;
    private String productKey;
    private String deviceName;
    private String propertyName;
    private String productImage;
    private String localizedCompareValueName;

    public TimeCloudInfoBean() {
    }

    public int getNumbId() {
        return numbId;
    }

    public void setNumbId(int numbId) {
        this.numbId = numbId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDisableCancel() {
        return disableCancel;
    }

    public void setDisableCancel(boolean disableCancel) {
        this.disableCancel = disableCancel;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public String getCronType() {
        return cronType;
    }

    public void setCronType(String cronType) {
        this.cronType = cronType;
    }

    public String getTimezoneID() {
        return timezoneID;
    }

    public void setTimezoneID(String timezoneID) {
        this.timezoneID = timezoneID;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getIdentifierValue() {
        return identifierValue;
    }

    public void setIdentifierValue(int identifierValue) {
        this.identifierValue = identifierValue;
    }

    public String getLocalizedProductName() {
        return localizedProductName;
    }

    public void setLocalizedProductName(String localizedProductName) {
        this.localizedProductName = localizedProductName;
    }

    public String getLocalizedPropertyName() {
        return localizedPropertyName;
    }

    public void setLocalizedPropertyName(String localizedPropertyName) {
        this.localizedPropertyName = localizedPropertyName;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public int getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(int propertyValue) {
        this.propertyValue = propertyValue;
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

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getLocalizedCompareValueName() {
        return localizedCompareValueName;
    }

    public void setLocalizedCompareValueName(String localizedCompareValueName) {
        this.localizedCompareValueName = localizedCompareValueName;
    }
}
