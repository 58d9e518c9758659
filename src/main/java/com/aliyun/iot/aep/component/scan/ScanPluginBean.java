/*
 * Holds a scan plugin's name and weight, parcelled in the same order in both directions, name then
 * weight, and ordered by weight so that ScanManager can sort a list of these before trying each
 * plugin by name.
 */
package com.aliyun.iot.aep.component.scan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 插件数据结构
 */
public class ScanPluginBean implements Parcelable, Comparable {
    //插件名称
    public String name;
    //执行插件权重  值越大执行的越晚
    public int weight;

    public ScanPluginBean(String name, int weight) {
        this.name = name;
        this.weight = weight;
    }

    protected ScanPluginBean(Parcel in) {
        name = in.readString();
        weight = in.readInt();
    }

    public static final Creator<ScanPluginBean> CREATOR = new Creator<ScanPluginBean>() {
        @Override
        public ScanPluginBean createFromParcel(Parcel in) {
            return new ScanPluginBean(in);
        }

        @Override
        public ScanPluginBean[] newArray(int size) {
            return new ScanPluginBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(weight);
    }

    @Override
    public int compareTo(Object another) {
        // Orders ascending by weight: weight 2 against 7 gives -5, so the plugin with weight 2
        // sorts first.
        return this.weight - ((ScanPluginBean) another).weight;
    }
}
