/*
 * Binds the second password screen's toolbar title and back button into UserEditPwd1Activity's
 * fields. Back-button clicks go to its onViewClicked. reset clears the two fields that inject
 * assigned.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class UserEditPwd1Activity$$ViewInjector<T extends UserEditPwd1Activity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        // findRequiredView fails when the id is missing from the layout, and the description names
        // both the field and the method.
        view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // The debouncing listener ignores a click that arrives while the previous one is still
        // being handled.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                });
    }

    @Override public void reset(T target) {
        target.tvToolbar = null;
        target.drawableLeft = null;
    }
}
