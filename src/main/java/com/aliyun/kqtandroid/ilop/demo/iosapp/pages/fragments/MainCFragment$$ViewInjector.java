/*
 * Binds MainCFragment's views to its package-visible fields and sends their clicks to its one
 * onViewClicked handler, as a ButterKnife injector. inject looks up each view in source by
 * resource id, casts it to the field's type and assigns it. Four of these views, the address,
 * date, refresh button and empty-state layout, also get click listeners. reset nulls the same nine
 * fields, so it must change in step with inject whenever a binding is added or removed.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.aliyun.kqtandroid.demo.R;

public class MainCFragment$$ViewInjector<T extends com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainCFragment> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails when an id is absent from source, so every id here must exist in the
     * inflated layout; the description string names the field in that failure.
     */
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rlv_message, "field 'rlvMessage'");
        target.rlvMessage = finder.castView(view, R.id.rlv_message, "field 'rlvMessage'");
        view = finder.findRequiredView(source, R.id.tv_addr, "field 'tvAddr' and method 'onViewClicked'");
        target.tvAddr = finder.castView(view, R.id.tv_addr, "field 'tvAddr'");
        // A debouncing listener ignores a click that comes too soon after one already handled, so
        // a double tap reaches onViewClicked once, and the handler tells the sources apart by view
        // id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onViewClicked'");
        target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft'");
        target.drawableLeft = finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // This id comes from a different generated R class than the others, so the layout must
        // give the title view that same id.
        view = finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
        target.title = finder.castView(view, com.facebook.R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
        target.drawableRight = finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
        view = finder.findRequiredView(source, R.id.bt_refresh, "field 'btRefresh' and method 'onViewClicked'");
        target.btRefresh = finder.castView(view, R.id.bt_refresh, "field 'btRefresh'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_nothing, "field 'rlNothing' and method 'onViewClicked'");
        target.rlNothing = finder.castView(view, R.id.rl_nothing, "field 'rlNothing'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears exactly the fields that inject sets; the click listeners stay attached to the views
     * themselves.
     */
    public void reset(T target) {
        target.rlvMessage = null;
        target.tvAddr = null;
        target.tvDate = null;
        target.refreshLayout = null;
        target.drawableLeft = null;
        target.title = null;
        target.drawableRight = null;
        target.btRefresh = null;
        target.rlNothing = null;
    }
}
