// Stands in for the H5 container's debug badge (com.aliyun.iot.aep.sdk.h5.view.DebugView, not served): a
// small round orange mark reading "T", shown over pages of the test environment.
package com.aliyun.iot.aep.sdk.h5.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class DebugView extends TextView {
    public DebugView(Context context) {
        super(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.rgb(0xF5, 0x7C, 0x00));
        setBackground(dot);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("T");
    }
}
