package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.interfaces.datasets.IScatterDataSet;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.utils.ViewPortHandler;

/**
 * Implementations draw one point's shape per call at posX, posY, using the data set, paint and
 * view-port state that the caller passes in.
 */
public interface IShapeRenderer
{

    /**
     * Renders the provided ScatterDataSet with a shape.
     *
     * @param c the canvas object
     * @param dataSet the dataset used for rendering the shape
     * @param viewPortHandler contains information about the current state of the view
     * @param posX position to draw the shape at
     * @param posY position to draw the shape at
     * @param renderPaint
     */
    void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler,
            float posX, float posY, Paint renderPaint);

}
