package com.aliyun.alink.sdk.alirn;

import android.graphics.Typeface;

import com.facebook.react.views.text.ReactFontManager;

/**
 * Registers typefaces with RN's font manager under the fontFamily names JS uses, and drops them.
 */
public class FontFamilyRegistry {

    public void addFontFamily(String fontFamily, Typeface typeface) {
        ReactFontManager.getInstance().setTypeface(fontFamily, Typeface.NORMAL, typeface);
    }

    /**
     * RN's font manager ignores a null typeface and keeps no way to remove a name, so the name is
     * set to the default typeface: the icon font is let go and text in that family shows in
     * the default typeface.
     */
    public void removeFontFamily(String fontFamily) {
        ReactFontManager.getInstance().setTypeface(fontFamily, Typeface.NORMAL, Typeface.DEFAULT);
    }
}
