/*
 * Binds the views of ParaSettingsActivity's layout to that activity's fields, wires four click
 * handlers, and clears the fields again on reset. inject looks up each id in source through the
 * Finder, casts the view to the field's declared type and stores it on target; reset drops those
 * references. Because inject writes 53 fields of the activity directly, those fields must stay
 * visible to this class, and their declared types must match the casts here. The text passed with
 * each lookup names the bound field or method and only serves to describe a failed lookup or cast,
 * so it should stay in step with the member names.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.IndicatorSeek.IndicatorSeekBar;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;

/**
 * The type parameter lets the same binder serve ParaSettingsActivity or a subclass of it, since
 * only fields and the onViewClicked method declared on ParaSettingsActivity are touched.
 */
public class ParaSettingsActivity$$ViewInjector<T extends ParaSettingsActivity> implements ButterKnife.Injector<T> {
    /**
     * Bindings run in layout order through one shared local; a missing id makes findRequiredView
     * throw and a view of another class makes castView throw, so removing or retyping any of these
     * ids in the layout stops injection at that point and leaves every later field unset.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for every lookup, so each click listener has to be attached before the next
        // findRequiredView overwrites this variable.
        View view;
        view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = (TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
        // The description names both the field and onViewClicked because this one view is stored
        // in a field and also gets a click listener.
        view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
        target.drawableLeft = (ImageButton) finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
        // Attached right after the cast, while view still holds drawableLeft; the debouncing
        // listener ignores a repeat click that comes before the previous one is processed, then
        // passes the clicked view to onViewClicked, which tells the sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This id is taken from com.facebook.R instead of the app's R, so the layout must contain
        // a view carrying that library id for the lookup to succeed.
        view = finder.findRequiredView(source, com.facebook.R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, com.facebook.R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
        target.drawableRight = (ImageButton) finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
        // Bound as a field only; no listener is set for it here, so any click handling for this
        // button has to be wired by the activity itself.
        view = finder.findRequiredView(source, R.id.bt_tijiao, "field 'btTijiao'");
        target.btTijiao = (Button) finder.castView(view, R.id.bt_tijiao, "field 'btTijiao'");
        // Fields switchButton1 to switchButton8 map to ids switch_button, switch_button2 up to
        // switch_button8; the first id has no digit, so a rename that follows the numbered pattern
        // would miss it.
        view = finder.findRequiredView(source, R.id.switch_button, "field 'switchButton1'");
        target.switchButton1 = (SwitchIosButton) finder.castView(view, R.id.switch_button, "field 'switchButton1'");
        view = finder.findRequiredView(source, R.id.tv_name1, "field 'tvName1'");
        target.tvName1 = (TextView) finder.castView(view, R.id.tv_name1, "field 'tvName1'");
        view = finder.findRequiredView(source, R.id.tv_name2, "field 'tvName2'");
        target.tvName2 = (TextView) finder.castView(view, R.id.tv_name2, "field 'tvName2'");
        view = finder.findRequiredView(source, R.id.switch_button2, "field 'switchButton2'");
        target.switchButton2 = (SwitchIosButton) finder.castView(view, R.id.switch_button2, "field 'switchButton2'");
        // ll1 to ll8 and llSab1 to llSab4 are cast to LinearLayout, so the matching layout
        // elements must be LinearLayout or a subclass.
        view = finder.findRequiredView(source, R.id.ll_1, "field 'll1'");
        target.ll1 = (LinearLayout) finder.castView(view, R.id.ll_1, "field 'll1'");
        view = finder.findRequiredView(source, R.id.ll_2, "field 'll2'");
        target.ll2 = (LinearLayout) finder.castView(view, R.id.ll_2, "field 'll2'");
        // Each of the four groups binds a min label, an IndicatorSeekBar and a max label; the
        // casts require every sb_ id to be an IndicatorSeekBar in the layout.
        view = finder.findRequiredView(source, R.id.tv_min1, "field 'tvMin1'");
        target.tvMin1 = (TextView) finder.castView(view, R.id.tv_min1, "field 'tvMin1'");
        view = finder.findRequiredView(source, R.id.sb_1, "field 'sb1'");
        target.sb1 = (IndicatorSeekBar) finder.castView(view, R.id.sb_1, "field 'sb1'");
        view = finder.findRequiredView(source, R.id.tv_max1, "field 'tvMax1'");
        target.tvMax1 = (TextView) finder.castView(view, R.id.tv_max1, "field 'tvMax1'");
        view = finder.findRequiredView(source, R.id.tv_min2, "field 'tvMin2'");
        target.tvMin2 = (TextView) finder.castView(view, R.id.tv_min2, "field 'tvMin2'");
        view = finder.findRequiredView(source, R.id.sb_2, "field 'sb2'");
        target.sb2 = (IndicatorSeekBar) finder.castView(view, R.id.sb_2, "field 'sb2'");
        view = finder.findRequiredView(source, R.id.tv_max2, "field 'tvMax2'");
        target.tvMax2 = (TextView) finder.castView(view, R.id.tv_max2, "field 'tvMax2'");
        view = finder.findRequiredView(source, R.id.ll_3, "field 'll3'");
        target.ll3 = (LinearLayout) finder.castView(view, R.id.ll_3, "field 'll3'");
        view = finder.findRequiredView(source, R.id.ll_4, "field 'll4'");
        target.ll4 = (LinearLayout) finder.castView(view, R.id.ll_4, "field 'll4'");
        view = finder.findRequiredView(source, R.id.tv_name3, "field 'tvName3'");
        target.tvName3 = (TextView) finder.castView(view, R.id.tv_name3, "field 'tvName3'");
        view = finder.findRequiredView(source, R.id.switch_button3, "field 'switchButton3'");
        target.switchButton3 = (SwitchIosButton) finder.castView(view, R.id.switch_button3, "field 'switchButton3'");
        view = finder.findRequiredView(source, R.id.tv_min3, "field 'tvMin3'");
        target.tvMin3 = (TextView) finder.castView(view, R.id.tv_min3, "field 'tvMin3'");
        view = finder.findRequiredView(source, R.id.sb_3, "field 'sb3'");
        target.sb3 = (IndicatorSeekBar) finder.castView(view, R.id.sb_3, "field 'sb3'");
        view = finder.findRequiredView(source, R.id.tv_max3, "field 'tvMax3'");
        target.tvMax3 = (TextView) finder.castView(view, R.id.tv_max3, "field 'tvMax3'");
        view = finder.findRequiredView(source, R.id.tv_name4, "field 'tvName4'");
        target.tvName4 = (TextView) finder.castView(view, R.id.tv_name4, "field 'tvName4'");
        view = finder.findRequiredView(source, R.id.switch_button4, "field 'switchButton4'");
        target.switchButton4 = (SwitchIosButton) finder.castView(view, R.id.switch_button4, "field 'switchButton4'");
        view = finder.findRequiredView(source, R.id.tv_min4, "field 'tvMin4'");
        target.tvMin4 = (TextView) finder.castView(view, R.id.tv_min4, "field 'tvMin4'");
        view = finder.findRequiredView(source, R.id.sb_4, "field 'sb4'");
        target.sb4 = (IndicatorSeekBar) finder.castView(view, R.id.sb_4, "field 'sb4'");
        view = finder.findRequiredView(source, R.id.tv_max4, "field 'tvMax4'");
        target.tvMax4 = (TextView) finder.castView(view, R.id.tv_max4, "field 'tvMax4'");
        view = finder.findRequiredView(source, R.id.tv_name5, "field 'tvName5'");
        target.tvName5 = (TextView) finder.castView(view, R.id.tv_name5, "field 'tvName5'");
        view = finder.findRequiredView(source, R.id.switch_button5, "field 'switchButton5'");
        target.switchButton5 = (SwitchIosButton) finder.castView(view, R.id.switch_button5, "field 'switchButton5'");
        view = finder.findRequiredView(source, R.id.ll_5, "field 'll5'");
        target.ll5 = (LinearLayout) finder.castView(view, R.id.ll_5, "field 'll5'");
        view = finder.findRequiredView(source, R.id.tv_name6, "field 'tvName6'");
        target.tvName6 = (TextView) finder.castView(view, R.id.tv_name6, "field 'tvName6'");
        view = finder.findRequiredView(source, R.id.switch_button6, "field 'switchButton6'");
        target.switchButton6 = (SwitchIosButton) finder.castView(view, R.id.switch_button6, "field 'switchButton6'");
        view = finder.findRequiredView(source, R.id.ll_6, "field 'll6'");
        target.ll6 = (LinearLayout) finder.castView(view, R.id.ll_6, "field 'll6'");
        view = finder.findRequiredView(source, R.id.tv_name7, "field 'tvName7'");
        target.tvName7 = (TextView) finder.castView(view, R.id.tv_name7, "field 'tvName7'");
        view = finder.findRequiredView(source, R.id.switch_button7, "field 'switchButton7'");
        target.switchButton7 = (SwitchIosButton) finder.castView(view, R.id.switch_button7, "field 'switchButton7'");
        view = finder.findRequiredView(source, R.id.ll_7, "field 'll7'");
        target.ll7 = (LinearLayout) finder.castView(view, R.id.ll_7, "field 'll7'");
        view = finder.findRequiredView(source, R.id.tv_name8, "field 'tvName8'");
        target.tvName8 = (TextView) finder.castView(view, R.id.tv_name8, "field 'tvName8'");
        view = finder.findRequiredView(source, R.id.switch_button8, "field 'switchButton8'");
        target.switchButton8 = (SwitchIosButton) finder.castView(view, R.id.switch_button8, "field 'switchButton8'");
        view = finder.findRequiredView(source, R.id.ll_8, "field 'll8'");
        target.ll8 = (LinearLayout) finder.castView(view, R.id.ll_8, "field 'll8'");
        view = finder.findRequiredView(source, R.id.ll_sab_1, "field 'llSab1'");
        target.llSab1 = (LinearLayout) finder.castView(view, R.id.ll_sab_1, "field 'llSab1'");
        view = finder.findRequiredView(source, R.id.ll_sab_2, "field 'llSab2'");
        target.llSab2 = (LinearLayout) finder.castView(view, R.id.ll_sab_2, "field 'llSab2'");
        view = finder.findRequiredView(source, R.id.ll_sab_3, "field 'llSab3'");
        target.llSab3 = (LinearLayout) finder.castView(view, R.id.ll_sab_3, "field 'llSab3'");
        view = finder.findRequiredView(source, R.id.ll_sab_4, "field 'llSab4'");
        target.llSab4 = (LinearLayout) finder.castView(view, R.id.ll_sab_4, "field 'llSab4'");
        // tvNameF numbering starts at 2 and has no first entry, so these indexes do not line up
        // with the tvName fields above.
        view = finder.findRequiredView(source, R.id.tv_name_f_2, "field 'tvNameF2'");
        target.tvNameF2 = (TextView) finder.castView(view, R.id.tv_name_f_2, "field 'tvNameF2'");
        view = finder.findRequiredView(source, R.id.tv_name_f_3, "field 'tvNameF3'");
        target.tvNameF3 = (TextView) finder.castView(view, R.id.tv_name_f_3, "field 'tvNameF3'");
        view = finder.findRequiredView(source, R.id.tv_name_f_4, "field 'tvNameF4'");
        target.tvNameF4 = (TextView) finder.castView(view, R.id.tv_name_f_4, "field 'tvNameF4'");
        // From here on the field names keep the snake_case of their ids, and each description
        // repeats that exact field name.
        view = finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'");
        target.tv_tip = (TextView) finder.castView(view, R.id.tv_tip, "field 'tv_tip'");
        view = finder.findRequiredView(source, R.id.ll_danchijiliang, "field 'll_danchijiliang'");
        target.ll_danchijiliang = (LinearLayout) finder.castView(view, R.id.ll_danchijiliang, "field 'll_danchijiliang'");
        // time_start and time_end are TextViews that are both stored in fields and forward clicks
        // to onViewClicked, like drawableLeft.
        view = finder.findRequiredView(source, R.id.time_start, "field 'time_start' and method 'onViewClicked'");
        target.time_start = (TextView) finder.castView(view, R.id.time_start, "field 'time_start'");
        // Must be set before view is reassigned by the next lookup; placed after it, this listener
        // would end up on time_end.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.time_end, "field 'time_end' and method 'onViewClicked'");
        target.time_end = (TextView) finder.castView(view, R.id.time_end, "field 'time_end'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_dianliang, "field 'tv_dianliang'");
        target.tv_dianliang = (TextView) finder.castView(view, R.id.tv_dianliang, "field 'tv_dianliang'");
        // Only a click handler is bound for this id, with no field, which is why reset has nothing
        // to clear for it; the view is still required, so the layout must contain it.
        view = finder.findRequiredView(source, R.id.tv_query_dianliang, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Nulls every field that inject set, in the same order; the click listeners stay on the views
     * and still hold a reference to target.
     */
    @Override public void reset(T target) {
        target.tvToolbar = null;
        target.drawableLeft = null;
        target.title = null;
        target.drawableRight = null;
        target.btTijiao = null;
        target.switchButton1 = null;
        target.tvName1 = null;
        target.tvName2 = null;
        target.switchButton2 = null;
        target.ll1 = null;
        target.ll2 = null;
        target.tvMin1 = null;
        target.sb1 = null;
        target.tvMax1 = null;
        target.tvMin2 = null;
        target.sb2 = null;
        target.tvMax2 = null;
        target.ll3 = null;
        target.ll4 = null;
        target.tvName3 = null;
        target.switchButton3 = null;
        target.tvMin3 = null;
        target.sb3 = null;
        target.tvMax3 = null;
        target.tvName4 = null;
        target.switchButton4 = null;
        target.tvMin4 = null;
        target.sb4 = null;
        target.tvMax4 = null;
        target.tvName5 = null;
        target.switchButton5 = null;
        target.ll5 = null;
        target.tvName6 = null;
        target.switchButton6 = null;
        target.ll6 = null;
        target.tvName7 = null;
        target.switchButton7 = null;
        target.ll7 = null;
        target.tvName8 = null;
        target.switchButton8 = null;
        target.ll8 = null;
        target.llSab1 = null;
        target.llSab2 = null;
        target.llSab3 = null;
        target.llSab4 = null;
        target.tvNameF2 = null;
        target.tvNameF3 = null;
        target.tvNameF4 = null;
        target.tv_tip = null;
        target.ll_danchijiliang = null;
        target.time_start = null;
        target.time_end = null;
        target.tv_dianliang = null;
    }
}
