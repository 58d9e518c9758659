/*
 * Binds AccountCancellationActivity's toolbar title and back button fields, and sends clicks on
 * drawableLeft, bt_next and tv_quxiao to onViewClicked through DebouncingOnClickListener, which
 * merges rapid repeat clicks. Each findRequiredView throws if the layout lacks that id. reset
 * clears only the two fields, because bt_next and tv_quxiao get listeners but no fields.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class AccountCancellationActivity$$ViewInjector<T extends AccountCancellationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
    target.drawableLeft = finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    // drawableLeft is both a field and a click source, so it gets the cast as well as the
    // listener.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_next, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_quxiao, "method 'onViewClicked'");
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
    target.tvToolbar = null;
    target.drawableLeft = null;
  }
}
