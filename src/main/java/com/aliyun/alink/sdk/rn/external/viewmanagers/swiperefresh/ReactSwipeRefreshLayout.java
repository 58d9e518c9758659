/*
 * Swipe-refresh layout that reports drags to React. When the parent logic intercepts a touch, it
 * tells React a native gesture took over and emits a scroll begin-drag event. On the following
 * ACTION_UP it emits end-drag with the velocity tracked from move events. The dragging flag pairs
 * each end event with a begin event.
 */
package com.aliyun.alink.sdk.rn.external.viewmanagers.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.facebook.react.views.scroll.ReactScrollViewHelper;

public class ReactSwipeRefreshLayout extends SwipeRefreshLayoutWithPullUp {

    VelocityTracker velocityTracker;
    /**
     * Set only when this layout intercepts a gesture, so a plain tap does not emit an end-drag
     * event.
     */
    boolean dragging = false;

    public ReactSwipeRefreshLayout(Context context) {
        super(context);
        this.velocityTracker = VelocityTracker.obtain();
    }

    public ReactSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.velocityTracker = VelocityTracker.obtain();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        if(result){
            // Tells React's JS touch handling that a native gesture now owns the touch.
            NativeGestureUtil.notifyNativeGestureStarted(this, ev);
            ReactScrollViewHelper.emitScrollBeginDragEvent(this);
            dragging = true;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Clearing on down keeps velocity samples from earlier gestures out of the current
                // one.
                velocityTracker.clear();
                break;

            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(e);

                break;

            case MotionEvent.ACTION_UP:
                if(dragging){
                    // Units of 1 give velocity in pixels per millisecond.
                    velocityTracker.computeCurrentVelocity(1);
                    ReactScrollViewHelper.emitScrollEndDragEvent(
                            this,
                            velocityTracker.getXVelocity(),
                            velocityTracker.getYVelocity());
                    dragging = false;
                }
                break;

        }
        return super.onTouchEvent(e);
    }
}
