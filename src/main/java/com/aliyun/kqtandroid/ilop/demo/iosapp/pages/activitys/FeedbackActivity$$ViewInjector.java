/*
 * Binds FeedbackActivity's eleven view fields from the layout and attaches click handling to seven
 * of them. Each lookup finds the view by ID, casts it to the field's type and stores it on the
 * target. The back button, the five category buttons and the submit button all forward the clicked
 * view through a debounced listener to onViewClicked, which tells them apart by ID. reset nulls
 * the fields again.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class FeedbackActivity$$ViewInjector<T extends FeedbackActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) 
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        // The description names both the field and the method, so a lookup failure reports
        // everything that depends on this ID.
        view = (View) finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // Debouncing drops clicks that follow one another too closely, so a double tap does not
        // run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {target.onViewClicked(p0);
            }
        });
        // As in the FAQ screen, title is resolved with the com.facebook.R ID rather than the app's
        // R class.
        view = (View) finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, com.facebook.R.id.title, "field 'title'");
        // drawableRight is bound but receives no listener.
        view = (View) finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
        target.drawableRight = (ImageButton) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
        // Each category button passes itself to onViewClicked, where its ID selects the list index
        // given to changeBt.
        view = (View) finder.findRequiredView(source, R.id.bt_1, "field 'bt1' and method 'onViewClicked'");
        target.bt1 = (TextView) finder.castView(view, R.id.bt_1, "field 'bt1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.bt_2, "field 'bt2' and method 'onViewClicked'");
        target.bt2 = (TextView) finder.castView(view, R.id.bt_2, "field 'bt2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.bt_3, "field 'bt3' and method 'onViewClicked'");
        target.bt3 = (TextView) finder.castView(view, R.id.bt_3, "field 'bt3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.bt_4, "field 'bt4' and method 'onViewClicked'");
        target.bt4 = (TextView) finder.castView(view, R.id.bt_4, "field 'bt4'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.bt_5, "field 'bt5' and method 'onViewClicked'");
        target.bt5 = (TextView) finder.castView(view, R.id.bt_5, "field 'bt5'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {target.onViewClicked(p0);
            }
        });
        // The text box is only read at submit time, so no listener is attached.
        view = (View) finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
        target.etContent = (EditText) finder.castView(view, R.id.et_content, "field 'etContent'");
        // The submit button uses the same shared handler; validation and the network call happen
        // in onViewClicked.
        view = (View) finder.findRequiredView(source, R.id.bt_tijiao, "field 'btTijiao' and method 'onViewClicked'");
        target.btTijiao = (TextView) finder.castView(view, R.id.bt_tijiao, "field 'btTijiao'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears every field bound above; the listeners stay on the views themselves.
     */
    @Override
    public void reset(T target) 
    {
        target.tvToolbar = null;
        target.drawableLeft = null;
        target.title = null;
        target.drawableRight = null;
        target.bt1 = null;
        target.bt2 = null;
        target.bt3 = null;
        target.bt4 = null;
        target.bt5 = null;
        target.etContent = null;
        target.btTijiao = null;
    }
}
