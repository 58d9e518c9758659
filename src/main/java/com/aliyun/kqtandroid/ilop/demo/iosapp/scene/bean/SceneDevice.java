/*
 * Carries one scene condition or action device between Android components via Parcelable.
 * writeToParcel flattens the eleven fields into a Parcel, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in the same order. The no-argument constructor and
 * setters serve code that builds an instance from scratch.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device used as a scene condition or action: parName is the property (bs / CircuitBreakerReclosingState
 * / btn), value its wanted value as text and valueStr the label shown (分闸 / 合闸 / 报警信号).
 * type 1 = 条件, 2 = 任务; newCreater marks a device not yet given a value.
 */
public class SceneDevice implements Parcelable {
    private String iotId;
    private String productKey;
    private String deviceName;
    private String nickName;
    private String image;
    private int status;
    private int type;
    private String parName;
    private String value;
    private String valueStr;
    private boolean newCreater;

    public SceneDevice() {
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParName() {
        return parName;
    }

    public void setParName(String parName) {
        this.parName = parName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueStr() {
        return valueStr;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }

    public boolean isNewCreater() {
        return newCreater;
    }

    public void setNewCreater(boolean newCreater) {
        this.newCreater = newCreater;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads the same sequence of
        // types, so adding, removing or reordering a field here without doing the same there
        // shifts every later read.
        dest.writeString(this.iotId);
        dest.writeString(this.productKey);
        dest.writeString(this.deviceName);
        dest.writeString(this.nickName);
        dest.writeString(this.image);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.parName);
        dest.writeString(this.value);
        dest.writeString(this.valueStr);
        // The flag is written as one byte, 1 for true and 0 for false, and read back with any
        // non-zero byte meaning true.
        dest.writeByte(this.newCreater ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an instance from the Parcel's current position and must stay in step with
     * writeToParcel field by field.
     */
    protected SceneDevice(Parcel in) {
        this.iotId = in.readString();
        this.productKey = in.readString();
        this.deviceName = in.readString();
        this.nickName = in.readString();
        this.image = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.parName = in.readString();
        this.value = in.readString();
        this.valueStr = in.readString();
        this.newCreater = in.readByte() != 0;
    }

    /**
     * The Android framework looks this up when unparcelling. createFromParcel delegates to the
     * protected constructor, and newArray allocates an array of nulls for typed array reads.
     */
    public static final Creator<SceneDevice> CREATOR = new Creator<SceneDevice>() {
        @Override
        public SceneDevice createFromParcel(Parcel source) {
            return new SceneDevice(source);
        }

        @Override
        public SceneDevice[] newArray(int size) {
            return new SceneDevice[size];
        }
    };
}
