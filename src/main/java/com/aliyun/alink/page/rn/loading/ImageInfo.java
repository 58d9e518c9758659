/*
 * Holds one image source, tagged with an ImageType, for the transition creators in this package to
 * return; each constructor fills just the field that matches its argument.
 */
package com.aliyun.alink.page.rn.loading;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ImageInfo {
    public enum ImageType {
        Color,
        Drawable,
        Image
    }

    private ImageType type;

    private Uri uri;
    private Drawable drawable;
    /**
     * Stays 0 unless the int constructor ran, and the other constructors leave uri or drawable
     * null, so read the getter that matches getType.
     */
    private int color;

    public ImageInfo(ImageType type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    public ImageInfo(ImageType type, Drawable drawable) {
        this.type = type;
        this.drawable = drawable;
    }

    public ImageInfo(ImageType type, int color) {
        this.type = type;
        this.color = color;
    }

    public ImageType getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getColor() {
        return color;
    }
}
