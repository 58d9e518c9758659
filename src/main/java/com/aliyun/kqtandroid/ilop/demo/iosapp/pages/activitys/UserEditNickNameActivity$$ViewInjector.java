/*
 * Binds the nickname screen's six views into the target activity's fields. It routes clicks on the
 * back button and the set button to the activity's onViewClicked. inject looks up every view in
 * the source, so the layout has to be in place first. reset clears the same six fields.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class UserEditNickNameActivity$$ViewInjector<T extends UserEditNickNameActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        // The description names both the field and the handler, so a missing view reports which
        // binding failed.
        view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // A debouncing listener drops a click that arrives while an earlier click is still being
        // handled, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.et_usernick, "field 'etUsernick'");
        target.etUsernick = (EditText) finder.castView(view, R.id.et_usernick, "field 'etUsernick'");
        // This id comes from the com.facebook R class, not the app's R class, so the layout must
        // contain a view with that id.
        view = finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, com.facebook.R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
        target.drawableRight = (ImageButton) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
        // Both buttons share one handler, and onViewClicked tells them apart by view id.
        view = finder.findRequiredView(source, R.id.bt_set, "field 'btSet' and method 'onViewClicked'");
        target.btSet = (Button) finder.castView(view, R.id.bt_set, "field 'btSet'");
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
     * Nulls each field that inject assigned; the click listeners set on the views are not removed
     * here.
     */
    @Override public void reset(T target) {
        target.tvToolbar = null;
        target.drawableLeft = null;
        target.etUsernick = null;
        target.title = null;
        target.drawableRight = null;
        target.btSet = null;
    }
}
