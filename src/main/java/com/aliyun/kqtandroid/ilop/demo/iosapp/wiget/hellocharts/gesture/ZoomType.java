package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.gesture;

/** Axes that a zoom gesture on a chart changes. */
public enum ZoomType {
    HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL
}
