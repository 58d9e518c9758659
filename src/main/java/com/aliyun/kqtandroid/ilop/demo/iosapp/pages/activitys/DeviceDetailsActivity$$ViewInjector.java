/*
 * Binds the views of DeviceDetailsActivity's layout to its fields and wires its two toolbar
 * buttons to the activity's click handler. inject looks up each required view by resource id in
 * source, casts it to the field's type and assigns it on target. reset clears the same five fields
 * back to null.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.slideDetails.VerViewPager;

public class DeviceDetailsActivity$$ViewInjector<T extends DeviceDetailsActivity> implements ButterKnife.Injector<T> {
    public DeviceDetailsActivity$$ViewInjector() {
    }

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is absent from source, so
        // every one of these views must exist in the layout.
        View view = (View) finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        view = (View) finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // Both toolbar buttons share one handler, target.onViewClicked, which tells them apart by
        // view id. The debouncing listener drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight' and method 'onViewClicked'");
        target.drawableRight = (TextView) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ver_view_pager, "field 'verViewPager'");
        target.verViewPager = (VerViewPager) finder.castView(view, R.id.ver_view_pager, "field 'verViewPager'");
        view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields drops the activity's references to the views. After this, inject must
        // bind them again before they are used.
        target.tvToolbar = null;
        target.drawableLeft = null;
        target.drawableRight = null;
        target.verViewPager = null;
        target.title = null;
    }
}
