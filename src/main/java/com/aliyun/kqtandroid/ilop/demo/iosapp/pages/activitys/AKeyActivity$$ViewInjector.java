/*
 * Binds the views of an AKeyActivity-derived target by resource id and casts each to the widget
 * type its field declares. It also wires clicks on drawableLeft, tv_open and tv_close to the
 * target's single onViewClicked method through debouncing listeners. Every lookup is required, so
 * inject needs a source whose layout already contains all nine ids. reset nulls the same nine
 * fields again.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AKeyActivity$$ViewInjector<T extends com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.AKeyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.tvToolbar = finder.castView((TextView) finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'"), R.id.tv_toolbar, "field 'tvToolbar'");
    // This view is both stored in a field and given a click listener, so it is looked up once into
    // the shared local and reused for both steps.
    view = (View) finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
    target.drawableLeft = finder.castView((ImageButton) view, R.id.drawableLeft, "field 'drawableLeft'");
    // ButterKnife's debouncing listener passes the clicked view on to onViewClicked, which tells
    // the three buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = finder.castView((TextView) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    target.drawableRight = finder.castView((ImageButton) finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'"), R.id.drawableRight, "field 'drawableRight'");
    target.rvDevices = finder.castView((RecyclerView) finder.findRequiredView(source, R.id.rv_devices, "field 'rvDevices'"), R.id.rv_devices, "field 'rvDevices'");
    target.refreshLayout = finder.castView((SmartRefreshLayout) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'");
    target.cbAll = finder.castView((AppCompatCheckBox) finder.findRequiredView(source, R.id.cb_all, "field 'cbAll'"), R.id.cb_all, "field 'cbAll'");
    view = (View) finder.findRequiredView(source, R.id.tv_open, "field 'tvOpen' and method 'onViewClicked'");
    target.tvOpen = finder.castView((TextView) view, R.id.tv_open, "field 'tvOpen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = finder.castView((TextView) view, R.id.tv_close, "field 'tvClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners attached in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.tvToolbar = null;
    target.drawableLeft = null;
    target.title = null;
    target.drawableRight = null;
    target.rvDevices = null;
    target.refreshLayout = null;
    target.cbAll = null;
    target.tvOpen = null;
    target.tvClose = null;
  }
}
