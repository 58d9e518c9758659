/*
 * Binds the views of DeviceUsersActivity's layout to its fields and wires the back button to the
 * activity's click handler. inject looks up six required views by id in source, casts each to its
 * field type and assigns it on target. reset sets the same six fields back to null.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DeviceUsersActivity$$ViewInjector<T extends DeviceUsersActivity> implements ButterKnife.Injector<T> {
    public DeviceUsersActivity$$ViewInjector() {
    }

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        view = (View) finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // Only drawableLeft gets a listener here. Its clicks reach target.onViewClicked through a
        // debouncing listener that drops rapid repeats.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
        // drawableRight is bound as a field but gets no click listener, so pressing it never
        // reaches onViewClicked.
        view = (View) finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
        target.drawableRight = (ImageButton) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
        view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
        // Every view is looked up with findRequiredView, which fails with the quoted description
        // if the layout lacks that id.
        target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    }

    @Override
    public void reset(T target) {
        // After reset, the activity must not touch these views until inject binds them again.
        target.tvToolbar = null;
        target.drawableLeft = null;
        target.title = null;
        target.drawableRight = null;
        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
