/*
 * Fixed two-item wheel: index 0 is the female label, every other index the male label.
 */
package com.aliyun.alink.auikit.wheelview.adapter;

public class MaleFemaleWheelAdapter implements WheelAdapter {
    @Override
    public int getItemsCount() {
        return 2;
    }

    @Override
    public Object getItem(int index) {
        if (index == 0) {
            return "女";
        } else {
            return "男";
        }
    }

    @Override
    public int indexOf(Object o) {
        // Null or unknown values fall back to index 0.
        if (o != null && o.toString().equals("男")) {
            return 1;
        }
        return 0;
    }
}
