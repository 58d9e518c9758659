/*
 * Binds MainBFragment's title bar, device list, pull-to-refresh layout, refresh button and
 * empty-state panel to its fields. It also routes clicks on the refresh button and the empty panel
 * to MainBFragment.onViewClicked. Each id goes through findRequiredView and castView, so a missing
 * or wrongly typed view fails when inject runs rather than later. reset nulls every field.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainBFragment$$ViewInjector<T extends MainBFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft'");
    target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    // The title id comes from com.facebook.R rather than the app's own R class, so the lookup
    // succeeds only if the layout's view carries that id.
    view = (View) finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, com.facebook.R.id.title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
    target.drawableRight = (ImageButton) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
    view = (View) finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = (RecyclerView) finder.castView(view, R.id.rv, "field 'rv'");
    view = (View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    // The button and the empty panel share one handler, onViewClicked, which tells them apart by
    // view id. The debouncing listener drops a click that arrives before the previous one has been
    // handled, so a quick double tap starts one reload.
    view = (View) finder.findRequiredView(source, R.id.bt_refresh, "field 'btRefresh' and method 'onViewClicked'");
    target.btRefresh = (TextView) finder.castView(view, R.id.bt_refresh, "field 'btRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_nothing, "field 'rlNothing' and method 'onViewClicked'");
    target.rlNothing = (RelativeLayout) finder.castView(view, R.id.rl_nothing, "field 'rlNothing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  /**
   * Only the fields are nulled. The click listeners stay on the views and hold target, so a click
   * delivered after reset still reaches onViewClicked.
   */
  @Override public void reset(T target) {
    target.drawableLeft = null;
    target.title = null;
    target.drawableRight = null;
    target.rv = null;
    target.refreshLayout = null;
    target.btRefresh = null;
    target.rlNothing = null;
  }
}
