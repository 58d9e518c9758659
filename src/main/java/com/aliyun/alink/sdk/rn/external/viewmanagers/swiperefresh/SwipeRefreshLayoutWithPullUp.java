package com.aliyun.alink.sdk.rn.external.viewmanagers.swiperefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that also loads more: a pull up while the content is at its end calls the
 * OnLoadMoreListener, and a spinner shows at the bottom while loading more. Either way can be
 * switched off.
 */
public class SwipeRefreshLayoutWithPullUp extends SwipeRefreshLayout {

    private final View refreshCircle;
    private final int touchSlop;
    private final CircularProgressDrawable loadMoreSpinner;
    private OnLoadMoreListener loadMoreListener;
    private boolean canRefresh = true;
    private boolean canLoadMore;
    private boolean loadingMore;
    private boolean pullingUp;
    private float downY;

    public SwipeRefreshLayoutWithPullUp(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutWithPullUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The only child so far is the refresh circle; the content comes later.
        refreshCircle = getChildAt(0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadMoreSpinner = new CircularProgressDrawable(context);
        loadMoreSpinner.setCallback(this);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Shows or hides the load-more spinner. While it shows, a pull up does not load again.
     */
    public void setLoadMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        if (loadingMore) {
            loadMoreSpinner.start();
        } else {
            loadMoreSpinner.stop();
        }
        invalidate();
    }

    @Override
    public void setColorSchemeColors(int... colors) {
        super.setColorSchemeColors(colors);
        loadMoreSpinner.setColorSchemeColors(colors);
    }

    /**
     * With refresh off the content counts as able to scroll up, so a pull down never starts.
     */
    @Override
    public boolean canChildScrollUp() {
        return !canRefresh || super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackPullUp(ev);
        return pullingUp || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackPullUp(ev);
        // Kept even when the pull down is off, so the rest of a pull up comes here.
        return super.onTouchEvent(ev) || canLoadMore;
    }

    private void trackPullUp(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pullingUp && canLoadMore && !loadingMore && !isRefreshing()
                        && downY - ev.getY() > touchSlop && !contentCanScrollDown()) {
                    pullingUp = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pullingUp) {
                    setLoadMore(true);
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
                pullingUp = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullingUp = false;
                break;
        }
    }

    private boolean contentCanScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshCircle) {
                return child.canScrollVertically(1);
            }
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (loadingMore) {
            int size = getProgressCircleDiameter();
            int left = (getWidth() - size) / 2;
            loadMoreSpinner.setBounds(left, getHeight() - size, left + size, getHeight());
            loadMoreSpinner.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == loadMoreSpinner || super.verifyDrawable(who);
    }
}
