/*
 * Holds a device parameter like DetailsParaBean, but adds an array of values (three zeros by
 * default), max and min names, three named long readings called tec, hvpt and lvpt, each with a
 * message name, and two extra unit strings. Constructors come in a scalar form, which fills value,
 * and an array form, which fills values. Any field a constructor skips keeps its declared default.
 * All twenty-six fields travel through the Parcel, so writeToParcel and the Parcel constructor
 * must keep the same order.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备参数详情
 */
public class DetailsParaSXBean implements Parcelable {

    /**
     * Initializers matter here because no constructor touches the tec, hvpt or lvpt group; every
     * newly built bean reports tecName "tec", tec 0 and so on until setters or a Parcel change
     * them.
     */
    private  boolean isInstr=false;
    private String type="";
    private String name;                                    //参数名称
    private String unit;                                    //单位
    /**
     * The scalar reading, filled by the scalar constructors; the array constructors leave it at 0.
     */
    private double value =0;
    private String valueStr;// 值 String
    private String valueInstructions;// 值 指示

    private String maxValueName;// 最大值 告警描述
    private String minValueName;// 最小值 告警描述
    private double maxValue; // 告警 具体最大值
    /**
     * An explicit 0d, the same as the Java default; constructors overwrite it with their minValue
     * argument.
     */
    private double minValue=0d;

    private int paraType; // 参数类型

    /**
     * Because of the three-zero default, getValues returns a non-null array of length 3 until a
     * constructor, setValues or a Parcel replaces it.
     */
    private double[] values = new double[]{0d,0d,0d};

    /**
     * These start as empty strings, while maxValueName and minValueName start as null.
     */
    private String maxName="";// 告警最大名称
    private String minName="";// 告警最小名称

    private String tecName="tec";// tec 名称
    /**
     * The readings are longs that only setters or a Parcel fill; hvpt and lvpt start at 0 by Java
     * default.
     */
    private long tec=0;

    private String hvptName="hvpt"; // hvpt 名称
    private long hvpt;

    private String lvptName="lvpt";  // lvpt 名
    private long lvpt;

    private String tecValueName="tec"; // tec 告警消息

    private String hvptValueName="hvpt"; // hvpt 告警消息

    private String lvptValueName="lvpt"; // lvpt 告警消息

    /**
     * Both extra unit strings start empty and, like the tec group, are set only through setters or
     * a Parcel.
     */
    private String unitHvpt="";

    private String unitTec="";

    public DetailsParaSXBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. isInstr comes back from one byte, where
     * any nonzero value means true. createDoubleArray rebuilds values with whatever length was
     * written, so it is not forced to three.
     */
    protected DetailsParaSXBean(Parcel in) {
        type = in.readString();
        name = in.readString();
        unit = in.readString();
        value = in.readDouble();
        valueStr = in.readString();
        maxValueName = in.readString();
        minValueName = in.readString();
        maxValue = in.readDouble();
        minValue = in.readDouble();
        paraType = in.readInt();
        values = in.createDoubleArray();
        valueInstructions = in.readString();
        isInstr = in.readByte() != 0;
        maxName = in.readString();
        minName = in.readString();
        tecName = in.readString();
        hvptName = in.readString();
        lvptName = in.readString();
        tec = in.readLong();
        hvpt = in.readLong();
        lvpt = in.readLong();
        tecValueName = in.readString();
        hvptValueName = in.readString();
        lvptValueName = in.readString();
        unitHvpt = in.readString();
        unitTec = in.readString();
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
    public DetailsParaSXBean(String name, String unit, double value, double maxValue, double minValue, int paraType) {
        // Scalar form: fills value and leaves values as three zeros, the bound labels null and
        // maxName and minName empty.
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
    public DetailsParaSXBean(String name, String unit, double value, String valueStr, double maxValue, double minValue, int paraType) {
        // Scalar form that also stores valueStr.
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
    public DetailsParaSXBean(String name, String unit, double value, String maxValueName, String minValueName, double maxValue, double minValue, int paraType) {
        // Scalar form that also stores the two bound labels.
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.maxValueName=maxValueName;
        this.minValueName=minValueName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;
    }
    public DetailsParaSXBean(String name, String unit, double value, String maxValueName, String minValueName, double maxValue, double minValue, int paraType, int maxValueWarning, int minValueWarning) {
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.maxValueName=maxValueName;
        this.minValueName=minValueName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;

    }

    public DetailsParaSXBean(String name, String unit, double value, String maxValueName, String minValueName, double maxValue, double minValue, int paraType, String maxName, String minName) {
        // Scalar form with the labels, and it replaces the empty defaults of maxName and minName
        // with the given strings.
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.maxValueName=maxValueName;
        this.minValueName=minValueName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;
        this.maxName=maxName;
        this.minName=minName;
    }
    public DetailsParaSXBean(String name, String unit, double value, String valueStr,String maxValueName, String minValueName, double maxValue,double minValue,
                             int paraType) {
        // Scalar form with valueStr and both labels; maxName and minName stay empty.
        this.name = name;
        this.unit = unit;
        this.value = value;
        this.valueStr=valueStr;
        this.maxValueName=maxValueName;
        this.minValueName=minValueName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;
       }

    public DetailsParaSXBean(String name, String unit, double[] values, String maxValueName, String minValueName, double maxValue, double minValue, int paraType) {
        // Array form: stores the given array reference itself and leaves value at 0. A null
        // argument replaces the three-zero default with null, and later writes by the caller into
        // that array show through this bean.
        this.name = name;
        this.unit = unit;
        this.values = values;
        this.maxValueName=maxValueName;
        this.minValueName=minValueName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;
    }
    public DetailsParaSXBean(String name, String unit, double[] values, String maxValueName, String minValueName, double maxValue, double minValue, int paraType
                            ,String maxName,String minName) {
        // Array form that also fills maxName and minName.
        this.name = name;
        this.unit = unit;
        this.values = values;
        this.maxValueName=maxValueName;
        this.minValueName=minValueName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.paraType = paraType;
        this.maxName=maxName;
        this.minName=minName;
    }

    /**
     * Returns the internal array itself, not a copy, so writing into it changes this bean.
     */
    public double[] getValues() {
        return values;
    }

    public void setValues(double[] values) {
        this.values = values;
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

    public String getMaxName() {
        return maxName;
    }

    public void setMaxName(String maxName) {
        this.maxName = maxName;
    }

    public String getMinName() {
        return minName;
    }

    public void setMinName(String minName) {
        this.minName = minName;
    }

    public String getTecName() {
        return tecName;
    }

    public void setTecName(String tecName) {
        this.tecName = tecName;
    }

    public long getTec() {
        return tec;
    }

    public void setTec(long tec) {
        this.tec = tec;
    }

    public String getHvptName() {
        return hvptName;
    }

    public void setHvptName(String hvptName) {
        this.hvptName = hvptName;
    }

    public long getHvpt() {
        return hvpt;
    }

    public void setHvpt(long hvpt) {
        this.hvpt = hvpt;
    }

    public String getLvptName() {
        return lvptName;
    }

    public void setLvptName(String lvptName) {
        this.lvptName = lvptName;
    }

    public long getLvpt() {
        return lvpt;
    }

    public void setLvpt(long lvpt) {
        this.lvpt = lvpt;
    }

    public String getTecValueName() {
        return tecValueName;
    }

    public void setTecValueName(String tecValueName) {
        this.tecValueName = tecValueName;
    }

    public String getHvptValueName() {
        return hvptValueName;
    }

    public void setHvptValueName(String hvptValueName) {
        this.hvptValueName = hvptValueName;
    }

    public String getLvptValueName() {
        return lvptValueName;
    }

    public void setLvptValueName(String lvptValueName) {
        this.lvptValueName = lvptValueName;
    }

    public String getUnitTec() {
        return unitTec;
    }

    public void setUnitTec(String unitTec) {
        this.unitTec = unitTec;
    }

    public String getUnitHvpt() {
        return unitHvpt;
    }

    public void setUnitHvpt(String unitHvpt) {
        this.unitHvpt = unitHvpt;
    }

    /**
     * Lets Android's Parcelable machinery recreate a bean through the Parcel constructor; newArray
     * only allocates an array of null slots.
     */
    public static final Creator<DetailsParaSXBean> CREATOR = new Creator<DetailsParaSXBean>() {
        @Override
        public DetailsParaSXBean createFromParcel(Parcel in) {
            return new DetailsParaSXBean(in);
        }

        @Override
        public DetailsParaSXBean[] newArray(int size) {
            return new DetailsParaSXBean[size];
        }
    };

    @Override
    public String toString() {
        // Lists only the ten scalar fields from type to paraType, joined by //, for example
        // type=//name=T//...//paraType=1; values, the name fields and the three long readings do
        // not appear.
        return "type="+type+
                "//name="+name+
                "//unit="+unit+
                "//value="+value+
                "//valueStr="+valueStr+
                "//maxValueName="+maxValueName+
                "//minValueName="+minValueName+
                "//maxValue="+maxValue+
                "//minValue="+minValue+
                "//paraType="+paraType
                ;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor reads back. isInstr is a single byte, 1
        // or 0. The three label strings are written first and the three longs after them, not
        // interleaved, so both methods must keep that grouping.
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeDouble(value);
        dest.writeString(valueStr);
        dest.writeString(maxValueName);
        dest.writeString(minValueName);
        dest.writeDouble(maxValue);
        dest.writeDouble(minValue);
        dest.writeInt(paraType);
        dest.writeDoubleArray(values);
        dest.writeString(valueInstructions);
        dest.writeByte((byte) (isInstr ? 1 : 0));
        dest.writeString(maxName);
        dest.writeString(minName);
        dest.writeString(tecName);
        dest.writeString(hvptName);
        dest.writeString(lvptName);
        dest.writeLong(tec);
        dest.writeLong(hvpt);
        dest.writeLong(lvpt);
        dest.writeString(tecValueName);
        dest.writeString(hvptValueName);
        dest.writeString(lvptValueName);
        dest.writeString(unitHvpt);
        dest.writeString(unitTec);
    }
}
