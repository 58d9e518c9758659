/*
 * Parses a page DSL JSON string once, in the constructor, and keeps the loading-page background it
 * names.
 */
package com.aliyun.iot.aep.page.rn;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 页面 DSL 中的背景：backgroundImage（图片 url）优先，其次 backgroundColor（如 "#1E88E5"）
 */
public class ImageInfo {
    /**
     * Stays null when the DSL has neither key, is not JSON, or names a color that parseColor
     * rejects.
     */
    private com.aliyun.alink.page.rn.loading.ImageInfo background;

    public ImageInfo(String dsl) {
        try {
            JSONObject page = JSON.parseObject(dsl);
            // A null parse result leaves the background unset instead of failing on the lookups
            // below.
            if (page == null) {
                return;
            }
            String image = page.getString("backgroundImage");
            String color = page.getString("backgroundColor");
            // The image wins when both keys are set: a DSL with both gets an image background, and
            // its color is ignored.
            if (!TextUtils.isEmpty(image)) {
                background = new com.aliyun.alink.page.rn.loading.ImageInfo(com.aliyun.alink.page.rn.loading.ImageInfo.ImageType.Image, Uri.parse(image));
            } else if (!TextUtils.isEmpty(color)) {
                background = new com.aliyun.alink.page.rn.loading.ImageInfo(com.aliyun.alink.page.rn.loading.ImageInfo.ImageType.Color, Color.parseColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DSL 无背景或无法解析时为 null
     */
    public com.aliyun.alink.page.rn.loading.ImageInfo getBackground() {
        return background;
    }
}
