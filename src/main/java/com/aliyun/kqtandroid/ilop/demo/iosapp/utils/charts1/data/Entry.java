package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.data;

/**
 * One point of a chart: x and y.
 */
public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
