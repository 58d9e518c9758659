/*
 * Binds the first password screen's toolbar and back button into UserEditPwdActivity's fields. It
 * attaches debounced click listeners to the back button and the next button, and both call
 * onViewClicked. reset clears only the two fields, because the next button has no field.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class UserEditPwdActivity$$ViewInjector<T extends UserEditPwdActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                });
        // The next button is looked up only to attach its listener. No field stores it, so reset
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.bt_next, "method 'onViewClicked'");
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
     * Clears the two fields that inject assigned; the listeners stay on the views.
     */
    @Override public void reset(T target) {
        target.tvToolbar = null;
        target.drawableLeft = null;
    }
}
