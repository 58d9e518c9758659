/*
 * Collects the log entries of one tagged step and tracks its lifecycle from NONE through RUNNING
 * to DONE. start and end stamp wall-clock times that duration subtracts, so both must have run for
 * a non-negative result. record can be called at any point and simply appends a new LogEntry. The
 * Parcel constructor and writeToParcel share a fixed field order, and the entries are written
 * through LogEntry's own Parcelable methods.
 */
package com.aliyun.iot.sdk.tools.log;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个日志采集过程，相当于一个日志节点
 *
 */
public class Node implements Parcelable {
    private String tag; //节点标签
    private List<LogEntry> datas; //单个节点所包含的日志条目
    private String status; //节点状态 未初始化(NONE)，正在运行(RUNNING)，执行结束(DONE)
    private long startTime; //节点启动时间
    private long endTime; //节点结束时间

    /**
     * @param tag 节点标签
     */
    public Node(String tag) {
        this.tag = tag;
        this.status = "NONE";
        // Start and end times stay 0 until start or end runs, and duration reads 0 as not set.
        datas = new ArrayList<LogEntry>();
    }

    private Node(Parcel in) {
        this.tag = in.readString();
        this.datas = in.createTypedArrayList(LogEntry.CREATOR);
        this.status = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    public String getTag() {
        return tag;
    }


    public List<LogEntry> getDatas() {
        // Callers get a read-only view, so entries can only be added through record.
        return Collections.unmodifiableList(datas);
    }

    public String getStatus() {
        return status;
    }

    /**
     * Any string is accepted, so this can set a state that start and end would not.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 告诉当前节点开始工作，记录其开始时间，设置状态为RUNNING
     */
    public void start() {
        startTime = System.currentTimeMillis();
        status = "RUNNING";
    }

    /**
     * 记录这个节点所产生的日志
     *
     * @param level 输出的日志级别
     * @param msg   输出的日志内容
     */
    public void record(byte level, String msg) {
        datas.add(new LogEntry(level, msg));
    }

    /**
     * 告诉当前节点需要结束，记录节点结束的时间和状态，设置状态为DONE
     */
    public void end() {
        endTime = System.currentTimeMillis();
        status = "DONE";
    }

    /**
     * 节点运行的时间
     *
     * @return 运行时长（毫秒），未开始、未结束或时间异常时为-1
     */
    public long duration() {
        // Started at 1000 and ended at 1500 gives 500; if end was never called, endTime is 0 and
        // the result is -1.
        if (startTime == 0 || endTime == 0) {
            return -1;
        }
        // Happens if the wall clock moved back, or if start runs again after end.
        if (endTime < startTime) {
            return -1;
        }

        return endTime - startTime;
    }

    /**
     * Record uses this creator to rebuild its nodes from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Node createFromParcel(Parcel in) {
            return new Node(in);
        }

        public Node[] newArray(int size) {
            return new Node[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the private Parcel constructor.
        dest.writeString(tag);
        dest.writeTypedList(datas);
        dest.writeString(status);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }
}
