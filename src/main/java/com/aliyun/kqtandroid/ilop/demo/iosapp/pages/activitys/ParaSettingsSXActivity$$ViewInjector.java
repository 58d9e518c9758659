/*
 * Binds the parameter-settings activity's views for ButterKnife. inject finds four required views
 * in the source, casts them into the target's fields, and wires the back button to the target's
 * click handler. reset clears only those four fields.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class ParaSettingsSXActivity$$ViewInjector<T extends ParaSettingsSXActivity>
    implements ButterKnife.Injector<T>
{

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView fails when the id is absent from the source, and the description string
        // names the field in that error; castView then checks the view's type against the field.
        View view = (View) finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        // The title view is looked up by the com.facebook R class's title id, not the app's own R
        // class.
        view = (View) finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, com.facebook.R.id.title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.ll_paras, "field 'll_paras'");
        target.ll_paras = (LinearLayout) finder.castView(view, R.id.ll_paras, "field 'll_paras'");
        view = (View) finder.findRequiredView(source, R.id.rv_para, "field 'rvPara'");
        target.rvPara = (RecyclerView) finder.castView(view, R.id.rv_para, "field 'rvPara'");
        // drawableLeft is never stored in a field; only its click listener is installed.
        View view1 = (View) finder.findRequiredView(source, R.id.drawableLeft, "method 'onViewClicked'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void reset(T t)
    {
        // reset leaves the drawableLeft click listener in place; it nulls just the view fields set
        // by inject.
        t.tvToolbar = null;
        t.title = null;
        t.ll_paras = null;
        t.rvPara = null;
    }

}
