package com.aliyun.alink.sdk.alirn;

import android.graphics.Typeface;

import com.facebook.react.views.text.ReactFontManager;

/**
 * 向 RN 的字体管理注册 / 移除字型，JS 里以 fontFamily 名引用
 */
public class FontFamilyRegistry {

    public void addFontFamily(String fontFamily, Typeface typeface) {
        ReactFontManager.getInstance().setTypeface(fontFamily, Typeface.NORMAL, typeface);
    }

    /**
     * 移除后该名字再被引用时，RN 回到按名字从 assets 查找字型
     */
    public void removeFontFamily(String fontFamily) {
        ReactFontManager.getInstance().setTypeface(fontFamily, Typeface.NORMAL, null);
    }
}
