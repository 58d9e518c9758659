/*
 * Base TransitionCreater whose answers all mean nothing was set: null for objects, -1 for both
 * durations and false for immersion, while the three int colour getters throw
 * UnsupportedOperationException. Subclasses call super to reach these answers when they hold no
 * value.
 */
package com.aliyun.alink.page.rn.loading.creater;

import com.aliyun.alink.page.rn.loading.ImageInfo;
import com.aliyun.iot.aep.page.rn.TransitionCreater;

public class BoneTransitionCreater implements TransitionCreater {
    @Override
    public ImageInfo getBackground() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getTitleColor() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBackArrowColor() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int[] getProgressColors() {
        return null;
    }

    @Override
    public long getMaxInterval() {
        // The builder-based subclasses override this to return their own field, which is 0 when
        // never set, not -1.
        return -1;
    }

    @Override
    public long getFadeDuration() {
        return -1;
    }

    @Override
    public int getErrorMessageColor() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ImageInfo getErrorIcon() {
        return null;
    }

    @Override
    public boolean isImmersed() {
        return false;
    }
}
