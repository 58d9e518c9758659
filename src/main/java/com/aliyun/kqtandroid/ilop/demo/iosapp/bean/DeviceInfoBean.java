/*
 * Holds one device's server fields and app-side state in one object, which the list adapters
 * change in place and which screens receive through Intent extras as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order and types, since reading is purely
 * positional. CREATOR lets the platform rebuild the bean, and toString gives the text shown where
 * the bean is displayed as a string.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bound device from /uc/listBindingByAccount (fastjson fills the first block through the setters),
 * plus the app fields the list screens fill from /thing/properties/get and pushes: fault_state =
 * running state (1 远程锁控, 2 本地锁控, 3 故障), kaiguan = switch (0 关), signal/devicType/ver/anpei/cid from
 * "si"/"rbtn", ei = error code, ppp = role (1 控制+设置, 2 设置, 3 控制, 0 无), select = row expanded.
 * devicType stays -1 until the device reports it.
 */
public class DeviceInfoBean implements Parcelable {
    private String iotId;
    private String productKey;
    private String productName;
    private String deviceName;
    /**
     * Defaults to empty so the adapters' empty-name check works before a nickname is set.
     */
    private String nickName = "";
    private String thingType;
    /**
     * 1 is online, 3 offline and 0 not activated; the adapters treat every other value as
     * disabled.
     */
    private int status;
    /**
     * 1 marks the owner, who passes the control check whatever ppp holds and gets the full
     * management menu.
     */
    private int owned;
    /**
     * Empty by default; in the device row, an unknown or empty netType shows the ethernet icon.
     */
    private String netType = "";
    private String identityAlias;
    private int fault_state;
    private int kaiguan;
    private int signal;
    private int devicType = -1;
    private String ver = "";
    private int anpei;
    private String cid = "";
    private int ei;
    private int ppp;
    /**
     * Never sent by the server; it is still written to the Parcel, so a copy keeps the expanded
     * flag.
     */
    private boolean select;

    public DeviceInfoBean() {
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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getThingType() {
        return thingType;
    }

    public void setThingType(String thingType) {
        this.thingType = thingType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

    public void setIdentityAlias(String identityAlias) {
        this.identityAlias = identityAlias;
    }

    public int getFault_state() {
        return fault_state;
    }

    public void setFault_state(int fault_state) {
        this.fault_state = fault_state;
    }

    public int getKaiguan() {
        return kaiguan;
    }

    public void setKaiguan(int kaiguan) {
        this.kaiguan = kaiguan;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getDevicType() {
        return devicType;
    }

    public void setDevicType(int devicType) {
        this.devicType = devicType;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getAnpei() {
        return anpei;
    }

    public void setAnpei(int anpei) {
        this.anpei = anpei;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getEi() {
        return ei;
    }

    public void setEi(int ei) {
        this.ei = ei;
    }

    public int getPpp() {
        return ppp;
    }

    public void setPpp(int ppp) {
        this.ppp = ppp;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /** The name the device pickers show: the nickname, or the device name when it has none. */
    @Override
    public String toString() {
        // For example, nickName "" and deviceName "X1" give "X1"; this returns null when both are
        // missing.
        return nickName == null || nickName.isEmpty() ? deviceName : nickName;
    }

    @Override
    public int describeContents() {
        // 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iotId);
        dest.writeString(this.productKey);
        dest.writeString(this.productName);
        dest.writeString(this.deviceName);
        dest.writeString(this.nickName);
        dest.writeString(this.thingType);
        dest.writeInt(this.status);
        dest.writeInt(this.owned);
        dest.writeString(this.netType);
        dest.writeString(this.identityAlias);
        dest.writeInt(this.fault_state);
        dest.writeInt(this.kaiguan);
        dest.writeInt(this.signal);
        dest.writeInt(this.devicType);
        dest.writeString(this.ver);
        dest.writeInt(this.anpei);
        dest.writeString(this.cid);
        dest.writeInt(this.ei);
        dest.writeInt(this.ppp);
        // The boolean travels as a byte, and any nonzero byte reads back as true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must be added at the same
     * position in both.
     */
    protected DeviceInfoBean(Parcel in) {
        this.iotId = in.readString();
        this.productKey = in.readString();
        this.productName = in.readString();
        this.deviceName = in.readString();
        // readString gives null when null was written, so nickName can be null after unparcelling
        // despite its "" default.
        this.nickName = in.readString();
        this.thingType = in.readString();
        this.status = in.readInt();
        this.owned = in.readInt();
        this.netType = in.readString();
        this.identityAlias = in.readString();
        this.fault_state = in.readInt();
        this.kaiguan = in.readInt();
        this.signal = in.readInt();
        this.devicType = in.readInt();
        this.ver = in.readString();
        this.anpei = in.readInt();
        this.cid = in.readString();
        this.ei = in.readInt();
        this.ppp = in.readInt();
        this.select = in.readByte() != 0;
    }

    /**
     * The platform finds this public static CREATOR by name to rebuild the bean from an Intent
     * extra.
     */
    public static final Creator<DeviceInfoBean> CREATOR = new Creator<DeviceInfoBean>() {
        @Override
        public DeviceInfoBean createFromParcel(Parcel source) {
            return new DeviceInfoBean(source);
        }

        @Override
        public DeviceInfoBean[] newArray(int size) {
            return new DeviceInfoBean[size];
        }
    };
}
