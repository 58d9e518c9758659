/*
 * A RelativeLayout that only inflates the view_protect_value_null layout into itself and adds no
 * behavior; the one-argument constructor passes null attributes to the two-argument one, so both
 * end in the same inflation.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.selfBuiltView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.aliyun.kqtandroid.demo.R;

public class ProtectValueNullView extends RelativeLayout {

    public ProtectValueNullView(Context mContext) {
        this(mContext, null);
    }

    public ProtectValueNullView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        LayoutInflater.from(mContext).inflate(R.layout.view_protect_value_null, this);
    }
}
