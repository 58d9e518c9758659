/*
 * Binds the fragment's layout views by id into its package-visible fields and routes clicks on
 * ll_gongxiang, ll_tongzhi and tv_zoomL to the fragment's single onViewClicked handler. inject
 * must run on the inflated view before any fragment code reads these fields. reset nulls the same
 * seventeen fields that inject fills.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.view.ColumnChartView;

public class DeviceDetailsBFragment$$ViewInjector<T extends com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.DeviceDetailsBFragment> implements ButterKnife.Injector<T> {

  /**
   * The one local view is reused for every lookup. Each findRequiredView looks the id up in
   * source, and the description string names the field for the library's missing-view error.
   * castView then converts the view to the target field's declared type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_gongxiang, "field 'btGongxiang'");
    target.btGongxiang = finder.castView(view, R.id.bt_gongxiang, "field 'btGongxiang'");
    // This id resolves through com.facebook.R rather than the app's own R class, so the lookup
    // uses whatever integer that class holds for scrollView.
    view = finder.findRequiredView(source, com.facebook.R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, com.facebook.R.id.scrollView, "field 'scrollView'");
    // The click listener is attached right after the cast, while view still holds this layout's
    // view, and before view is reassigned to the next lookup.
    view = finder.findRequiredView(source, R.id.ll_gongxiang, "field 'llGongxiang' and method 'onViewClicked'");
    target.llGongxiang = finder.castView(view, R.id.ll_gongxiang, "field 'llGongxiang'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // All three clickable views forward to the same target method, which then branches on the
        // clicked view's id.
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_tongzhi, "field 'btTongzhi'");
    target.btTongzhi = finder.castView(view, R.id.bt_tongzhi, "field 'btTongzhi'");
    view = finder.findRequiredView(source, R.id.ll_tongzhi, "field 'llTongzhi' and method 'onViewClicked'");
    target.llTongzhi = finder.castView(view, R.id.ll_tongzhi, "field 'llTongzhi'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_color1, "field 'tvColor1'");
    target.tvColor1 = finder.castView(view, R.id.tv_color1, "field 'tvColor1'");
    view = finder.findRequiredView(source, R.id.tv_yongdian1, "field 'tvYongdian1'");
    target.tvYongdian1 = finder.castView(view, R.id.tv_yongdian1, "field 'tvYongdian1'");
    view = finder.findRequiredView(source, R.id.tv_color2, "field 'tvColor2'");
    target.tvColor2 = finder.castView(view, R.id.tv_color2, "field 'tvColor2'");
    view = finder.findRequiredView(source, R.id.tv_yongdian2, "field 'tvYongdian2'");
    target.tvYongdian2 = finder.castView(view, R.id.tv_yongdian2, "field 'tvYongdian2'");
    view = finder.findRequiredView(source, R.id.tv_to_more, "field 'tv_to_more'");
    target.tv_to_more = finder.castView(view, R.id.tv_to_more, "field 'tv_to_more'");
    view = finder.findRequiredView(source, R.id.tv_totle1, "field 'tv_totle1'");
    target.tv_totle1 = finder.castView(view, R.id.tv_totle1, "field 'tv_totle1'");
    view = finder.findRequiredView(source, R.id.tv_totle2, "field 'tv_totle2'");
    target.tv_totle2 = finder.castView(view, R.id.tv_totle2, "field 'tv_totle2'");
    view = finder.findRequiredView(source, R.id.tv_totle3, "field 'tv_totle3'");
    target.tv_totle3 = finder.castView(view, R.id.tv_totle3, "field 'tv_totle3'");
    view = finder.findRequiredView(source, R.id.tv_zoomL, "field 'tv_zoomL' and method 'onViewClicked'");
    target.tv_zoomL = finder.castView(view, R.id.tv_zoomL, "field 'tv_zoomL'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_totle2, "field 'll_totle2'");
    target.ll_totle2 = finder.castView(view, R.id.ll_totle2, "field 'll_totle2'");
    view = finder.findRequiredView(source, R.id.ll_totle1, "field 'll_totle1'");
    target.ll_totle1 = finder.castView(view, R.id.ll_totle1, "field 'll_totle1'");
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.chart, "field 'chart'");
  }

  /**
   * Only the field references are cleared. The click listeners set during inject stay attached to
   * the views themselves.
   */
  @Override public void reset(T target) {
    target.btGongxiang = null;
    target.scrollView = null;
    target.llGongxiang = null;
    target.btTongzhi = null;
    target.llTongzhi = null;
    target.tvColor1 = null;
    target.tvYongdian1 = null;
    target.tvColor2 = null;
    target.tvYongdian2 = null;
    target.tv_to_more = null;
    target.tv_totle1 = null;
    target.tv_totle2 = null;
    target.tv_totle3 = null;
    target.tv_zoomL = null;
    target.ll_totle2 = null;
    target.ll_totle1 = null;
    target.chart = null;
  }
}
