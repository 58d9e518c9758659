/*
 * Binds the views of a MainAFragment layout to the fragment's fields and sends their clicks to its
 * onViewClicked method. inject looks up each view by id in source through the Finder and casts it
 * to the field's type. For seven of the views it also attaches a debouncing click listener that
 * forwards the clicked view to target.onViewClicked. reset clears all eleven fields that inject
 * set.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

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
 * The bound on T lets inject write the fragment's package-private view fields directly and call
 * onViewClicked on it.
 */
public class MainAFragment$$ViewInjector<T extends MainAFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a layout without one of these ids makes inject fail, and the
   * quoted description names the missing field in the error. The single view local is reused for
   * each lookup, and each listener is attached before the local is overwritten.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
    target.drawableLeft = finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    // Each click listener extends ButterKnife's debouncing listener, which suppresses rapid repeat
    // clicks. It passes the clicked view on, so onViewClicked can tell the sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title is only bound and has no click handler.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_scenario_list, "field 'tv_scenario_list' and method 'onViewClicked'");
    target.tv_scenario_list = finder.castView(view, R.id.tv_scenario_list, "field 'tv_scenario_list'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight' and method 'onViewClicked'");
    target.drawableRight = finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list, refresh layout and toolbar are bound without listeners; the fragment installs the
    // refresh listener itself.
    view = finder.findRequiredView(source, R.id.rv_devices, "field 'rvDevices'");
    target.rvDevices = finder.castView(view, R.id.rv_devices, "field 'rvDevices'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_toolbar, "field 'llToolbar'");
    target.llToolbar = finder.castView(view, R.id.ll_toolbar, "field 'llToolbar'");
    // onViewClicked has no case for ll_f, so clicks on this view reach its default branch and do
    // nothing.
    view = finder.findRequiredView(source, R.id.ll_f, "field 'll_f' and method 'onViewClicked'");
    target.ll_f = finder.castView(view, R.id.ll_f, "field 'll_f'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_go_search, "field 'tvGoSearch' and method 'onViewClicked'");
    target.tvGoSearch = finder.castView(view, R.id.tv_go_search, "field 'tvGoSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_refresh, "field 'btRefresh' and method 'onViewClicked'");
    target.btRefresh = finder.castView(view, R.id.bt_refresh, "field 'btRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_nothing, "field 'rlNothing' and method 'onViewClicked'");
    target.rlNothing = finder.castView(view, R.id.rl_nothing, "field 'rlNothing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners stay on the views. Afterwards the
   * fragment's own null checks look views up again through the activity.
   */
  @Override public void reset(T target) {
    target.drawableLeft = null;
    target.title = null;
    target.tv_scenario_list = null;
    target.drawableRight = null;
    target.rvDevices = null;
    target.refreshLayout = null;
    target.llToolbar = null;
    target.ll_f = null;
    target.tvGoSearch = null;
    target.btRefresh = null;
    target.rlNothing = null;
  }
}
