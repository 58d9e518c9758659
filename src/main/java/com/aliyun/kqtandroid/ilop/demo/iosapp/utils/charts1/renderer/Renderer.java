package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.renderer;

import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.utils.ViewPortHandler;

/**
 * Baseclass of all Renderers.
 *
 */
public abstract class Renderer {

    /**
     * the component that handles the drawing area of the chart and it's offsets
     */
    protected ViewPortHandler mViewPortHandler;

    /**
     * Stores the handler reference; subclasses read the drawing area and offsets through
     * mViewPortHandler.
     */
    public Renderer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }
}
