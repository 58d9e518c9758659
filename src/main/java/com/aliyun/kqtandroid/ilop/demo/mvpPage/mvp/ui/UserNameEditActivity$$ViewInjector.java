/*
 * Binds the nickname editing screen: inject stores the toolbar title and nickname field on the
 * target, and routes clicks on the save button and the back icon to target.onViewClicked, which
 * tells them apart by id. Each lookup fails with the quoted member name when the id is missing
 * from the layout. reset clears the two fields but leaves the listeners on the views.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class UserNameEditActivity$$ViewInjector<T extends UserNameEditActivity> implements ButterKnife.Injector<T> {

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        view = finder.findRequiredView(source, R.id.et_usernick, "field 'etUsernick'");
        target.etUsernick = (EditText) finder.castView(view, R.id.et_usernick, "field 'etUsernick'");
        ((View) finder.findRequiredView(source, R.id.bt_set, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.drawableLeft, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override public void reset(T target) {
        target.tvToolbar = null;
        target.etUsernick = null;
    }
}
