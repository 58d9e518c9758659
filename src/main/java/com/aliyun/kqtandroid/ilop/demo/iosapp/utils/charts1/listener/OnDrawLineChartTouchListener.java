/*
 * Touch listener that handles nothing: it overrides no gesture callbacks and consumes no touches.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnDrawLineChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed.
        return false;
    }
}
