/*
 * Binds the views of an AppActivity and routes their clicks. The generated injector looks up each
 * required view in the source by resource id, casts it into the matching AppActivity field, and
 * attaches a debouncing click listener to twelve of the thirteen views. All twelve listeners
 * forward to the single onViewClicked method. The ViewPager is only bound to its field. reset
 * clears every field that inject set, so the activity stops holding its views after unbinding.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

/**
 * ButterKnife looks this class up by the activity's class name plus the $$ViewInjector suffix.
 * Renaming either class, or changing a field's type or name, breaks the binding.
 */
public class AppActivity$$ViewInjector<T extends AppActivity> implements ButterKnife.Injector<T> {
  /**
   * The finder decides whether source is searched as an activity or as a view. findRequiredView
   * fails with the given description when an id is missing from the layout, so every id here must
   * exist in the inflated layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method, so an error message for a
    // missing view says which binding needed it.
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar' and method 'onViewClicked'");
    target.tvToolbar = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap does not switch pages twice or finish the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
    target.drawableLeft = finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This id comes from a different generated R class, not from the app's own R. The layout must
    // therefore use a view whose id resolves to that same constant.
    view = finder.findRequiredView(source, com.facebook.R.id.title, "field 'title' and method 'onViewClicked'");
    target.title = finder.castView(view, com.facebook.R.id.title, "field 'title'");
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
    view = finder.findRequiredView(source, R.id.ib_dot_1, "field 'ibDot1' and method 'onViewClicked'");
    target.ibDot1 = finder.castView(view, R.id.ib_dot_1, "field 'ibDot1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_dot_2, "field 'ibDot2' and method 'onViewClicked'");
    target.ibDot2 = finder.castView(view, R.id.ib_dot_2, "field 'ibDot2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_dot_3, "field 'ibDot3' and method 'onViewClicked'");
    target.ibDot3 = finder.castView(view, R.id.ib_dot_3, "field 'ibDot3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_dot_4, "field 'ibDot4' and method 'onViewClicked'");
    target.ibDot4 = finder.castView(view, R.id.ib_dot_4, "field 'ibDot4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_dot_5, "field 'ibDot5' and method 'onViewClicked'");
    target.ibDot5 = finder.castView(view, R.id.ib_dot_5, "field 'ibDot5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_dot_6, "field 'ibDot6' and method 'onViewClicked'");
    target.ibDot6 = finder.castView(view, R.id.ib_dot_6, "field 'ibDot6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_dot_7, "field 'ibDot7' and method 'onViewClicked'");
    target.ibDot7 = finder.castView(view, R.id.ib_dot_7, "field 'ibDot7'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_dot_8, "field 'ibDot8' and method 'onViewClicked'");
    target.ibDot8 = finder.castView(view, R.id.ib_dot_8, "field 'ibDot8'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the pager gets no click listener. Its page changes are handled in AppActivity through
    // its adapter and page-change listener.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  /**
   * Sets each injected field back to null. Any later use of these fields before a new inject call
   * will meet a null.
   */
  @Override public void reset(T target) {
    target.tvToolbar = null;
    target.drawableLeft = null;
    target.title = null;
    target.drawableRight = null;
    target.ibDot1 = null;
    target.ibDot2 = null;
    target.ibDot3 = null;
    target.ibDot4 = null;
    target.ibDot5 = null;
    target.ibDot6 = null;
    target.ibDot7 = null;
    target.ibDot8 = null;
    target.viewPager = null;
  }
}
