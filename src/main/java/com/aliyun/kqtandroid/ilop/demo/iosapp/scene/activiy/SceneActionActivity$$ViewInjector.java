/*
 * Binds SceneActionActivity's views from its layout into the activity's package-private fields by
 * resource id. It also routes clicks on the back button and on the right-hand toolbar text to the
 * activity's single onViewClicked handler. reset clears every field that inject set, so the
 * activity keeps no view references after unbinding. Each lookup pairs findRequiredView with
 * castView, so a missing id or a view of the wrong type fails during injection and names the
 * field, instead of failing later.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class SceneActionActivity$$ViewInjector<T extends SceneActionActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // view is a scratch reference reused for each lookup; only the two clickable views get a
        // listener attached before it is reassigned.
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        view = (View) finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // drawableLeft and drawableRight share onViewClicked, which tells them apart by view id;
        // the debouncing listener suppresses rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The title id is taken from com.facebook.R rather than the app's R, so the inflated
        // layout must contain a view with that id.
        view = (View) finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, com.facebook.R.id.title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight' and method 'onViewClicked'");
        target.drawableRight = (TextView) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The option rows, labels and check boxes are bound without listeners; the activity
        // attaches check-change listeners itself in initView.
        view = (View) finder.findRequiredView(source, R.id.ll_action, "field 'llAction'");
        target.llAction = (LinearLayout) finder.castView(view, R.id.ll_action, "field 'llAction'");
        view = (View) finder.findRequiredView(source, R.id.name, "field 'tvname'");
        target.tvname = (TextView) finder.castView(view, R.id.name, "field 'tvname'");
        view = (View) finder.findRequiredView(source, R.id.name_select, "field 'nameSelect'");
        target.nameSelect = (AppCompatCheckBox) finder.castView(view, R.id.name_select, "field 'nameSelect'");
        view = (View) finder.findRequiredView(source, R.id.ll_action_1, "field 'llAction1'");
        target.llAction1 = (LinearLayout) finder.castView(view, R.id.ll_action_1, "field 'llAction1'");
        view = (View) finder.findRequiredView(source, R.id.name_1, "field 'tvname1'");
        target.tvname1 = (TextView) finder.castView(view, R.id.name_1, "field 'tvname1'");
        view = (View) finder.findRequiredView(source, R.id.name_select_1, "field 'nameSelect1'");
        target.nameSelect1 = (AppCompatCheckBox) finder.castView(view, R.id.name_select_1, "field 'nameSelect1'");
        // llAction2 is bound only as a container whose visibility initView toggles; nothing inside
        // it is injected.
        view = (View) finder.findRequiredView(source, R.id.ll_action_2, "field 'llAction2'");
        target.llAction2 = (LinearLayout) finder.castView(view, R.id.ll_action_2, "field 'llAction2'");
    }

    @Override
    public void reset(T t) {
        // Nulls the same eleven fields that inject set; the activity's non-view state such as
        // sceneDevice is left untouched.
        t.tvToolbar = null;
        t.drawableLeft = null;
        t.title = null;
        t.drawableRight = null;
        t.llAction = null;
        t.tvname = null;
        t.nameSelect = null;
        t.llAction1 = null;
        t.tvname1 = null;
        t.nameSelect1 = null;
        t.llAction2 = null;
    }
}
