/*
 * Loading-screen settings put together with TransitionBuilder: each setter records a value, build
 * copies them into a new creator, and the getters turn the stored values into TransitionCreater
 * answers. Any colour that was never set falls through to BoneTransitionCreater, which throws.
 * writeToParcel and the Parcel constructor move the same seventeen fields in the same order, so a
 * creator can be written to a Parcel and read back through CREATOR.
 */
package com.aliyun.alink.page.rn.loading.creater;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.alink.page.rn.loading.ImageInfo;

/** 自定义 可以使用建造者 设置属性值 */
public final class CustomBoneTransitionCreater extends BoneTransitionCreater implements Parcelable {

    /**
     * Android finds this static field by name when it unparcels the class; createFromParcel hands
     * off to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<CustomBoneTransitionCreater> CREATOR = new Creator<CustomBoneTransitionCreater>() {
        @Override
        public CustomBoneTransitionCreater createFromParcel(Parcel in) {
            return new CustomBoneTransitionCreater(in);
        }

        @Override
        public CustomBoneTransitionCreater[] newArray(int size) {
            return new CustomBoneTransitionCreater[size];
        }
    };

    private Uri backgroundImage;
    /**
     * True only after setBackground(int). The flag is needed because 0 is also a valid colour, so
     * backgroundColor alone cannot tell a chosen colour from an unset one; the other has-flags
     * work the same way.
     */
    private boolean hasBackgroundColor;
    private int backgroundColor;
    private int[] gradientColors;
    private String title;
    private boolean hasTitleColor;
    private int titleColor;
    private boolean hasBackArrowColor;
    private int backArrowColor;
    private int[] progressColors;
    /**
     * Zero when the builder never set it, and getMaxInterval returns it as is.
     */
    private long maxInterval;
    /**
     * Held as an int; getFadeDuration widens it to long, and it goes into the Parcel with
     * writeInt.
     */
    private int fadeDuration;
    private boolean hasErrorMessageColor;
    private int errorMessageColor;
    private Uri errorIcon;
    private boolean hasErrorIconColor;
    private int errorIconColor;

    /**
     * Copies each builder field one to one; the int arrays are copied by reference, so the builder
     * and creator share the same array objects.
     */
    private CustomBoneTransitionCreater(TransitionBuilder builder) {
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
    }

    /**
     * Reads in exactly the order writeToParcel writes, because Parcel data carries no field names.
     * Adding, reordering or removing a field on only one side shifts every later read. A null Uri
     * or int array written out comes back as null.
     */
    protected CustomBoneTransitionCreater(Parcel in) {
        backgroundImage = in.readParcelable(Uri.class.getClassLoader());
        hasBackgroundColor = in.readByte() != 0;
        backgroundColor = in.readInt();
        gradientColors = in.createIntArray();
        title = in.readString();
        hasTitleColor = in.readByte() != 0;
        titleColor = in.readInt();
        hasBackArrowColor = in.readByte() != 0;
        backArrowColor = in.readInt();
        progressColors = in.createIntArray();
        maxInterval = in.readLong();
        fadeDuration = in.readInt();
        hasErrorMessageColor = in.readByte() != 0;
        errorMessageColor = in.readInt();
        errorIcon = in.readParcelable(Uri.class.getClassLoader());
        hasErrorIconColor = in.readByte() != 0;
        errorIconColor = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to the nested Uri writes, and each boolean goes out as one byte,
        // 1 or 0, which the Parcel constructor turns back with != 0.
        dest.writeParcelable(backgroundImage, flags);
        dest.writeByte((byte) (hasBackgroundColor ? 1 : 0));
        dest.writeInt(backgroundColor);
        dest.writeIntArray(gradientColors);
        dest.writeString(title);
        dest.writeByte((byte) (hasTitleColor ? 1 : 0));
        dest.writeInt(titleColor);
        dest.writeByte((byte) (hasBackArrowColor ? 1 : 0));
        dest.writeInt(backArrowColor);
        dest.writeIntArray(progressColors);
        dest.writeLong(maxInterval);
        dest.writeInt(fadeDuration);
        dest.writeByte((byte) (hasErrorMessageColor ? 1 : 0));
        dest.writeInt(errorMessageColor);
        dest.writeParcelable(errorIcon, flags);
        dest.writeByte((byte) (hasErrorIconColor ? 1 : 0));
        dest.writeInt(errorIconColor);
    }

    public static TransitionBuilder newBuilder() {
        return new TransitionBuilder();
    }

    /**
     * Sources are tried in a fixed order: image Uri, then a non-empty gradient, then a plain
     * colour. For example, with both setBackground(uri) and setBackground(0xFF000000) called, an
     * Image result comes back and the colour is ignored. With no background setter called, the
     * result is null. Each call builds a new GradientDrawable, with the first colour at the
     * bottom.
     */
    @Override
    public ImageInfo getBackground() {
        if (backgroundImage != null) {
            return new ImageInfo(ImageInfo.ImageType.Image, backgroundImage);
        }
        // An empty array counts as unset, so setBackground(new int[0]) falls through to the colour
        // check.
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
     * If setTitleColor was never called this reaches the base class and throws
     * UnsupportedOperationException; getBackArrowColor and getErrorMessageColor below use the same
     * fallback.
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

    @Override
    public long getMaxInterval() {
        return maxInterval;
    }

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
     * A Uri wins over a colour: after both setErrorIcon(uri) and setErrorIcon(0xFFFF0000), an
     * Image result comes back. With neither set, the result is null rather than an exception.
     */
    @Override
    public ImageInfo getErrorIcon() {
        if (errorIcon != null) {
            return new ImageInfo(ImageInfo.ImageType.Image, errorIcon);
        }
        if (hasErrorIconColor) {
            return new ImageInfo(ImageInfo.ImageType.Color, errorIconColor);
        }
        return null;
    }

    /**
     * The private constructor reads these package-private fields directly. No setter checks its
     * argument, and each call overwrites the earlier value for that field.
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

        public TransitionBuilder() {
        }

        /**
         * Passing a null Uri clears the image so getBackground falls through to the gradient or
         * colour, but a bare setBackground(null) does not compile without a cast, because the Uri
         * and int[] overloads both accept null.
         */
        public TransitionBuilder setBackground(Uri backgroundImage) {
            this.backgroundImage = backgroundImage;
            return this;
        }

        /**
         * No setter resets the flag, so once a colour is chosen on this builder it stays set, even
         * when the colour is 0.
         */
        public TransitionBuilder setBackground(int backgroundColor) {
            this.hasBackgroundColor = true;
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * The array is kept, not copied, so changes made to it before getBackground runs show up
         * in the gradient.
         */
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

        /**
         * This overload takes a colour; a Uri given through the other overload still takes
         * precedence in getErrorIcon.
         */
        public TransitionBuilder setErrorIcon(int errorIconColor) {
            this.hasErrorIconColor = true;
            this.errorIconColor = errorIconColor;
            return this;
        }

        /**
         * Each call makes a new creator from the current values, so one builder can produce
         * several variants. Apart from the shared arrays, later setter calls do not change
         * creators already built.
         */
        public CustomBoneTransitionCreater build() {
            return new CustomBoneTransitionCreater(this);
        }
    }
}
