/*
 * Binds the views of the MainDFragment layout to that fragment's fields and wires their click
 * handlers. inject looks each view up by resource id through the Finder, casts it to the field's
 * type and stores it on the target. Eight of the views also get a DebouncingOnClickListener that
 * forwards to target.onViewClicked, which then branches on the clicked view's id. reset sets the
 * same twenty fields back to null, so it undoes what inject assigned.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MainDFragment$$ViewInjector<T extends MainDFragment> implements ButterKnife.Injector<T> {
  /**
   * The single local view is reused for every lookup, so each listener has to be attached right
   * after its view is found and before the next lookup overwrites the variable. The third string
   * argument names the field, and the method where one is bound, in the error Butter Knife raises
   * when a required view is absent or cannot be cast to the field's type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft'");
    target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    // The id for title is resolved from com.facebook.R rather than the app's own R, so the
    // inflated layout must contain a view carrying that library's id.
    view = finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, com.facebook.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
    target.drawableRight = (ImageButton) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImage'");
    target.profileImage = (CircleImageView) finder.castView(view, R.id.profile_image, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = (TextView) finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.rl_edit_data, "field 'rlEditData' and method 'onViewClicked'");
    target.rlEditData = (RelativeLayout) finder.castView(view, R.id.rl_edit_data, "field 'rlEditData'");
    // DebouncingOnClickListener suppresses clicks that follow another one too quickly, so a double
    // tap opens at most one screen or dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // p0 is the view that was clicked, so the single onViewClicked method can tell the eight
          // clickable views apart by their ids.
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_messages, "field 'llMessages' and method 'onViewClicked'");
    target.llMessages = (LinearLayout) finder.castView(view, R.id.ll_messages, "field 'llMessages'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // btSuperadmin, btAuthorManage, btUserinfo, btOut, tvVersion and llItem are bound here without
    // a click listener, so taps on them never reach onViewClicked.
    view = finder.findRequiredView(source, R.id.bt_superadmin, "field 'btSuperadmin'");
    target.btSuperadmin = (TextView) finder.castView(view, R.id.bt_superadmin, "field 'btSuperadmin'");
    view = finder.findRequiredView(source, R.id.ll_feedback, "field 'llFeedback' and method 'onViewClicked'");
    target.llFeedback = (LinearLayout) finder.castView(view, R.id.ll_feedback, "field 'llFeedback'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_author_manage, "field 'btAuthorManage'");
    target.btAuthorManage = (TextView) finder.castView(view, R.id.bt_author_manage, "field 'btAuthorManage'");
    view = finder.findRequiredView(source, R.id.ll_faq, "field 'llFaq' and method 'onViewClicked'");
    target.llFaq = (LinearLayout) finder.castView(view, R.id.ll_faq, "field 'llFaq'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_userinfo, "field 'btUserinfo'");
    target.btUserinfo = (TextView) finder.castView(view, R.id.bt_userinfo, "field 'btUserinfo'");
    view = finder.findRequiredView(source, R.id.ll_instructions, "field 'llInstructions' and method 'onViewClicked'");
    target.llInstructions = (LinearLayout) finder.castView(view, R.id.ll_instructions, "field 'llInstructions'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = (TextView) finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.bt_out, "field 'btOut'");
    target.btOut = (TextView) finder.castView(view, R.id.bt_out, "field 'btOut'");
    view = finder.findRequiredView(source, R.id.ll_version, "field 'llVersion' and method 'onViewClicked'");
    target.llVersion = (LinearLayout) finder.castView(view, R.id.ll_version, "field 'llVersion'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
    target.tvLogout = (TextView) finder.castView(view, R.id.tv_logout, "field 'tvLogout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_item, "field 'llItem'");
    target.llItem = (LinearLayout) finder.castView(view, R.id.ll_item, "field 'llItem'");
    // The field name keeps its underscore, and the error description uses that exact spelling.
    view = finder.findRequiredView(source, R.id.ll_kaifazhe, "field 'll_kaifazhe' and method 'onViewClicked'");
    target.ll_kaifazhe = (LinearLayout) finder.castView(view, R.id.ll_kaifazhe, "field 'll_kaifazhe'");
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
   * Each field that inject assigned is cleared, so the target no longer references the views once
   * they are released.
   */
  @Override public void reset(T target) {
    target.drawableLeft = null;
    target.title = null;
    target.drawableRight = null;
    target.profileImage = null;
    target.tvName = null;
    target.tvPhone = null;
    target.rlEditData = null;
    target.llMessages = null;
    target.btSuperadmin = null;
    target.llFeedback = null;
    target.btAuthorManage = null;
    target.llFaq = null;
    target.btUserinfo = null;
    target.llInstructions = null;
    target.tvVersion = null;
    target.btOut = null;
    target.llVersion = null;
    target.tvLogout = null;
    target.llItem = null;
    target.ll_kaifazhe = null;
  }
}
