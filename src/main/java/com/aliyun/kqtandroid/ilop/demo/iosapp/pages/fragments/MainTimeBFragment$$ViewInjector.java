/*
 * Binds MainTimeBFragment's list, refresh layout, refresh button and empty-state view from the
 * inflated layout, and routes clicks on the last two to onViewClicked; reset clears the same four
 * fields.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.aliyun.kqtandroid.demo.R;

public class MainTimeBFragment$$ViewInjector<T extends com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainTimeBFragment> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails when an id is absent from source, so all four ids must exist in the
     * layout; castView converts each view to its field's declared type.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_message, "field 'rlvMessage'");
    target.rlvMessage = finder.castView(view, R.id.rlv_message, "field 'rlvMessage'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.bt_refresh, "field 'btRefresh' and method 'onViewClicked'");
    target.btRefresh = finder.castView(view, R.id.bt_refresh, "field 'btRefresh'");
    // The debouncing listener drops rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_nothing, "field 'rlNothing' and method 'onViewClicked'");
    target.rlNothing = finder.castView(view, R.id.rl_nothing, "field 'rlNothing'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

    /**
     * Nulls the bound views so the target no longer references them after unbinding.
     */
    @Override public void reset(T target) {
    target.rlvMessage = null;
    target.refreshLayout = null;
    target.btRefresh = null;
    target.rlNothing = null;
  }
  }
