package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.listener;

import android.view.GestureDetector;
import android.view.View;

/**
 * Base of the chart touch handlers; remembers the last gesture it recognised.
 */
public abstract class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected ChartGesture mLastGesture = ChartGesture.NONE;

    public ChartGesture getLastGesture() {
        return mLastGesture;
    }
}
