/*
 * Binds the views of OtherSettingsActivity by id when ButterKnife calls inject, and drops those
 * references in reset. Each lookup uses findRequiredView, so a layout that lacks one of these ids
 * fails at inject time instead of leaving a null field. castView then gives each found view the
 * field's declared type. Only the back and next buttons get click listeners, and both forward to
 * the activity's single onViewClicked, which tells them apart by id.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class OtherSettingsActivity$$ViewInjector<T extends com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.OtherSettingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only names the field in the error thrown when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    // drawableLeft is both a field and a click source, so its view gets a listener right after the
    // cast.
    view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
    target.drawableLeft = finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    // DebouncingOnClickListener ignores a second click that arrives before it re-enables itself,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // This id comes from the com.facebook R class, not the app's own R, so the layout must hold a
    // view with that id.
    view = finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.facebook.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
    target.drawableRight = finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
    // sb0 to sb4 are the five switches whose states the activity writes into characters of its
    // flag string.
    view = finder.findRequiredView(source, R.id.sb_0, "field 'sb0'");
    target.sb0 = finder.castView(view, R.id.sb_0, "field 'sb0'");
    view = finder.findRequiredView(source, R.id.sb_1, "field 'sb1'");
    target.sb1 = finder.castView(view, R.id.sb_1, "field 'sb1'");
    view = finder.findRequiredView(source, R.id.sb_2, "field 'sb2'");
    target.sb2 = finder.castView(view, R.id.sb_2, "field 'sb2'");
    view = finder.findRequiredView(source, R.id.sb_3, "field 'sb3'");
    target.sb3 = finder.castView(view, R.id.sb_3, "field 'sb3'");
    view = finder.findRequiredView(source, R.id.sb_4, "field 'sb4'");
    target.sb4 = finder.castView(view, R.id.sb_4, "field 'sb4'");
    view = finder.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = finder.castView(view, R.id.bt_next, "field 'btNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
        // tv1 to tv5 and ll1 to ll5 are the label and row of each switch; the activity sets their
        // text and visibility per device type.
        view = finder.findRequiredView(source, R.id.tv_1, "field 'tv1'");
        target.tv1 = finder.castView(view, R.id.tv_1, "field 'tv1'");
        view = finder.findRequiredView(source, R.id.ll_1, "field 'll1'");
        target.ll1 = finder.castView(view, R.id.ll_1, "field 'll1'");
        view = finder.findRequiredView(source, R.id.tv_2, "field 'tv2'");
        target.tv2 = finder.castView(view, R.id.tv_2, "field 'tv2'");
        view = finder.findRequiredView(source, R.id.ll_2, "field 'll2'");
        target.ll2 = finder.castView(view, R.id.ll_2, "field 'll2'");
        view = finder.findRequiredView(source, R.id.tv_3, "field 'tv3'");
        target.tv3 = finder.castView(view, R.id.tv_3, "field 'tv3'");
        view = finder.findRequiredView(source, R.id.ll_3, "field 'll3'");
        target.ll3 = finder.castView(view, R.id.ll_3, "field 'll3'");
        view = finder.findRequiredView(source, R.id.tv_4, "field 'tv4'");
        target.tv4 = finder.castView(view, R.id.tv_4, "field 'tv4'");
        view = finder.findRequiredView(source, R.id.ll_4, "field 'll4'");
        target.ll4 = finder.castView(view, R.id.ll_4, "field 'll4'");
        view = finder.findRequiredView(source, R.id.tv_5, "field 'tv5'");
        target.tv5 = finder.castView(view, R.id.tv_5, "field 'tv5'");
        view = finder.findRequiredView(source, R.id.ll_5, "field 'll5'");
        target.ll5 = finder.castView(view, R.id.ll_5, "field 'll5'");
  }

  /**
   * Clears each reference that inject set, so the activity holds no views after unbinding; the
   * click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.tvToolbar = null;
    target.drawableLeft = null;
    target.title = null;
    target.drawableRight = null;
    target.sb0 = null;
    target.sb1 = null;
    target.sb2 = null;
    target.sb3 = null;
    target.sb4 = null;
    target.btNext = null;
        target.tv1 = null;
        target.ll1 = null;
        target.tv2 = null;
        target.ll2 = null;
        target.tv3 = null;
        target.ll3 = null;
        target.tv4 = null;
        target.ll4 = null;
        target.tv5 = null;
        target.ll5 = null;
  }
}
