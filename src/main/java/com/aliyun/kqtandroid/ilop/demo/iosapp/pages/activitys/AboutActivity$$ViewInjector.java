/*
 * Binds AboutActivity's view fields and click handlers. inject looks up each id in source through
 * the finder and casts it to the field's type. For ids bound to onViewClicked, it attaches a
 * DebouncingOnClickListener that forwards the clicked view. reset clears the same seven fields but
 * leaves the listeners on the views. Every lookup uses findRequiredView, so a layout that lacks
 * any of these ids makes inject throw instead of leaving a field null.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class AboutActivity$$ViewInjector<T extends AboutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_goto, "field 'tvGoto' and method 'onViewClicked'");
    target.tvGoto = finder.castView(view, R.id.tv_goto, "field 'tvGoto'");
    // The listener is attached to view before the variable is reused for the next lookup;
    // DebouncingOnClickListener turns clicks that arrive in quick succession into one call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_kqt, "field 'tvKqt'");
    target.tvKqt = finder.castView(view, R.id.tv_kqt, "field 'tvKqt'");
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
    target.drawableLeft = finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tv_app_version'");
    target.tv_app_version = finder.castView(view, R.id.tv_app_version, "field 'tv_app_version'");
    view = finder.findRequiredView(source, R.id.tv_app_name, "field 'tv_app_name'");
    target.tv_app_name = finder.castView(view, R.id.tv_app_name, "field 'tv_app_name'");
    view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
    target.drawableRight = finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
    // title is bound only to the click handler and has no field, which is why reset does not touch
    // it.
    view = finder.findRequiredView(source, R.id.title, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.tvGoto = null;
    target.tvKqt = null;
    target.tvToolbar = null;
    target.drawableLeft = null;
    target.tv_app_version = null;
    target.tv_app_name = null;
    target.drawableRight = null;
  }
}
