package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.picker;

import android.app.Activity;

import java.util.List;

/** One wheel over the items (shown by their toString); the listener gets the index and item. */
public class SinglePicker<T> extends WheelPicker {
    private final List<T> items;
    private int selectedIndex;
    private OnItemPickListener<T> listener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
        wrap = true;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** true stops the wheel from running round from the last item to the first. */
    public void setCycleDisable(boolean disable) {
        wrap = !disable;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    int columns() {
        return 1;
    }

    @Override
    int[] range(int column, int[] values) {
        return new int[]{0, items.size() - 1};
    }

    @Override
    int selected(int column) {
        return selectedIndex;
    }

    @Override
    String label(int column, int value) {
        return items.isEmpty() ? "" : String.valueOf(items.get(value));
    }

    @Override
    void onPicked(int[] v) {
        if (listener != null && !items.isEmpty()) listener.onItemPicked(v[0], items.get(v[0]));
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
