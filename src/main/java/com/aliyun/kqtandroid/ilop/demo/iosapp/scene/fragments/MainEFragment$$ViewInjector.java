/*
 * Binds a MainEFragment's view fields to views found in a source by resource id, and wires click
 * handling for two of them. inject looks up eight views and casts each one to its field's type. It
 * attaches debounced click listeners to drawableRight and bt_refresh, and both forward to the
 * target's onViewClicked. Each lookup is required, so a layout lacking any of these ids makes
 * inject fail with a message naming the field. reset nulls the same eight fields.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MainEFragment$$ViewInjector<T extends com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments.MainEFragment> implements ButterKnife.Injector<T> {
  /**
   * The one local view is reused for every lookup, so each listener must be attached right after
   * its own lookup and before view is reassigned.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft'");
    target.drawableLeft = finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    view = finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.facebook.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight' and method 'onViewClicked'");
    target.drawableRight = finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
    // DebouncingOnClickListener drops a tap that arrives while the previous tap is still being
    // handled. Both listeners call the same target method, which tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.bt_refresh, "field 'btRefresh' and method 'onViewClicked'");
    target.btRefresh = finder.castView(view, R.id.bt_refresh, "field 'btRefresh'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_nothing, "field 'rlNothing'");
    target.rlNothing = finder.castView(view, R.id.rl_nothing, "field 'rlNothing'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
  }

  /**
   * Clears exactly the fields that inject set. The click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.drawableLeft = null;
    target.title = null;
    target.drawableRight = null;
    target.rv = null;
    target.refreshLayout = null;
    target.btRefresh = null;
    target.rlNothing = null;
    target.drawerLayout = null;
  }
}
