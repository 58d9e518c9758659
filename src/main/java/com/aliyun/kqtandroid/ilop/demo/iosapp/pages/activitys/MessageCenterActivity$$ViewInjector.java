/*
 * Binds MessageCenterActivity's six views by id in the ButterKnife injector form and routes taps
 * on four of them to target.onViewClicked, which branches on the view id. inject must run before
 * the activity touches these fields, and reset nulls them again.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class MessageCenterActivity$$ViewInjector<T extends MessageCenterActivity> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // Each listener is a new debouncing wrapper that ignores taps arriving before an earlier
        // one is handled, then forwards the tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight' and method 'onViewClicked'");
        // Here drawableRight is cast to TextView, not ImageButton as in MainTimeActivity's
        // injector, so the widget with this id must be a TextView or the cast fails.
        target.drawableRight = (TextView) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_gongxiang, "field 'btGongxiang' and method 'onViewClicked'");
        target.btGongxiang = (TextView) finder.castView(view, R.id.bt_gongxiang, "field 'btGongxiang'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_tongzhi, "field 'btTongzhi' and method 'onViewClicked'");
        target.btTongzhi = (TextView) finder.castView(view, R.id.bt_tongzhi, "field 'btTongzhi'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.vier_pager, "field 'vierPager'");
        // Bound as a plain ViewPager and given no listener here; the activity adds its own
        // page-change listener.
        target.vierPager = (ViewPager) finder.castView(view, R.id.vier_pager, "field 'vierPager'");
    }

    /**
     * Clears the same six fields inject set, leaving the activity without view references.
     */
    public void reset(T target) {
        target.tvToolbar = null;
        target.drawableLeft = null;
        target.drawableRight = null;
        target.btGongxiang = null;
        target.btTongzhi = null;
        target.vierPager = null;
    }
}
