/*
 * Binds Scene1Fragment's seven view fields by resource id from the given source and hooks a
 * debounced click on bt_add to the target's onViewClicked. bt_add is looked up only to attach the
 * listener and is never stored in a field, so reset has nothing of its own to clear for it. Every
 * lookup is required, so a layout missing any of these ids makes inject fail with a message naming
 * the field or method.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments;

import android.view.View;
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
public class Scene1Fragment$$ViewInjector<T extends com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments.Scene1Fragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    // bt_refresh is stored as a field only, and no click listener is attached to it here.
    view = finder.findRequiredView(source, R.id.bt_refresh, "field 'btRefresh'");
    target.btRefresh = finder.castView(view, R.id.bt_refresh, "field 'btRefresh'");
    view = finder.findRequiredView(source, R.id.rl_nothing, "field 'rlNothing'");
    target.rlNothing = finder.castView(view, R.id.rl_nothing, "field 'rlNothing'");
    // The description names only the method, because this view is not assigned to any field.
    view = finder.findRequiredView(source, R.id.bt_add, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Nulls the same seven fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.tvToolbar = null;
    target.tvTitle = null;
    target.drawerLayout = null;
    target.rv = null;
    target.refreshLayout = null;
    target.btRefresh = null;
    target.rlNothing = null;
  }
}
