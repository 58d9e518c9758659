package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model;

/** One axis tick: its position in value units and the text drawn there (the number if unset). */
public class AxisValue {
    private final float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        if (label != null) return label;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
