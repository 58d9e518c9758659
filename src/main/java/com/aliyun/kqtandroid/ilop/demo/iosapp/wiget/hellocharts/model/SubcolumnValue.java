package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model;

/** One bar inside a column: its value, colour and the label drawn above it. */
public class SubcolumnValue {
    private float value;
    private final int color;
    private String label;

    public SubcolumnValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public SubcolumnValue setLabel(String label) {
        this.label = label;
        return this;
    }

    /** Moves the bar to the target value (this chart draws without animation). */
    public SubcolumnValue setTarget(float target) {
        this.value = target;
        return this;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label != null ? label : String.valueOf(value);
    }
}
