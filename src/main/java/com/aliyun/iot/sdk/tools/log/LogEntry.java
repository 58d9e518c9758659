/*
 * Holds one log line with its capture time, level, process id, thread id and text, and carries it
 * across Parcel boundaries. The main constructor stamps the pid, thread and clock at creation. The
 * Parcel constructor and writeToParcel must keep the same field order (time, level, pid, tid,
 * content), or values are read into the wrong fields. toString joins the formatted time, pid-tid,
 * a one-letter level label and the content.
 */
package com.aliyun.iot.sdk.tools.log;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.iot.sdk.tools.DateFormatUtils;

/**
 * 日志实体对象
 *
 */
public class LogEntry implements Parcelable {
    /**
     * Wall-clock milliseconds taken when the entry was built.
     */
    private long time;   //日志记录时间
    private byte level;  //日志级别
    private int pid;     //日志记录进程id
    private int tid;     //日志记录线程id
    private String content; //日志内容

    public LogEntry(byte level, String content) {
        this.pid = android.os.Process.myPid();
        // The cast keeps only the low 32 bits of the long thread id.
        this.tid = (int) Thread.currentThread().getId();
        this.time = System.currentTimeMillis();
        this.content = content;
        this.level = level;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public LogEntry(Parcel in) {
        this.time = in.readLong();
        this.level = in.readByte();
        this.pid = in.readInt();
        this.tid = in.readInt();
        this.content = in.readString();
    }

    public long getTime() {
        return time;
    }

    /**
     * Widens the stored byte, so a level stored as a negative byte stays negative here.
     */
    public int getLevel() {
        return level;
    }

    public int getPid() {
        return pid;
    }

    public int getTid() {
        return tid;
    }

    public String getContent() {
        return content;
    }


    /**
     * 格式化一条日志数据
     *
     * @return string 格式化后的日志条目数据
     */
    @Override
    public String toString() {
        // For pid 1234, tid 5, level 3 and content "boot", the text after the formatted time is "
        // 1234-5 W/boot".
        return DateFormatUtils.formatMillis(time) + " " + pid + "-" + tid
                + " " + levelLabel(level) + "/" + content;
    }

    /**
     * 日志级别转换为对应的日志文本
     *
     * @param level 日志级别（0-4 依次为 V、D、I、W、E）
     * @return 日志文本
     */
    private String levelLabel(int level) {
        // Levels 0 to 4 map to V, D, I, W and E; any other value, negatives included, falls
        // through to A.
        if (level == 0) {
            return "V";
        } else if (level == 1) {
            return "D";
        } else if (level == 2) {
            return "I";
        } else if (level == 3) {
            return "W";
        } else if (level == 4) {
            return "E";
        }
        return "A";
    }


    /**
     * Node and Record use this creator to rebuild their typed lists of entries.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public LogEntry createFromParcel(Parcel in) {
            return new LogEntry(in);
        }

        public LogEntry[] newArray(int size) {
            return new LogEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeLong(time);
        dest.writeByte(level);
        dest.writeInt(pid);
        dest.writeInt(tid);
        dest.writeString(content);
    }
}
