/*
 * Shadow node for icon text: black by default, not scaled with the system font size, optionally
 * given a preset font family, and its icon prop becomes a single raw-text child so the inherited
 * text layout measures and draws the glyph.
 */
package com.aliyun.alink.sdk.rn.external.viewmanagers.icon;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.text.ReactRawTextShadowNode;
import com.facebook.react.views.text.ReactTextShadowNode;

import javax.annotation.Nullable;

public class BoneIconShadowNode extends ReactTextShadowNode {

    public BoneIconShadowNode() {
        setColor(Color.BLACK);
        setAllowFontScaling(false);
    }

    public BoneIconShadowNode(String fontFamily) {
        this();
        // Set after this() so the colour and scaling defaults still apply.
        mFontFamily = fontFamily;
    }

    @ReactProp(name = "icon")
    public void setIconFont(@Nullable String content) {
        // A null or empty icon leaves the current glyph unchanged.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        ReactRawTextShadowNode child;
        // Reusing child 0 keeps one raw-text child, so repeated icon updates replace the glyph
        // instead of appending to it.
        if (this.getChildCount() > 0) {
            child = (ReactRawTextShadowNode) this.getChildAt(0);
        } else {
            child = new ReactRawTextShadowNode();
            this.addChildAt(child, 0);
        }
        // HTML decoding turns an entity in the prop into its character, e.g. "&amp;" becomes "&".
        child.setText(Html.fromHtml(content).toString());
        // Marks the node dirty so layout is recomputed for the new glyph.
        this.markUpdated();
    }
}
