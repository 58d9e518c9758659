/*
 * Binds the activity's view fields after its layout is inflated. inject looks up each view by
 * resource id through ButterKnife's Finder, casts it to the field's declared type and assigns it;
 * reset clears the same eleven fields. findRequiredView fails when an id is not found, and the
 * quoted description names the field in that error. The drawableLeft button also gets a debounced
 * click listener that forwards to the activity's onViewClicked.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class ParaSettingsSX1Activity$$ViewInjector<T extends ParaSettingsSX1Activity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        // title is looked up with an id from the com.facebook R class rather than the app's own R,
        // so the inflated layout must contain a view with that id or inject fails here.
        view = (View) finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, com.facebook.R.id.title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.ll_paras, "field 'll_paras'");
        target.ll_paras = (LinearLayout) finder.castView(view, R.id.ll_paras, "field 'll_paras'");
        view = (View) finder.findRequiredView(source, R.id.ll_danchijiliang, "field 'll_danchijiliang'");
        target.ll_danchijiliang = (LinearLayout) finder.castView(view, R.id.ll_danchijiliang, "field 'll_danchijiliang'");
        view = (View) finder.findRequiredView(source, R.id.rv_para, "field 'rvPara'");
        target.rvPara = (RecyclerView) finder.castView(view, R.id.rv_para, "field 'rvPara'");
        // The description mentions the method as well because this view is both assigned to a
        // field and given the click listener below.
        view = (View) finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // DebouncingOnClickListener ignores a click that arrives immediately after another, so a
        // fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
        target.drawableRight = (ImageButton) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
        view = (View) finder.findRequiredView(source, R.id.time_start, "field 'tvtimeStart'");
        target.tvtimeStart = (TextView) finder.castView(view, R.id.time_start, "field 'tvtimeStart'");
        view = (View) finder.findRequiredView(source, R.id.time_end, "field 'tvtimeEnd'");
        target.tvtimeEnd = (TextView) finder.castView(view, R.id.time_end, "field 'tvtimeEnd'");
        view = (View) finder.findRequiredView(source, R.id.tv_dianliang, "field 'tvDianliang'");
        target.tvDianliang = (TextView) finder.castView(view, R.id.tv_dianliang, "field 'tvDianliang'");
        view = (View) finder.findRequiredView(source, R.id.tv_query_dianliang, "field 'tvQueryDianliang'");
        target.tvQueryDianliang = (TextView) finder.castView(view, R.id.tv_query_dianliang, "field 'tvQueryDianliang'");
    }

    @Override
    public void reset(T target) {
        target.tvToolbar = null;
        target.title = null;
        target.ll_paras = null;
        target.ll_danchijiliang = null;
        target.rvPara = null;
        target.drawableLeft = null;
        target.drawableRight = null;
        target.tvtimeStart = null;
        target.tvtimeEnd = null;
        target.tvDianliang = null;
        target.tvQueryDianliang = null;
    }
}
