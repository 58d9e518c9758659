package com.aliyun.alink.auikit.wheelview.adapter;

/**
 * The items a wheel view shows: how many, the label at an index, and the index of a label.
 */
public interface WheelAdapter {
    int getItemsCount();

    Object getItem(int index);

    int indexOf(Object o);
}
