/*
 * The content is added at index 0, under everything else, and onLayout places the right view just
 * past the right edge. The row opens by scrolling the whole layout (scrollX between 0 and
 * openWidth) rather than by moving its children. onInterceptTouchEvent takes the gesture from the
 * children once the movement is horizontal and past the touch slop, onTouchEvent then follows the
 * finger, and settle animates to fully open or closed. sceneDevice is only carried with the row
 * for callers to read back.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneDevice;

/**
 * Row that shows its content view and keeps the right view just past its right edge. Dragging the
 * row to the left scrolls the right view in (e.g. a delete button); releasing past half of its
 * width leaves it open, otherwise it closes. A tap on the content of an open row closes it.
 */
public class SwipeLayout extends FrameLayout {
    private View contentView, rightView;
    private SceneDevice sceneDevice;
    /**
     * downX and downY are where the gesture began, and lastX is the previous x used to scroll by
     * steps.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * The system touch slop in pixels, the distance a finger must move before it counts as a drag.
     */
    private final int slop;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        // Replacing the content removes the old view first, and the same holds for the right view
        // below.
        if (contentView != null) removeView(contentView);
        contentView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRightView(View view) {
        if (rightView != null) removeView(rightView);
        rightView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setSceneDevice(SceneDevice sceneDevice) {
        this.sceneDevice = sceneDevice;
    }

    public SceneDevice getSceneDevice() {
        return sceneDevice;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super positions the right view by its END gravity; it is then moved to start at the row
        // width, off screen until scrollX is above 0.
        super.onLayout(changed, left, top, right, bottom);
        if (rightView != null) {
            int w = right - left;
            // For a row 1080 px wide and a right view 240 px wide, the right view sits at
            // 1080..1320, and scrollX 240 shows it fully.
            rightView.layout(w, 0, w + rightView.getMeasuredWidth(), bottom - top);
        }
    }

    private int openWidth() {
        // The measured width of the right view, or 0 when there is none, which keeps the row from
        // opening.
        return rightView == null ? 0 : rightView.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Every gesture resets its state on DOWN. When an open row is touched on its visible
            // content (x left of width minus scrollX), DOWN is taken so that onTouchEvent gets the
            // gesture; with no drag, UP then settles the row closed and the child never sees the
            // tap.
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // an open row closes on a tap that lands on the content
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                // The movement must pass the slop and be more horizontal than vertical: with slop
                // 16, dx 20 and dy 8 steal the gesture, while dx 20 and dy 25 leave it to a
                // vertical parent.
                if (Math.abs(ev.getX() - downX) > slop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // lastX is reset here, so the first scroll step does not jump by the slop
                    // distance already covered.
                    lastX = ev.getX();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN keeps the rest of the gesture coming when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // When the touch reaches this view directly, a drag starts past the slop without
                // the direction check.
                if (!dragging && Math.abs(ev.getX() - downX) > slop) dragging = true;
                if (dragging) {
                    // A finger moving left raises scrollX, clamped to 0..openWidth: scrollX 100,
                    // lastX 500 and x 460 give 140.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(openWidth(), x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The row opens only after a drag past half the width: with openWidth 240, scrollX
                // 130 > 120 opens it. A tap without a drag closes it.
                settle(dragging && getScrollX() > openWidth() / 2);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void settle(boolean open) {
        // Animates the scrollX property through setScrollX for 150 ms.
        ObjectAnimator.ofInt(this, "scrollX", open ? openWidth() : 0).setDuration(150).start();
    }
}
