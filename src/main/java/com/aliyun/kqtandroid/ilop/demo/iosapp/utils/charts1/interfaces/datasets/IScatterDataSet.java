package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.interfaces.datasets;

/**
 * A scatter series as a shape renderer sees it: the size of the shape drawn per point.
 */
public interface IScatterDataSet {

    float getScatterShapeSize();
}
