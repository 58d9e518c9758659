/*
 * Binds the eight guide ImageViews of an AppFragment layout to its ivGuide1 to ivGuide8 fields,
 * and clears them again. ButterKnife calls inject with a Finder and the source that holds the
 * inflated views, and calls reset when the bindings are released. AppFragment.initView reads these
 * fields, so it only sees real views once inject has run.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.aliyun.kqtandroid.demo.R;

public class AppFragment$$ViewInjector<T extends AppFragment> implements ButterKnife.Injector<T> {

  /**
   * findRequiredView throws if the layout lacks an id, rather than returning null. castView then
   * checks that the view is an ImageView. The quoted text names the field in those error messages.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_guide_1, "field 'ivGuide1'");
    target.ivGuide1 = (ImageView) finder.castView(view, R.id.iv_guide_1, "field 'ivGuide1'");
    view = (View) finder.findRequiredView(source, R.id.iv_guide_2, "field 'ivGuide2'");
    target.ivGuide2 = (ImageView) finder.castView(view, R.id.iv_guide_2, "field 'ivGuide2'");
    view = (View) finder.findRequiredView(source, R.id.iv_guide_3, "field 'ivGuide3'");
    target.ivGuide3 = (ImageView) finder.castView(view, R.id.iv_guide_3, "field 'ivGuide3'");
    view = (View) finder.findRequiredView(source, R.id.iv_guide_4, "field 'ivGuide4'");
    target.ivGuide4 = (ImageView) finder.castView(view, R.id.iv_guide_4, "field 'ivGuide4'");
    view = (View) finder.findRequiredView(source, R.id.iv_guide_5, "field 'ivGuide5'");
    target.ivGuide5 = (ImageView) finder.castView(view, R.id.iv_guide_5, "field 'ivGuide5'");
    view = (View) finder.findRequiredView(source, R.id.iv_guide_6, "field 'ivGuide6'");
    target.ivGuide6 = (ImageView) finder.castView(view, R.id.iv_guide_6, "field 'ivGuide6'");
    view = (View) finder.findRequiredView(source, R.id.iv_guide_7, "field 'ivGuide7'");
    target.ivGuide7 = (ImageView) finder.castView(view, R.id.iv_guide_7, "field 'ivGuide7'");
    view = (View) finder.findRequiredView(source, R.id.iv_guide_8, "field 'ivGuide8'");
    target.ivGuide8 = (ImageView) finder.castView(view, R.id.iv_guide_8, "field 'ivGuide8'");
  }

  /**
   * Nulls all eight fields so the fragment stops holding the views once they are unbound.
   */
  @Override public void reset(T target) {
    target.ivGuide1 = null;
    target.ivGuide2 = null;
    target.ivGuide3 = null;
    target.ivGuide4 = null;
    target.ivGuide5 = null;
    target.ivGuide6 = null;
    target.ivGuide7 = null;
    target.ivGuide8 = null;
  }
}
