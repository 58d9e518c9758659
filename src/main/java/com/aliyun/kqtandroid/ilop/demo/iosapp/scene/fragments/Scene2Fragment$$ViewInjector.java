/*
 * Binds Scene2Fragment's views to its fields through ButterKnife. inject finds each view by
 * resource ID in source, casts it to the field's type and stores it on target. It then wires the
 * add and right-drawable views to onViewClicked. reset clears only the seven view fields, so after
 * reset the fragment must look views up again before using them, as initRV does for rlNothing and
 * refreshLayout.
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

public class Scene2Fragment$$ViewInjector<T extends Scene2Fragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the ID is not in source,
    // so every ID here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    view = finder.findRequiredView(source, com.facebook.R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, com.facebook.R.id.title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.bt_refresh, "field 'btRefresh'");
    target.btRefresh = finder.castView(view, R.id.bt_refresh, "field 'btRefresh'");
    view = finder.findRequiredView(source, R.id.rl_nothing, "field 'rlNothing'");
    target.rlNothing = finder.castView(view, R.id.rl_nothing, "field 'rlNothing'");
    view = finder.findRequiredView(source, R.id.bt_add, "method 'onViewClicked'");
    // Both click targets get a debouncing listener, which drops a click that arrives before the
    // previous one has been dispatched. onViewClicked tells the two apart by view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.drawableRight, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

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
