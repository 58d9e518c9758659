/*
 * Binds PrivacyActivity's view fields through ButterKnife. inject looks up each required view by
 * id, casts it into the matching field, and attaches debounced click listeners to the left button,
 * title and body that forward to onViewClicked. reset clears the fields again. findRequiredView
 * fails when an id is missing, so the layout must contain all five ids.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class PrivacyActivity$$ViewInjector<T extends PrivacyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
    target.drawableLeft = finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so
    // onViewClicked is not run twice for one tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // The title id comes from com.facebook.R rather than the app's R, so the layout's title view
    // must use that resource id.
    view = finder.findRequiredView(source, com.facebook.R.id.title, "field 'title' and method 'onViewClicked'");
    target.title = finder.castView(view, com.facebook.R.id.title, "field 'title'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
    target.drawableRight = finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
    view = finder.findRequiredView(source, R.id.tv_body, "field 'tvBody' and method 'onViewClicked'");
    target.tvBody = finder.castView(view, R.id.tv_body, "field 'tvBody'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.tvToolbar = null;
    target.drawableLeft = null;
    target.title = null;
    target.drawableRight = null;
    target.tvBody = null;
  }
}
