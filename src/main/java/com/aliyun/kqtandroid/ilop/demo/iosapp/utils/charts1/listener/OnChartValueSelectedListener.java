package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.listener;

import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.data.Entry;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.highlight.Highlight;

/**
 * Receives selection changes from the chart: onValueSelected carries the chosen entry and its
 * highlight, and onNothingSelected reports an un-select.
 */
public interface OnChartValueSelectedListener {

    /**
     * Called when a value has been selected inside the chart.
     *
     * @param e The selected Entry.
     * @param h The corresponding highlight object that contains information
     * about the highlighted position such as dataSetIndex etc.
     */
    void onValueSelected(Entry e, Highlight h);

    /**
     * Called when nothing has been selected or an "un-select" has been made.
     */
    void onNothingSelected();

}
