// Stand-in for the RN view package's mark view manager ("BoneMark"): a small badge with a text and a colour.
package com.aliyun.alink.sdk.rn.external.viewmanagers.mark;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class MarkViewManager extends SimpleViewManager<TextView> {
    @Override
    public String getName() {
        return "BoneMark";
    }

    @Override
    protected TextView createViewInstance(ThemedReactContext context) {
        TextView mark = new TextView(context);
        mark.setGravity(Gravity.CENTER);
        mark.setTextColor(Color.WHITE);
        mark.setBackgroundColor(Color.RED);
        return mark;
    }

    @ReactProp(name = "text")
    public void setText(TextView mark, String text) {
        mark.setText(text);
    }

    @ReactProp(name = "color", customType = "Color")
    public void setColor(TextView mark, Integer color) {
        mark.setBackgroundColor(color == null ? Color.RED : color);
    }
}
