/*
 * Picks one TransitionCreater when the page opens and keeps it for the life of this object. Each
 * getter asks that creater again on every call and supplies a default only where the creater gives
 * none. The background getter is the only one that looks further, into DSLManager.
 */
package com.aliyun.iot.aep.page.rn;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.alink.page.rn.loading.ImageInfo;
import com.aliyun.alink.page.rn.loading.TransitionFactory;
import com.aliyun.alink.page.rn.loading.creater.BoneTransitionCreater;
import com.aliyun.alink.page.rn.router.DSLManager;

/**
 * RN 页面加载页的样式。取自打开页面时带的样式（extras 中 {@link #EXTRA_TRANSITION}），
 * 否则 TransitionFactory 的默认样式；都没设背景时用页面 DSL（extras 中 configId）的背景。
 * 样式未设的颜色（getter 抛 UnsupportedOperationException）用默认色
 */
public class RNActivityConfig {
    /**
     * The value must implement TransitionCreater; anything else stored under this key is ignored.
     */
    public static final String EXTRA_TRANSITION = "bone-mobile-transition";

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");
    private static final int DEFAULT_ERROR_COLOR = Color.parseColor("#666666");
    private static final long DEFAULT_MAX_INTERVAL = 3000;
    private static final long DEFAULT_FADE_DURATION = 300;

    /**
     * Never null after the constructor, because the last branch always creates one.
     */
    private TransitionCreater creater;
    private String configId;

    public RNActivityConfig(Bundle extras) {
        // instanceof is also false when the key is absent, so pages opened without a style fall
        // through to the factory default.
        if (extras != null && extras.get(EXTRA_TRANSITION) instanceof TransitionCreater) {
            creater = (TransitionCreater) extras.get(EXTRA_TRANSITION);
        } else if (TransitionFactory.getInstance().getDefaultTransitionCreater() != null) {
            creater = TransitionFactory.getInstance().getDefaultTransitionCreater();
        } else {
            creater = new BoneTransitionCreater();
        }
        // Kept only for the background fallback. Null extras or a missing key give null, which
        // skips that fallback.
        configId = extras == null ? null : extras.getString("configId");
    }

    public ImageInfo getBackground() {
        ImageInfo background = creater.getBackground();
        // The DSL is consulted only when the creater has no background. For example, a null
        // creater background and a DSL of {"backgroundColor":"#1E88E5"} give a color background.
        if (background == null && !TextUtils.isEmpty(configId)) {
            String dsl = DSLManager.getInstance().getDSL(configId);
            if (!TextUtils.isEmpty(dsl)) {
                // This can still be null when the DSL names no usable background, so callers must
                // handle a null result.
                background = new DSLPage(dsl).getBackground();
            }
        }
        return background;
    }

    public String getTitle() {
        return creater.getTitle();
    }

    public int getTitleColor() {
        try {
            return creater.getTitleColor();
        } catch (UnsupportedOperationException e) {
            return DEFAULT_TEXT_COLOR;
        }
    }

    public int getBackArrowColor() {
        try {
            return creater.getBackArrowColor();
        } catch (UnsupportedOperationException e) {
            return DEFAULT_TEXT_COLOR;
        }
    }

    public int getErrorMessageColor() {
        try {
            return creater.getErrorMessageColor();
        } catch (UnsupportedOperationException e) {
            return DEFAULT_ERROR_COLOR;
        }
    }

    public int[] getProgressColors() {
        // Returned as is, with no default.
        return creater.getProgressColors();
    }

    public ImageInfo getErrorIcon() {
        return creater.getErrorIcon();
    }

    /**
     * 渲染完成后最多再等多久收起加载页（ms）
     */
    public long getMaxInterval() {
        // A negative value counts as unset. For example, -1 gives 3000 ms, while 0 is kept and
        // means no extra wait.
        return creater.getMaxInterval() < 0 ? DEFAULT_MAX_INTERVAL : creater.getMaxInterval();
    }

    public long getFadeDuration() {
        // Same rule as the max interval: -1 gives 300 ms, and any value of 0 or more is used as
        // given.
        return creater.getFadeDuration() < 0 ? DEFAULT_FADE_DURATION : creater.getFadeDuration();
    }

    public boolean isImmersed() {
        return creater.isImmersed();
    }
}
