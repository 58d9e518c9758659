/*
 * Describes one configurable parameter (its label, value, limits, unit and switch entry) and can
 * be passed between Android components as a Parcelable. Its flag word errpEnabled is treated as 19
 * bits, and position selects one of them. getErrpSwitch reads that bit, and setErrpSwitch returns
 * a new word with the bit changed; both work on the reversed 19-character binary string built by
 * getErrpString. setErrpSwitch does not store its result, so callers must pass the returned word
 * to setErrpEnabled to keep it. writeToParcel and the Parcel constructor must handle the fields in
 * the same order and with the same types.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ParaSXOnebean implements Parcelable {
    private String name = "";//参数名
    private String valueName = "";//参数v名
    private long value = 0;//参数值
    private String max = "";
    private String min = "";
    private String protectSwitch = "";//开关列表的id指
    private String protectSwitchName = "";//开关列表名称
    private String unit = "";
    /**
     * Selects the bit of errpEnabled used by getErrpSwitch and setErrpSwitch; only values 0 to 18
     * address a bit.
     */
    private int position = 0;
    /**
     * Has no initializer, so it starts at 0 with every bit off.
     */
    private long errpEnabled ;
    private int type=0;
    private String timeStart ="";
    private String timeEnd ="";
    private String timeStarts ="";
    private String timeEnds ="";
    private String danchiDianliang ="";

    public int getType() {
        return type;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getTimeStarts() {
        return timeStarts;
    }

    public void setTimeStarts(String timeStarts) {
        this.timeStarts = timeStarts;
    }

    public String getTimeEnds() {
        return timeEnds;
    }

    public void setTimeEnds(String timeEnds) {
        this.timeEnds = timeEnds;
    }

    public String getDanchiDianliang() {
        return danchiDianliang;
    }

    public void setDanchiDianliang(String danchiDianliang) {
        this.danchiDianliang = danchiDianliang;
    }

    public void setType(int type) {
        this.type = type;
    }


    // 取低19位二进制并反转，下标0对应最低位
    private String getErrpString(long errpEnabled) {
        // Worked case: 5 gives "101", which is padded to sixteen zeros followed by "101" and then
        // reversed, so indexes 0 and 2 hold '1'. A negative word gives a 64-character string, and
        // the branch for longer strings keeps its low 19 bits.
        String errs = Long.toBinaryString(errpEnabled);
        int errpNumber ;

        // Every branch sets errpNumber to 19; the branches differ only in whether errs is trimmed
        // or padded.
        if (errs.length() == 19) {
            errpNumber = 19;
        } else if (errs.length() >19) {
            errpNumber = 19;
            errs = errs.substring(errs.length() - errpNumber,errs.length());
        } else {
            errpNumber = 19;
            String ErrpLessNumber = "";
            for (int i = errs.length(); i < errpNumber; i++) { //这样之前为空的位置会补0。
                ErrpLessNumber = ErrpLessNumber + "0";
            }
            errs = ErrpLessNumber + errs;
        }
        StringBuffer buf = new StringBuffer(errs);
        String errpEnabledStr = buf.reverse().toString();
        return errpEnabledStr;
    }

    public boolean getErrpSwitch() {
        Log.e("使能开关测试bug","  public boolean getErrpSwitch() {="+errpEnabled+"----position="+position);
        // Positions outside 0 to 18 read as off instead of indexing past the end of the
        // 19-character string.
        if (position >= 19 || position < 0) {
            return false;
        }
        String errpEnabledStr = getErrpString(errpEnabled);
        char[] cs = errpEnabledStr.toString().toCharArray();
        String a = String.valueOf(cs[position]);
        if (a.equals("1")) {
            return true;
        }
        return false;
    }

    public long setErrpSwitch(boolean errpSitch) {
        Log.e("使能开关测试bug"," errpSitch="+errpSitch+"--position="+position);
        // For an out-of-range position the current word is returned unchanged.
        if (position >= 19 || position < 0) {
            return errpEnabled;
        }
        String errpEnabledStr = getErrpString(errpEnabled);
        Log.e("使能开关测试bug"," errpEnabledStr="+errpEnabledStr);
        char[] ca = errpEnabledStr.toString().toCharArray();
        // Only the chosen character changes. Bits above the low 19 were already dropped by
        // getErrpString, so the returned word never carries them.
        ca[position] = errpSitch == true?'1':'0';
        String errpEnabledSta = String.copyValueOf(ca);
        Log.e("使能开关测试bug"," errpEnabledSta="+errpEnabledSta);
        StringBuffer buf1 = new StringBuffer(errpEnabledSta);//再反转回来
        // Parsing the re-reversed string as base 2 gives the new word. For example, errpEnabled 5
        // with position 1 switched on returns 7. Nineteen binary digits always fit in a long.
        long big = Long.parseLong(buf1.reverse().toString(),2);
        return big;

    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public long getErrpEnabled() {
        return errpEnabled;
    }

    public void setErrpEnabled(long errpEnabled) {
        this.errpEnabled = errpEnabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getProtectSwitch() {
        return protectSwitch;
    }

    public void setProtectSwitch(String protectSwitch) {
        this.protectSwitch = protectSwitch;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getProtectSwitchName() {
        return protectSwitchName;
    }

    public void setProtectSwitchName(String protectSwitchName) {
        this.protectSwitchName = protectSwitchName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }


    /**
     * Sets only the flag word; position stays 0, so bit 0 is addressed until setPosition is
     * called.
     */
    public ParaSXOnebean(long errpEnabled) {
        super();
        this.errpEnabled = errpEnabled;
    }

    public ParaSXOnebean() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which reads the fields back in the order
     * writeToParcel wrote them.
     */
    public static final Creator<ParaSXOnebean> CREATOR = new Creator<ParaSXOnebean>() {
        @Override
        public ParaSXOnebean createFromParcel(Parcel in) {
            return new ParaSXOnebean(in);
        }

        @Override
        public ParaSXOnebean[] newArray(int size) {
            return new ParaSXOnebean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // errpEnabled is written before position and type, and the Parcel constructor reads them
        // in the same order. Any change to one side must be made on the other too, or every later
        // field will shift.
        dest.writeString(this.name);
        dest.writeString(this.valueName);
        dest.writeLong(this.value);
        dest.writeString(this.max);
        dest.writeString(this.min);
        dest.writeString(this.protectSwitch);
        dest.writeString(this.protectSwitchName);
        dest.writeString(this.unit);
        dest.writeLong(this.errpEnabled);
        dest.writeInt(this.position);
        dest.writeInt(this.type);
        dest.writeString(this.timeStart);
        dest.writeString(this.timeEnd);
        dest.writeString(this.timeStarts);
        dest.writeString(this.timeEnds);
        dest.writeString(this.danchiDianliang);
    }

    /**
     * A String field that was null when written reads back as null here, even though the fields
     * otherwise default to empty strings.
     */
    protected ParaSXOnebean(Parcel in) {
        this.name = in.readString();
        this.valueName = in.readString();
        this.value = in.readLong();
        this.max = in.readString();
        this.min = in.readString();
        this.protectSwitch = in.readString();
        this.protectSwitchName = in.readString();
        this.unit = in.readString();
        this.errpEnabled = in.readLong();
        this.position = in.readInt();
        this.type = in.readInt();
        this.timeStart = in.readString();
        this.timeEnd = in.readString();
        this.timeStarts = in.readString();
        this.timeEnds = in.readString();
        this.danchiDianliang = in.readString();
    }
}
