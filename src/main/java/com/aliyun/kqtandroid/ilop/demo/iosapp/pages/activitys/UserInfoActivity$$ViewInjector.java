/*
 * Binds the views of UserInfoActivity's layout to its fields and routes clicks on six views to its
 * single onViewClicked method. inject looks up each view in source by resource id, casts it to the
 * field's widget type and stores it on the target. reset later nulls the six stored fields. All
 * click listeners call the same handler, so onViewClicked tells the views apart by switching on
 * the id.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoActivity$$ViewInjector<T extends UserInfoActivity>
    implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    // drawableLeft is both stored as a field and given a listener, so the view found here is cast
    // for the field and then reused for setOnClickListener.
    view = (View) finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
    target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    // DebouncingOnClickListener drops clicks that arrive too soon after one it has just handled,
    // so a double tap reaches onViewClicked only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.tv_user_nick, "field 'tvUserNick'");
    target.tvUserNick = (TextView) finder.castView(view, R.id.tv_user_nick, "field 'tvUserNick'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_account, "field 'tvUserAccount'");
    target.tvUserAccount = (TextView) finder.castView(view, R.id.tv_user_account, "field 'tvUserAccount'");
    view = (View) finder.findRequiredView(source, R.id.tv_user_region, "field 'tvUserRegion'");
    target.tvUserRegion = (TextView) finder.castView(view, R.id.tv_user_region, "field 'tvUserRegion'");
    view = (View) finder.findRequiredView(source, R.id.cv_user_icon, "field 'cvUserIcon'");
    target.cvUserIcon = (CircleImageView) finder.castView(view, R.id.cv_user_icon, "field 'cvUserIcon'");
    // The ll_ rows below only receive listeners and are not stored on the target, so reset has
    // nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.ll_edit_user_portrait, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.ll_edit_nick_name, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.ll_edit_region, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.ll_edit_user_pwd, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.ll_delet_user, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Only the six field references are cleared; the listeners stay attached to their views.
   */
  @Override
  public void reset(T target) {
    target.tvToolbar = null;
    target.drawableLeft = null;
    target.tvUserNick = null;
    target.tvUserAccount = null;
    target.tvUserRegion = null;
    target.cvUserIcon = null;
  }
}
