package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled series of entries.
 */
public class DataSet<T extends Entry> {
    protected List<T> mValues;
    private String label;

    public DataSet(List<T> values, String label) {
        this.mValues = values == null ? new ArrayList<T>() : values;
        this.label = label;
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public boolean addEntry(T e) {
        return mValues.add(e);
    }

    public String getLabel() {
        return label;
    }
}
