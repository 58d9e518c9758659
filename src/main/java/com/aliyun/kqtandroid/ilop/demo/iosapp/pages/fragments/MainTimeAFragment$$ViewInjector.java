/*
 * Binds the views of MainTimeAFragment's inflated layout into its package-visible fields through
 * ButterKnife and wires two click targets back to the fragment. inject looks up each required id
 * in the given source, casts it to the field's declared type and stores it. It also gives
 * bt_refresh and rl_nothing debounced listeners that both call onViewClicked. reset nulls every
 * bound field so the fragment keeps no references to views after unbinding.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainTimeAFragment$$ViewInjector<T extends MainTimeAFragment> implements ButterKnife.Injector<T> {
    /**
     * Each id is looked up with findRequiredView, so an id missing from the layout makes
     * ButterKnife fail here instead of leaving the field null. The description string is used only
     * in that failure message.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rlv_message, "field 'rlvMessage'");
        target.rlvMessage = finder.castView(view, R.id.rlv_message, "field 'rlvMessage'");
        view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
        // This view receives a field and a click handler, so the lookup is kept in view and reused
        // for the listener below.
        view = finder.findRequiredView(source, R.id.bt_refresh, "field 'btRefresh' and method 'onViewClicked'");
        target.btRefresh = finder.castView(view, R.id.bt_refresh, "field 'btRefresh'");
        // DebouncingOnClickListener drops a click that arrives while another click is still being
        // dispatched, so a double tap starts only one reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onViewClicked(p0);
            }
        });
        // rl_nothing shares onViewClicked with bt_refresh; the fragment tells the two apart by
        // view id.
        view = finder.findRequiredView(source, R.id.rl_nothing, "field 'rlNothing' and method 'onViewClicked'");
        target.rlNothing = finder.castView(view, R.id.rl_nothing, "field 'rlNothing'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_time_k1_loudian_1, "field 'tvTimeK1Loudian1'");
        target.tvTimeK1Loudian1 = finder.castView(view, R.id.tv_time_k1_loudian_1, "field 'tvTimeK1Loudian1'");
        view = finder.findRequiredView(source, R.id.ll_time_k1_loudian_1, "field 'llTimeK1Loudian1'");
        target.llTimeK1Loudian1 = finder.castView(view, R.id.ll_time_k1_loudian_1, "field 'llTimeK1Loudian1'");
        view = finder.findRequiredView(source, R.id.time_str, "field 'timeStr'");
        target.timeStr = finder.castView(view, R.id.time_str, "field 'timeStr'");
        view = finder.findRequiredView(source, R.id.tv_action, "field 'tvAction'");
        target.tvAction = finder.castView(view, R.id.tv_action, "field 'tvAction'");
        view = finder.findRequiredView(source, R.id.tv_time_h_m, "field 'tvTimeHM'");
        target.tvTimeHM = finder.castView(view, R.id.tv_time_h_m, "field 'tvTimeHM'");
        view = finder.findRequiredView(source, R.id.ll_edit_time, "field 'llEditTime'");
        target.llEditTime = finder.castView(view, R.id.ll_edit_time, "field 'llEditTime'");
        view = finder.findRequiredView(source, R.id.sb_1, "field 'sb1'");
        target.sb1 = finder.castView(view, R.id.sb_1, "field 'sb1'");
        view = finder.findRequiredView(source, R.id.ll_time_k1_loudian_2, "field 'llTimeK1Loudian2'");
        target.llTimeK1Loudian2 = finder.castView(view, R.id.ll_time_k1_loudian_2, "field 'llTimeK1Loudian2'");
    }

    /**
     * Nulls the same twelve fields that inject fills. Any code that touches a bound field after
     * reset would get null.
     */
    @Override public void reset(T target) {
        target.rlvMessage = null;
        target.refreshLayout = null;
        target.btRefresh = null;
        target.rlNothing = null;
        target.tvTimeK1Loudian1 = null;
        target.llTimeK1Loudian1 = null;
        target.timeStr = null;
        target.tvAction = null;
        target.tvTimeHM = null;
        target.llEditTime = null;
        target.sb1 = null;
        target.llTimeK1Loudian2 = null;
    }
}
