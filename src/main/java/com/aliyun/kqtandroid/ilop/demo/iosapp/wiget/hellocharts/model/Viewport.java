package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model;

/** Rectangle in chart value units: x from left to right, y from bottom up to top. */
public class Viewport {
    public float left, top, right, bottom;

    public Viewport() {
    }

    public Viewport(Viewport v) {
        set(v);
    }

    public void set(Viewport v) {
        left = v.left;
        top = v.top;
        right = v.right;
        bottom = v.bottom;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return top - bottom;
    }
}
