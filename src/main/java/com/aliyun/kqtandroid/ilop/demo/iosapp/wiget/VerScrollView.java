/*
 * Plain ScrollView subclass whose three constructors only forward to the matching super
 * constructors, so it scrolls exactly as ScrollView does and overrides no touch handling.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 *  垂直滚动
 */
public class VerScrollView extends ScrollView {

    private float xDistance, yDistance, xLast, yLast;

    public VerScrollView(Context context) {
        super(context);
    }

    public VerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
