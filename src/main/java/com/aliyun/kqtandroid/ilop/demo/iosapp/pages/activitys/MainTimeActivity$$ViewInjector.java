/*
 * Binds MainTimeActivity's views by id and wires its click handlers, in the ButterKnife injector
 * form. inject looks up six required views in source, casts each to its field's type and stores it
 * on the target. Four of them (the two toolbar buttons and the two tab buttons) share one handler,
 * target.onViewClicked, which tells them apart by view id. reset clears the same six fields.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.ControlScrollViewPager;

public class MainTimeActivity$$ViewInjector<T extends MainTimeActivity> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is absent from the inflated
        // layout, and castView fails if the widget type differs from the field type.
        View view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // Each listener is a new debouncing wrapper that drops taps arriving before an earlier one
        // is handled, then passes the tapped view on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight' and method 'onViewClicked'");
        target.drawableRight = (ImageButton) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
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
        // Bound without a listener, because the activity attaches its own page-change listener to
        // the pager.
        view = finder.findRequiredView(source, R.id.vier_pager, "field 'vierPager'");
        target.vierPager = (ControlScrollViewPager) finder.castView(view, R.id.vier_pager, "field 'vierPager'");
    }

    /**
     * Nulls exactly the fields inject set, so a binding added above needs a matching line here.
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
