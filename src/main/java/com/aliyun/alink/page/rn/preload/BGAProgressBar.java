/*
 * Makes the inflated bar horizontal by passing the platform's horizontal style attribute as the
 * default.
 */
package com.aliyun.alink.page.rn.preload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 预加载对话框里的进度条（0-100），水平样式
 */
public class BGAProgressBar extends ProgressBar {

    public BGAProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
