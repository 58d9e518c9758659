/*
 * Wires the user-data screen to its layout: inject looks up four required views by resource id,
 * casts each to its field type and stores it on the target activity. It then attaches a click
 * listener to six more views, and all of them forward to the same target.onViewClicked, which
 * tells them apart by id. reset clears only the four view fields; the click listeners stay
 * attached to the views.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserDataActvity$$ViewInjector<T extends UserDataActvity> implements ButterKnife.Injector<T> {

    /**
     * source is the view hierarchy being searched. The quoted string passed with each id names the
     * field or method, so the error raised for a missing or wrongly typed view says which binding
     * failed.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        view = finder.findRequiredView(source, R.id.cv_user_icon, "field 'cvUserIcon'");
        target.cvUserIcon = (CircleImageView) finder.castView(view, R.id.cv_user_icon, "field 'cvUserIcon'");
        view = finder.findRequiredView(source, R.id.tv_user_nick, "field 'tvUserNick'");
        target.tvUserNick = (TextView) finder.castView(view, R.id.tv_user_nick, "field 'tvUserNick'");
        view = finder.findRequiredView(source, R.id.tv_user_account, "field 'tvUserAccount'");
        target.tvUserAccount = (TextView) finder.castView(view, R.id.tv_user_account, "field 'tvUserAccount'");
        ((View) finder.findRequiredView(source, R.id.drawableLeft, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
            // DebouncingOnClickListener drops repeat clicks that arrive before the previous one
            // has been handled, so one quick double tap cannot, for example, start the same
            // editing screen twice.
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.ll_edit_user_portrait, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.ll_edit_nick_name, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.ll_edit_region, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.ll_edit_user_pwd, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.ll_delet_user, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Drops the view references so the activity no longer holds them; it does not remove the
     * listeners set in inject.
     */
    @Override public void reset(T target) {
        target.tvToolbar = null;
        target.cvUserIcon = null;
        target.tvUserNick = null;
        target.tvUserAccount = null;
    }
}
