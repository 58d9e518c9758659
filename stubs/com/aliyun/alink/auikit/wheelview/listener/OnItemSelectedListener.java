// Stand-in for the UI kit's wheel view listener: told the index a wheel settles on.
package com.aliyun.alink.auikit.wheelview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
