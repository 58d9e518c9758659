/*
 * Binds the scene editor activity's view fields and click handlers. inject finds each required
 * view by resource id in the given source, casts it into the matching field on the target, and
 * attaches a debouncing click listener to five of them (drawableLeft, drawableRight, add_action,
 * delet_changj, add_action_1). Each of those listeners forwards to target.onViewClicked. reset
 * nulls every field that inject set, so the two calls pair around the lifetime of the target's
 * views.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy;

import android.view.View;

import butterknife.ButterKnife;

import com.aliyun.kqtandroid.demo.R;

/**
 * The bound fields are package-visible in SceneCreateActivity, so this class must live in the same
 * package to assign them directly; T lets the same injector fill a subclass of the activity.
 */
public class SceneCreateActivity$$ViewInjector<T extends com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy.SceneCreateActivity> implements ButterKnife.Injector<T> {

  /**
   * findRequiredView fails when an id is absent from source, and the quoted string names the field
   * in that error, so every id listed here must exist in the inflated layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
    target.drawableLeft = finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    // DebouncingOnClickListener swallows rapid repeat clicks, so a double tap reaches
    // onViewClicked once; the clicked view is passed on so onViewClicked can switch on its id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // This id comes from a library R class instead of the app's own, so the layout's title view
    // must be declared with that shared id for the lookup to succeed.
    view = finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.facebook.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight' and method 'onViewClicked'");
    target.drawableRight = finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.scene_name, "field 'scene_name'");
    target.scene_name = finder.castView(view, R.id.scene_name, "field 'scene_name'");
    view = finder.findRequiredView(source, R.id.add_action, "field 'addAction' and method 'onViewClicked'");
    target.addAction = finder.castView(view, R.id.add_action, "field 'addAction'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.delet_changj, "field 'deletChangj' and method 'onViewClicked'");
    target.deletChangj = finder.castView(view, R.id.delet_changj, "field 'deletChangj'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.my_frame_layout, "field 'myFrameLayout'");
    target.myFrameLayout = finder.castView(view, R.id.my_frame_layout, "field 'myFrameLayout'");
    view = finder.findRequiredView(source, R.id.add_action_1, "field 'addAction1' and method 'onViewClicked'");
    target.addAction1 = finder.castView(view, R.id.add_action_1, "field 'addAction1'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.my_frame_layout_1, "field 'myFrameLayout1'");
    target.myFrameLayout1 = finder.castView(view, R.id.my_frame_layout_1, "field 'myFrameLayout1'");
    view = finder.findRequiredView(source, R.id.ll_scene_name, "field 'll_scene_name'");
    target.ll_scene_name = finder.castView(view, R.id.ll_scene_name, "field 'll_scene_name'");
    view = finder.findRequiredView(source, R.id.tip_1, "field 'tip_1'");
    target.tip_1 = finder.castView(view, R.id.tip_1, "field 'tip_1'");
    view = finder.findRequiredView(source, R.id.tip_2, "field 'tip_2'");
    target.tip_2 = finder.castView(view, R.id.tip_2, "field 'tip_2'");
  }

  /**
   * Only field references are cleared here; the click listeners set in inject stay attached to the
   * views themselves.
   */
  @Override public void reset(T target) {
    target.tvToolbar = null;
    target.drawableLeft = null;
    target.title = null;
    target.drawableRight = null;
    target.scene_name = null;
    target.addAction = null;
    target.deletChangj = null;
    target.drawerLayout = null;
    target.myFrameLayout = null;
    target.addAction1 = null;
    target.myFrameLayout1 = null;
    target.ll_scene_name = null;
    target.tip_1 = null;
    target.tip_2 = null;
  }
}
