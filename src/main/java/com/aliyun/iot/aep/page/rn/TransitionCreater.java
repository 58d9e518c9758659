/*
 * Supplies the loading-page style values. RNActivityConfig treats negative durations as unset and
 * falls back when a color getter throws UnsupportedOperationException.
 */
package com.aliyun.iot.aep.page.rn;

import com.aliyun.alink.page.rn.loading.ImageInfo;

/**
 * RN 页面加载过渡（加载页）的样式：背景、标题、进度、错误提示、淡入时长、是否沉浸式
 */
public interface TransitionCreater {
    ImageInfo getBackground();

    String getTitle();

    int getTitleColor();

    int getBackArrowColor();

    int[] getProgressColors();

    long getMaxInterval();

    long getFadeDuration();

    int getErrorMessageColor();

    ImageInfo getErrorIcon();

    boolean isImmersed();
}
