/*
 * React text view manager that is identical to the standard one except that each new text view
 * starts with black text before any props are applied.
 */
package com.aliyun.alink.sdk.rn.external.viewmanagers.text;

import android.graphics.Color;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.text.ReactTextView;
import com.facebook.react.views.text.ReactTextViewManager;

public class BlackReactTextViewManager extends ReactTextViewManager {

    @Override
    public ReactTextView createViewInstance(ThemedReactContext context) {
        ReactTextView textView = super.createViewInstance(context);
        textView.setTextColor(Color.BLACK);
        return textView;
    }
}
