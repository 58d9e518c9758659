/*
 * Callbacks for an entry being added or moved, and for finishing drawing a whole data set.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.listener;

import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.data.DataSet;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.data.Entry;

public interface OnDrawListener {

    void onEntryAdded(Entry entry);

    void onEntryMoved(Entry entry);

    void onDrawFinished(DataSet<?> dataSet);

}
