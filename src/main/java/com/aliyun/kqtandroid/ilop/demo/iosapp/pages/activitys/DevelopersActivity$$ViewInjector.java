/*
 * Binds every view that DevelopersActivity uses to the activity's fields and wires its click
 * handling, following ButterKnife's Injector contract. inject looks up each id in source through
 * the Finder, casts the result to the field's type and stores it on target. Six of the views also
 * get a debounced click listener that forwards to target.onViewClicked, where the view id decides
 * what happens. reset sets the same fourteen fields back to null, so the activity can rely on the
 * fields only between inject and reset.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DevelopersActivity$$ViewInjector<T extends com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.DevelopersActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when an id is absent from source, and its description string names the
   * field, and the method where one is bound, so that failure points at the right member. castView
   * casts to the type of the field being assigned, so changing a field's type in the activity
   * changes the cast done here.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener below is attached to whatever view
    // it holds at that moment, which is why each setOnClickListener follows its own lookup.
    View view;
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.tv_toolbar, "field 'tvToolbar'");
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
    target.drawableLeft = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.drawableLeft, "field 'drawableLeft'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the back
    // button reaches onViewClicked once rather than finishing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        // All six listeners call the same handler, and onViewClicked tells them apart by
        // view.getId().
        target.onViewClicked(view);
      }
    });
    // title is looked up with the id constant from com.facebook.R, the only binding here not taken
    // from com.aliyun.kqtandroid.demo.R.
    view = finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.facebook.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.drawableRight, "field 'drawableRight'");
    target.drawableRight = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.drawableRight, "field 'drawableRight'");
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.et_app_version_id, "field 'etAppVersionId'");
    target.etAppVersionId = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.et_app_version_id, "field 'etAppVersionId'");
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.et_app_version_name, "field 'etAppVersionName'");
    target.etAppVersionName = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.et_app_version_name, "field 'etAppVersionName'");
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.et_app_name, "field 'etAppName'");
    target.etAppName = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.et_app_name, "field 'etAppName'");
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.et_message, "field 'etMessage'");
    target.etMessage = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.et_message, "field 'etMessage'");
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.tv_back_results, "field 'tvBackResults'");
    target.tvBackResults = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.tv_back_results, "field 'tvBackResults'");
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.tv_set_version_message, "field 'tvSetVersionMessage' and method 'onViewClicked'");
    target.tvSetVersionMessage = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.tv_set_version_message, "field 'tvSetVersionMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.tv_get_version_message, "field 'tvGetVersionMessage' and method 'onViewClicked'");
    target.tvGetVersionMessage = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.tv_get_version_message, "field 'tvGetVersionMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onViewClicked(view);
      }
    });
    // The three *_now views are bound to TextView fields and are clickable. The activity fills
    // them in initView and copies their text into the matching input on click.
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.et_app_version_id_now, "field 'etAppVersionIdNow' and method 'onViewClicked'");
    target.etAppVersionIdNow = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.et_app_version_id_now, "field 'etAppVersionIdNow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.et_app_version_name_now, "field 'etAppVersionNameNow' and method 'onViewClicked'");
    target.etAppVersionNameNow = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.et_app_version_name_now, "field 'etAppVersionNameNow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, com.aliyun.kqtandroid.demo.R.id.et_app_name_now, "field 'etAppNameNow' and method 'onViewClicked'");
    target.etAppNameNow = finder.castView(view, com.aliyun.kqtandroid.demo.R.id.et_app_name_now, "field 'etAppNameNow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onViewClicked(view);
      }
    });
  }

  /**
   * Clears exactly the fields inject assigned. The click listeners stay attached to the views
   * themselves, because only the activity's references are dropped.
   */
  @Override public void reset(T target) {
    target.tvToolbar = null;
    target.drawableLeft = null;
    target.title = null;
    target.drawableRight = null;
    target.etAppVersionId = null;
    target.etAppVersionName = null;
    target.etAppName = null;
    target.etMessage = null;
    target.tvBackResults = null;
    target.tvSetVersionMessage = null;
    target.tvGetVersionMessage = null;
    target.etAppVersionIdNow = null;
    target.etAppVersionNameNow = null;
    target.etAppNameNow = null;
  }
}
