/*
 * Binds FAQActivity's view fields from the inflated layout and wires its back button, using
 * ButterKnife's Finder to look up each view by ID, cast it to the field's type and store it on the
 * target. inject must run before the activity touches any of these fields, and reset drops the
 * references again once the views are no longer needed.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class FAQActivity$$ViewInjector<T extends FAQActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) 
    {
        View view;
        // findRequiredView fails with the quoted description when the ID is absent from the
        // layout, so every field set here is non-null after inject returns.
        view = (View) finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        view = (View) finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // Only drawableLeft gets a listener. The debouncing wrapper drops clicks that arrive in
        // quick succession and forwards the rest to onViewClicked, which finishes the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {target.onViewClicked(p0);
            }
        });
        // The title ID is taken from com.facebook.R instead of the app's own R class.
        view = (View) finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, com.facebook.R.id.title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
        target.drawableRight = (ImageButton) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
        view = (View) finder.findRequiredView(source, R.id.wv_webview, "field 'wvWebview'");
        target.wvWebview = (WebView) finder.castView(view, R.id.wv_webview, "field 'wvWebview'");
        view = (View) finder.findRequiredView(source, R.id.ll_root, "field 'llRoot'");
        target.llRoot = (LinearLayout) finder.castView(view, R.id.ll_root, "field 'llRoot'");
        view = (View) finder.findRequiredView(source, R.id.pb, "field 'pb'");
        target.pb = (ProgressBar) finder.castView(view, R.id.pb, "field 'pb'");
    }

    @Override
    public void reset(T target) 
    {
        target.tvToolbar = null;
        target.drawableLeft = null;
        target.title = null;
        target.drawableRight = null;
        target.wvWebview = null;
        target.llRoot = null;
        target.pb = null;
    }
}
