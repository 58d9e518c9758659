/*
 * Holds the chart model: a list of columns that is never null and four axes, any of which may be
 * null. The setters keep the objects they are given, so later changes to those lists show on the
 * next draw. ColumnChartView reads the columns and axes at draw time.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/** Columns of a column chart (column i sits at x = i) and the axes drawn around them. */
public class ColumnChartData {
    private List<Column> columns;
    /**
     * A null axis draws nothing on that side. In the view, a missing left or right axis reserves
     * only 4 dp, and the top axis adds only a border line.
     */
    private Axis axisXBottom, axisXTop, axisYLeft, axisYRight;

    public ColumnChartData(List<Column> columns) {
        setColumns(columns);
    }

    public List<Column> getColumns() {
        return columns;
    }

    public ColumnChartData setColumns(List<Column> columns) {
        // Null is replaced with an empty list, so getColumns never returns null; the view counts
        // and loops over it without a check.
        this.columns = columns == null ? new ArrayList<>() : columns;
        return this;
    }

    public void setAxisXBottom(Axis axis) {
        axisXBottom = axis;
    }

    public void setAxisXTop(Axis axis) {
        axisXTop = axis;
    }

    public void setAxisYLeft(Axis axis) {
        axisYLeft = axis;
    }

    public void setAxisYRight(Axis axis) {
        axisYRight = axis;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public Axis getAxisXTop() {
        return axisXTop;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }

    public Axis getAxisYRight() {
        return axisYRight;
    }
}
