/*
 * Loading-screen settings made through TransitionBuilder, the only type that
 * TransitionFactory.setDefaultTransitionCreater accepts. It works like CustomBoneTransitionCreater
 * but adds a Drawable as a third error-icon source and does not implement Parcelable. The getters
 * return the recorded value, null or 0 when unset, or the base-class exception for an unset title,
 * back-arrow or error-message colour.
 */
package com.aliyun.alink.page.rn.loading.creater;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import com.aliyun.alink.page.rn.loading.ImageInfo;

/**
 * 可以使用建造者设置属性值，可作为 TransitionFactory 的默认实现
 */
public class DefaultBoneTransitionCreater extends BoneTransitionCreater {
    private Uri backgroundImage;
    private boolean hasBackgroundColor;
    private int backgroundColor;
    private int[] gradientColors;
    private String title;
    private int titleColor;
    private boolean hasTitleColor;
    private boolean hasBackArrowColor;
    private int backArrowColor;
    private int[] progressColors;
    private long maxInterval;
    private int fadeDuration;
    private boolean hasErrorMessageColor;
    private int errorMessageColor;
    private Uri errorIcon;
    private boolean hasErrorIconColor;
    private int errorIconColor;
    /**
     * Only the last choice in getErrorIcon, so it is ignored whenever an error icon Uri or colour
     * was also set.
     */
    private Drawable errorIconDrawable;

    /**
     * Copies all eighteen builder fields; the arrays and the Drawable are shared with the builder,
     * not copied.
     */
    private DefaultBoneTransitionCreater(TransitionBuilder builder) {
        backgroundImage = builder.backgroundImage;
        backgroundColor = builder.backgroundColor;
        hasBackgroundColor = builder.hasBackgroundColor;
        gradientColors = builder.gradientColors;
        title = builder.title;
        titleColor = builder.titleColor;
        hasTitleColor = builder.hasTitleColor;
        hasBackArrowColor = builder.hasBackArrowColor;
        backArrowColor = builder.backArrowColor;
        progressColors = builder.progressColors;
        maxInterval = builder.maxInterval;
        fadeDuration = builder.fadeDuration;
        hasErrorMessageColor = builder.hasErrorMessageColor;
        errorMessageColor = builder.errorMessageColor;
        errorIcon = builder.errorIcon;
        hasErrorIconColor = builder.hasErrorIconColor;
        errorIconColor = builder.errorIconColor;
        errorIconDrawable = builder.errorIconDrawable;
    }

    public static TransitionBuilder newBuilder() {
        return new TransitionBuilder();
    }

    /**
     * Uri first, then a non-empty gradient, then a colour, else null. For example, if only
     * setBackground(new int[]{0xFF000000, 0xFFFFFFFF}) was called, the result is a Drawable
     * running from the first colour at the bottom to the second at the top.
     */
    @Override
    public ImageInfo getBackground() {
        if (backgroundImage != null) {
            return new ImageInfo(ImageInfo.ImageType.Image, backgroundImage);
        }
        if (gradientColors != null && gradientColors.length > 0) {
            return new ImageInfo(ImageInfo.ImageType.Drawable, new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors));
        }
        if (hasBackgroundColor) {
            return new ImageInfo(ImageInfo.ImageType.Color, backgroundColor);
        }
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Falls back to the base class, which throws UnsupportedOperationException, when no title
     * colour was set; getBackArrowColor and getErrorMessageColor follow the same pattern.
     */
    @Override
    public int getTitleColor() {
        if (hasTitleColor) {
            return titleColor;
        }
        return super.getTitleColor();
    }

    @Override
    public int getBackArrowColor() {
        if (hasBackArrowColor) {
            return backArrowColor;
        }
        return super.getBackArrowColor();
    }

    @Override
    public int[] getProgressColors() {
        return progressColors;
    }

    /**
     * Returns 0, not the base class's -1, when setMaxInterval was never called.
     */
    @Override
    public long getMaxInterval() {
        return maxInterval;
    }

    /**
     * The int field is widened to long; it reads 0 when unset.
     */
    @Override
    public long getFadeDuration() {
        return fadeDuration;
    }

    @Override
    public int getErrorMessageColor() {
        if (hasErrorMessageColor) {
            return errorMessageColor;
        }
        return super.getErrorMessageColor();
    }

    /**
     * Checks Uri, then colour, then Drawable. A builder given both setErrorIcon(drawable) and
     * setErrorIcon(0xFFFF0000) yields a Color result, so the Drawable is used only when neither of
     * the others was set.
     */
    @Override
    public ImageInfo getErrorIcon() {
        if (errorIcon != null) {
            return new ImageInfo(ImageInfo.ImageType.Image, errorIcon);
        }
        if (hasErrorIconColor) {
            return new ImageInfo(ImageInfo.ImageType.Color, errorIconColor);
        }
        if (errorIconDrawable != null) {
            return new ImageInfo(ImageInfo.ImageType.Drawable, errorIconDrawable);
        }
        return null;
    }

    /**
     * Each setter overwrites the previous value for its field without checks. Because both
     * setErrorIcon(Uri) and setErrorIcon(Drawable) accept null, as do setBackground(Uri) and
     * setBackground(int[]), a bare null argument needs a cast to compile.
     */
    public static class TransitionBuilder {
        Uri backgroundImage;
        boolean hasBackgroundColor;
        int backgroundColor;
        int[] gradientColors;
        String title;
        boolean hasTitleColor;
        int titleColor;
        boolean hasBackArrowColor;
        int backArrowColor;
        int[] progressColors;
        long maxInterval;
        int fadeDuration;
        boolean hasErrorMessageColor;
        int errorMessageColor;
        Uri errorIcon;
        boolean hasErrorIconColor;
        int errorIconColor;
        Drawable errorIconDrawable;

        public TransitionBuilder() {
        }

        public TransitionBuilder setBackground(Uri backgroundImage) {
            this.backgroundImage = backgroundImage;
            return this;
        }

        /**
         * Raising the flag is what lets getBackground use the colour, so setBackground(0) still
         * counts as set.
         */
        public TransitionBuilder setBackground(int backgroundColor) {
            this.hasBackgroundColor = true;
            this.backgroundColor = backgroundColor;
            return this;
        }

        public TransitionBuilder setBackground(int[] gradientColors) {
            this.gradientColors = gradientColors;
            return this;
        }

        public TransitionBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TransitionBuilder setTitleColor(int titleColor) {
            this.hasTitleColor = true;
            this.titleColor = titleColor;
            return this;
        }

        public TransitionBuilder setBackArrowColor(int backArrowColor) {
            this.hasBackArrowColor = true;
            this.backArrowColor = backArrowColor;
            return this;
        }

        public TransitionBuilder setProgressColors(int[] progressColors) {
            this.progressColors = progressColors;
            return this;
        }

        public TransitionBuilder setMaxInterval(long maxInterval) {
            this.maxInterval = maxInterval;
            return this;
        }

        public TransitionBuilder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        public TransitionBuilder setErrorMessageColor(int errorMessageColor) {
            this.hasErrorMessageColor = true;
            this.errorMessageColor = errorMessageColor;
            return this;
        }

        public TransitionBuilder setErrorIcon(Uri errorIcon) {
            this.errorIcon = errorIcon;
            return this;
        }

        public TransitionBuilder setErrorIcon(int errorIconColor) {
            this.hasErrorIconColor = true;
            this.errorIconColor = errorIconColor;
            return this;
        }

        /**
         * Stored by reference, so every getErrorIcon call on creators built from this builder
         * hands out the same Drawable object.
         */
        public TransitionBuilder setErrorIcon(Drawable errorIconDrawable) {
            this.errorIconDrawable = errorIconDrawable;
            return this;
        }

        /**
         * Returns a new creator on each call; values set afterwards do not reach it except through
         * the shared arrays and Drawable.
         */
        public DefaultBoneTransitionCreater build() {
            return new DefaultBoneTransitionCreater(this);
        }
    }
}
