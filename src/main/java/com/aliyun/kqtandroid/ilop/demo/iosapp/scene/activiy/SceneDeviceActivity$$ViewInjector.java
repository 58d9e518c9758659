/*
 * Binds SceneDeviceActivity's toolbar, device list, pull-to-refresh container, refresh button and
 * empty-state panel from the layout into the activity's fields. It forwards clicks on the back
 * button and the refresh button to the activity's onViewClicked. reset nulls every field that
 * inject set. Each view passes through findRequiredView and castView, so a missing id or a
 * mismatched type fails during injection and names the field.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SceneDeviceActivity$$ViewInjector<T extends SceneDeviceActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // view is reused as a scratch reference; only drawableLeft and bt_refresh get a listener
        // attached before it is reassigned.
        view = (View) finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        view = (View) finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // The debouncing listener suppresses rapid repeat clicks before calling onViewClicked,
        // which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The title id comes from com.facebook.R rather than the app's R, so the layout must
        // contain a view with that id.
        view = (View) finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, com.facebook.R.id.title, "field 'title'");
        // drawableRight is bound here as an ImageButton with no click listener, unlike the
        // TextView of the same id in SceneActionActivity.
        view = (View) finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
        target.drawableRight = (ImageButton) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
        view = (View) finder.findRequiredView(source, R.id.rv_devices, "field 'rvDevices'");
        target.rvDevices = (RecyclerView) finder.castView(view, R.id.rv_devices, "field 'rvDevices'");
        view = (View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
        target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
        view = (View) finder.findRequiredView(source, R.id.bt_refresh, "field 'btRefresh' and method 'onViewClicked'");
        target.btRefresh = (TextView) finder.castView(view, R.id.bt_refresh, "field 'btRefresh'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // rlNothing gets its click listener from the activity's initBaseData, not from here.
        view = (View) finder.findRequiredView(source, R.id.rl_nothing, "field 'rlNothing'");
        target.rlNothing = (RelativeLayout) finder.castView(view, R.id.rl_nothing, "field 'rlNothing'");
    }

    @Override
    public void reset(T t) {
        // Clears all eight fields that inject set; the presenter, adapter and lists in the
        // activity are untouched.
        t.tvToolbar = null;
        t.drawableLeft = null;
        t.title = null;
        t.drawableRight = null;
        t.rvDevices = null;
        t.refreshLayout = null;
        t.btRefresh = null;
        t.rlNothing = null;
    }
}
