/*
 * A raw-typed device row holder that adds nothing to BaseViewHolder, so its mData field is an
 * untyped Object.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.adapter.mvp;

import android.view.View;

import com.aliyun.kqtandroid.ilop.demo.mvpPage.adapter.base.BaseViewHolder;

public class DeviceItemView extends BaseViewHolder {

    public DeviceItemView(View itemView) {
        super(itemView);
    }
}
