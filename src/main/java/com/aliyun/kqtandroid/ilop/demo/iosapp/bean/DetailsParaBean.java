/*
 * Carries one device parameter for display or transfer: its name, unit, numeric value and an
 * optional text form of it, a maximum and minimum bound each with a describing label, two integer
 * warning flags with warning texts, a type code, and an instruction flag with its text. Callers
 * build it through one of the overloaded constructors, which differ only in how many of these
 * fields they fill, and then adjust fields with setters. Instances cross Android component
 * boundaries as a Parcelable. A Parcel carries no field names, so writeToParcel and the Parcel
 * constructor must walk the fields in exactly the same order.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备参数详情
 */
public class DetailsParaBean implements Parcelable {

    /**
     * Only this flag and type start with an explicit value; every other field takes the Java
     * default (null, 0 or 0.0) unless a constructor or setter fills it.
     */
    private  boolean isInstr=false;
    private String type="";
    private String name;                                    //参数名称
    private String unit;                                    //单位
    /**
     * The numeric reading; valueStr sits beside it as a separate text form, and nothing in this
     * class derives one from the other.
     */
    private double value;
    private String valueStr;                               //值 字符串形式
    private String valueInstructions;                      // 值 指示

    private String maxValueName;                           //告警 最大/小 值 描述
    private String minValueName;
    /**
     * Bounds are stored exactly as passed; no constructor or setter compares maxValue with
     * minValue or with value.
     */
    private double maxValue; // 具体值
    private double minValue;

    private int paraType; // 参数类型

    /**告警标识位**/
    private int maxValueWarning;  // 告警标识位 最大/小
    private int minValueWarning;
    /**告警文字描述**/
    private String maxValueWarningName;  // 告警 文字描述
    private String minValueWarningName;

    public DetailsParaBean() {
    }
    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Each read must match the write
     * sequence field for field, so a new field has to be added at the same position in both
     * methods, or every later value is read from the wrong place.
     */
    protected DetailsParaBean(Parcel in) {
        name = in.readString();
        unit = in.readString();
        value = in.readDouble();
        maxValueName = in.readString();
        minValueName = in.readString();
        maxValue = in.readDouble();
        minValue = in.readDouble();
        paraType = in.readInt();
        maxValueWarning = in.readInt();
        minValueWarning = in.readInt();
        maxValueWarningName = in.readString();
        minValueWarningName = in.readString();
        valueInstructions = in.readString();
        // isInstr travels as an int; only 1 reads back as true, and any other value, such as 0 or
        // 2, gives false.
        isInstr=in.readInt()==1?true:false;
        valueStr = in.readString();
        type = in.readString();
    }

    /**
     * 参数： 名称 单位 值 最大值 最小值  类型
     * @param name     名称
     * @param unit     单位
     * @param value   值
     * @param maxValue 最大值
     * @param minValue  最小值
     * @param paraType  类型
     */
    public DetailsParaBean(String name, String unit, double value, double maxValue, double minValue, int paraType) {
        // Leaves valueStr, the bound labels, the warning flags and the warning texts unset, so
        // they stay null or 0.
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;
    }

    /**
     * 参数： 名称 单位 值 (String)最大值 最小值  类型
     * @param name     名称
     * @param unit     单位
     * @param value   值
     * @param valueStr   值Str
     * @param maxValue 最大值
     * @param minValue  最小值
     * @param paraType  类型
     */
    public DetailsParaBean(String name, String unit, double value,String valueStr, double maxValue, double minValue, int paraType) {
        // Same as the six-argument form, but also stores valueStr.
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.valueStr=valueStr;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;
    }


    /**
     *
     * @param name  名字
     * @param unit  单位
     * @param value 值
     * @param maxValueName  告警最大文字描述
     * @param minValueName   告警最小文字描述
     * @param maxValue 最大值
     * @param minValue 最小值
     * @param paraType  类型
     */
    public DetailsParaBean(String name, String unit, double value, String maxValueName, String minValueName, double maxValue,double minValue, int paraType) {
        // Fills the two bound labels but not the warning flags or texts, which stay 0 and null.
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.maxValueName=maxValueName;
        this.minValueName=minValueName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;
    }
    /**
     * Adds the two warning flags to the label form; the warning texts stay null.
     */
    public DetailsParaBean(String name, String unit, double value, String maxValueName, String minValueName, double maxValue,double minValue, int paraType, int maxValueWarning, int minValueWarning) {
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.maxValueName=maxValueName;
        this.minValueName=minValueName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;
        this.maxValueWarning=maxValueWarning;
        this.minValueWarning=minValueWarning;
    }
    /**
     * Fills every Parcel field except valueStr, valueInstructions, type and isInstr, which keep
     * their defaults.
     */
    public DetailsParaBean(String name, String unit, double value, String maxValueName, String minValueName, double maxValue,double minValue, int paraType,
                           int maxValueWarning, int minValueWarning, String maxValueWarningName, String minValueWarningName) {
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.maxValueName=maxValueName;
        this.minValueName=minValueName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;
        this.maxValueWarning=maxValueWarning;
        this.minValueWarning=minValueWarning;
        this.maxValueWarningName=maxValueWarningName;
        this.minValueWarningName=minValueWarningName;
    }
    /**
     * Widest constructor, taking thirteen arguments; type, valueInstructions and isInstr can still
     * be set only through setters or a Parcel.
     */
    public DetailsParaBean(String name, String unit, double value, String valueStr,String maxValueName, String minValueName, double maxValue,double minValue,
                           int paraType,
                           int maxValueWarning, int minValueWarning, String maxValueWarningName, String minValueWarningName) {
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.valueStr=valueStr;
        this.maxValueName=maxValueName;
        this.minValueName=minValueName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;
        this.maxValueWarning=maxValueWarning;
        this.minValueWarning=minValueWarning;
        this.maxValueWarningName=maxValueWarningName;
        this.minValueWarningName=minValueWarningName;
    }

    public String getValueInstructions() {
        return valueInstructions;
    }

    public void setValueInstructions(String valueInstructions) {
        this.valueInstructions = valueInstructions;
    }

    public boolean isInstr() {
        return isInstr;
    }

    public void setInstr(boolean instr) {
        isInstr = instr;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }

    public String getValueStr() {
        return valueStr;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }



    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getMaxValueName() {
        return maxValueName;
    }

    public void setMaxValueName(String maxValueName) {
        this.maxValueName = maxValueName;
    }

    public String getMinValueName() {
        return minValueName;
    }

    public void setMinValueName(String minValueName) {
        this.minValueName = minValueName;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public int getParaType() {
        return paraType;
    }

    public void setParaType(int paraType) {
        this.paraType = paraType;
    }

    public int getMaxValueWarning() {
        return maxValueWarning;
    }

    public void setMaxValueWarning(int maxValueWarning) {
        this.maxValueWarning = maxValueWarning;
    }

    public int getMinValueWarning() {
        return minValueWarning;
    }

    public void setMinValueWarning(int minValueWarning) {
        this.minValueWarning = minValueWarning;
    }

    public String getMaxValueWarningName() {
        return maxValueWarningName;
    }

    public void setMaxValueWarningName(String maxValueWarningName) {
        this.maxValueWarningName = maxValueWarningName;
    }

    public String getMinValueWarningName() {
        return minValueWarningName;
    }

    public void setMinValueWarningName(String minValueWarningName) {
        this.minValueWarningName = minValueWarningName;
    }
    /**
     * Lets Android's Parcelable machinery recreate a bean through the Parcel constructor; newArray
     * only allocates an array of the requested size with null slots.
     */
    public static final Creator<DetailsParaBean> CREATOR = new Creator<DetailsParaBean>() {
        @Override
        public DetailsParaBean createFromParcel(Parcel in) {
            return new DetailsParaBean(in);
        }

        @Override
        public DetailsParaBean[] newArray(int size) {
            return new DetailsParaBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the contract the Parcel constructor reads back: name, unit, value, both
        // labels, both bounds, paraType, both flags, both warning texts, valueInstructions,
        // isInstr as 1 or 0, valueStr, type.
        parcel.writeString(name);
        parcel.writeString(unit);
        parcel.writeDouble(value);
        parcel.writeString(maxValueName);
        parcel.writeString(minValueName);
        parcel.writeDouble(maxValue);
        parcel.writeDouble(minValue);
        parcel.writeInt(paraType);
        parcel.writeInt(maxValueWarning);
        parcel.writeInt(minValueWarning);
        parcel.writeString(maxValueWarningName);
        parcel.writeString(minValueWarningName);
        parcel.writeString(valueInstructions);
        parcel.writeInt(isInstr?1:0);
        parcel.writeString(valueStr);
        parcel.writeString(type);
    }

    @Override
    public String toString() {
        // Joins fields as key=value pairs separated by //, for example
        // type=//name=T//unit=C//value=25.0//..., with unset strings printed as null;
        // valueInstructions and isInstr are not part of the text.
        return "type="+type+
                "//name="+name+
                "//unit="+unit+
                "//value="+value+
                "//valueStr="+valueStr+
                "//maxValueName="+maxValueName+
                "//minValueName="+minValueName+
                "//maxValue="+maxValue+
                "//minValue="+minValue+
                "//paraType="+paraType+
                "//maxValueWarning="+maxValueWarning+
                "//minValueWarning="+minValueWarning+
                "//maxValueWarningName="+maxValueWarningName+
                "//minValueWarningName="+minValueWarningName
                ;
    }
}
