// Stands in for TextBanner (me.haowen:textbanner 1.0.x), a library no registry serves: shows one item of its
// adapter at a time and moves to the next every three seconds while attached.
package me.haowen.textbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TextBanner extends FrameLayout {
    private static final long INTERVAL = 3000;
    private Adapter adapter;
    private int position;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            position = (position + 1) % adapter.getCount();
            showCurrent();
        }
    };

    public TextBanner(Context context) {
        this(context, null);
    }

    public TextBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.banner = this;
        position = 0;
        showCurrent();
    }

    void showCurrent() {
        removeAllViews();
        schedule();
        if (adapter == null || adapter.getCount() == 0) return;
        if (position >= adapter.getCount()) position = 0;
        View item = adapter.onCreateView(this);
        adapter.onBindViewData(item, position);
        addView(item);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    /** Flips only while attached with more than one item. */
    private void schedule() {
        removeCallbacks(next);
        if (isAttachedToWindow() && adapter != null && adapter.getCount() > 1) postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    /** Supplies the banner's items. */
    public abstract static class Adapter {
        TextBanner banner;

        public abstract int getCount();

        public abstract View onCreateView(ViewGroup parent);

        public abstract void onBindViewData(View convertView, int position);

        public void notifyDataChange() {
            if (banner != null) banner.showCurrent();
        }
    }
}
