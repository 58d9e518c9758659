/*
 * Binds each view that MainActivity works with, looking it up by resource id in the given source,
 * casting it to the field's type and storing it on the activity. For thirteen of these views it
 * also attaches a click listener that forwards to the activity's single onViewClicked handler,
 * which tells them apart by view id. inject must run before the activity reads any of these
 * fields, and reset later drops every field reference that inject set. The quoted text passed with
 * each lookup names the field, and the method where one is wired, so a failed lookup or cast
 * reports which binding failed.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.ControlScrollViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type parameter lets one injector bind MainActivity or any subclass of it, since every write
 * goes through the target's package-visible fields.
 */
public class MainActivity$$ViewInjector<T extends MainActivity>
        implements ButterKnife.Injector<T> {
    /**
     * Each lookup uses findRequiredView, so a layout lacking one of these ids makes injection
     * throw rather than leave a field null. castView likewise throws when the view found is not of
     * the field's type, for example if R.id.drawer_layout were a plain LinearLayout.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The one local view is reused for every binding, so each find, cast and listener step
        // must stay together: a listener attached later goes to whatever view the variable holds
        // at that moment.
        View view = (View) finder.findRequiredView(source, R.id.iv_5, "field 'iv5'");
        target.iv5 = ((ImageView) finder.castView(view, R.id.iv_5, "field 'iv5'"));
        view = (View) finder.findRequiredView(source, R.id.tv_5, "field 'tv5'");
        target.tv5 = ((TextView) finder.castView(view, R.id.tv_5, "field 'tv5'"));
        // The description names the method too, because this view is both stored in rl5 and wired
        // to onViewClicked; the listener below goes on the same view found here.
        view = (View) finder.findRequiredView(source, R.id.rl_5, "field 'rl5' and method 'onViewClicked'");
        target.rl5 = ((RelativeLayout) finder.castView(view, R.id.rl_5, "field 'rl5'"));
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a
        // double tap on a tab does not run the handler twice. target is final so the anonymous
        // listener can capture it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The pager holding the tab pages; MainActivity sets its adapter and current item only
        // after injection has filled this field.
        view = (View) finder.findRequiredView(source, R.id.mydevice_viewpaper, "field 'mydeviceViewpaper'");
        target.mydeviceViewpaper = ((ControlScrollViewPager) finder.castView(view, R.id.mydevice_viewpaper, "field 'mydeviceViewpaper'"));
        view = (View) finder.findRequiredView(source, R.id.iv_1, "field 'iv1'");
        target.iv1 = ((ImageView) finder.castView(view, R.id.iv_1, "field 'iv1'"));
        view = (View) finder.findRequiredView(source, R.id.tv_1, "field 'tv1'");
        target.tv1 = ((TextView) finder.castView(view, R.id.tv_1, "field 'tv1'"));
        view = (View) finder.findRequiredView(source, R.id.rl_1, "field 'rl1' and method 'onViewClicked'");
        target.rl1 = ((RelativeLayout) finder.castView(view, R.id.rl_1, "field 'rl1'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_2, "field 'iv2'");
        target.iv2 = ((ImageView) finder.castView(view, R.id.iv_2, "field 'iv2'"));
        view = (View) finder.findRequiredView(source, R.id.tv_2, "field 'tv2'");
        target.tv2 = ((TextView) finder.castView(view, R.id.tv_2, "field 'tv2'"));
        view = (View) finder.findRequiredView(source, R.id.rl_2, "field 'rl2' and method 'onViewClicked'");
        target.rl2 = ((RelativeLayout) finder.castView(view, R.id.rl_2, "field 'rl2'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_3, "field 'iv3'");
        target.iv3 = ((ImageView) finder.castView(view, R.id.iv_3, "field 'iv3'"));
        view = (View) finder.findRequiredView(source, R.id.tv_3, "field 'tv3'");
        target.tv3 = ((TextView) finder.castView(view, R.id.tv_3, "field 'tv3'"));
        view = (View) finder.findRequiredView(source, R.id.rl_3, "field 'rl3' and method 'onViewClicked'");
        target.rl3 = ((RelativeLayout) finder.castView(view, R.id.rl_3, "field 'rl3'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here the drawer's profile and menu views are bound. The profile image, name, phone
        // and the bt* labels get no listener, so clicks on them never reach onViewClicked.
        view = (View) finder.findRequiredView(source, R.id.profile_image, "field 'profileImage'");
        target.profileImage = ((CircleImageView) finder.castView(view, R.id.profile_image, "field 'profileImage'"));
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = ((TextView) finder.castView(view, R.id.tv_name, "field 'tvName'"));
        view = (View) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
        target.tvPhone = ((TextView) finder.castView(view, R.id.tv_phone, "field 'tvPhone'"));
        view = (View) finder.findRequiredView(source, R.id.bt_superadmin, "field 'btSuperadmin'");
        target.btSuperadmin = ((TextView) finder.castView(view, R.id.bt_superadmin, "field 'btSuperadmin'"));
        view = (View) finder.findRequiredView(source, R.id.bt_author_manage, "field 'btAuthorManage'");
        target.btAuthorManage = ((TextView) finder.castView(view, R.id.bt_author_manage, "field 'btAuthorManage'"));
        view = (View) finder.findRequiredView(source, R.id.bt_userinfo, "field 'btUserinfo'");
        target.btUserinfo = ((TextView) finder.castView(view, R.id.bt_userinfo, "field 'btUserinfo'"));
        view = (View) finder.findRequiredView(source, R.id.bt_out, "field 'btOut'");
        target.btOut = ((TextView) finder.castView(view, R.id.bt_out, "field 'btOut'"));
        view = (View) finder.findRequiredView(source, R.id.ll_item, "field 'llItem'");
        target.llItem = ((LinearLayout) finder.castView(view, R.id.ll_item, "field 'llItem'"));
        view = (View) finder.findRequiredView(source, R.id.navigation_view, "field 'navigationView'");
        target.navigationView = ((LinearLayout) finder.castView(view, R.id.navigation_view, "field 'navigationView'"));
        // The drawer container; MainActivity opens and closes it against navigationView, so both
        // must come from the same layout.
        view = (View) finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
        target.drawerLayout = ((DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'"));
        view = (View) finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
        target.tvToolbar = ((TextView) finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'"));
        view = (View) finder.findRequiredView(source, R.id.rl_edit_data, "field 'rlEditData' and method 'onViewClicked'");
        target.rlEditData = ((RelativeLayout) finder.castView(view, R.id.rl_edit_data, "field 'rlEditData'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_messages, "field 'llMessages' and method 'onViewClicked'");
        target.llMessages = ((LinearLayout) finder.castView(view, R.id.ll_messages, "field 'llMessages'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_feedback, "field 'llFeedback' and method 'onViewClicked'");
        target.llFeedback = ((LinearLayout) finder.castView(view, R.id.ll_feedback, "field 'llFeedback'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_faq, "field 'llFaq' and method 'onViewClicked'");
        target.llFaq = ((LinearLayout) finder.castView(view, R.id.ll_faq, "field 'llFaq'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Every menu row shares the same onViewClicked, which tells them apart only by getId, so a
        // new row needs both a listener here and a matching case in that switch.
        view = (View) finder.findRequiredView(source, R.id.ll_instructions, "field 'llInstructions' and method 'onViewClicked'");
        target.llInstructions = ((LinearLayout) finder.castView(view, R.id.ll_instructions, "field 'llInstructions'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_version, "field 'llVersion' and method 'onViewClicked'");
        target.llVersion = ((LinearLayout) finder.castView(view, R.id.ll_version, "field 'llVersion'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
        target.tvVersion = ((TextView) finder.castView(view, R.id.tv_version, "field 'tvVersion'"));
        // tvLogout is a TextView used as a button; its click reaches onViewClicked, which opens
        // the logout confirmation.
        view = (View) finder.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
        target.tvLogout = ((TextView) finder.castView(view, R.id.tv_logout, "field 'tvLogout'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This item sits at pager position 4 in MainActivity, while iv5, tv5 and rl5 above sit at
        // position 2. The order of binding here has no effect on that mapping, which is set by the
        // order of MainActivity's lists.
        view = (View) finder.findRequiredView(source, R.id.iv_4, "field 'iv4'");
        target.iv4 = ((ImageView) finder.castView(view, R.id.iv_4, "field 'iv4'"));
        view = (View) finder.findRequiredView(source, R.id.tv_4, "field 'tv4'");
        target.tv4 = ((TextView) finder.castView(view, R.id.tv_4, "field 'tv4'"));
        view = (View) finder.findRequiredView(source, R.id.rl_4, "field 'rl4' and method 'onViewClicked'");
        target.rl4 = ((RelativeLayout) finder.castView(view, R.id.rl_4, "field 'rl4'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Update-banner views; MainActivity toggles ll_version_tip's visibility and fills the two
        // version labels after each version check.
        view = (View) finder.findRequiredView(source, R.id.ll_version_tip, "field 'll_version_tip'");
        target.ll_version_tip = ((LinearLayout) finder.castView(view, R.id.ll_version_tip, "field 'll_version_tip'"));
        view = (View) finder.findRequiredView(source, R.id.tv_app_now_version, "field 'tv_app_now_version'");
        target.tv_app_now_version = ((TextView) finder.castView(view, R.id.tv_app_now_version, "field 'tv_app_now_version'"));
        view = (View) finder.findRequiredView(source, R.id.tv_app_new_version, "field 'tv_app_new_version'");
        target.tv_app_new_version = ((TextView) finder.castView(view, R.id.tv_app_new_version, "field 'tv_app_new_version'"));
        // The only clickable banner view; its click starts a fresh version check that is allowed
        // to show the update dialog.
        view = (View) finder.findRequiredView(source, R.id.tv_goto_update_version, "field 'tv_goto_update_version' and method 'onViewClicked'");
        target.tv_goto_update_version = ((TextView) finder.castView(view, R.id.tv_goto_update_version, "field 'tv_goto_update_version'"));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }


    /**
     * Sets every field bound in inject back to null, so the activity no longer holds its views and
     * any later read gives null. Click listeners attached in inject stay on the views themselves.
     */
    @Override
    public void reset(T target) {
        target.iv5 = null;
        target.tv5 = null;
        target.rl5 = null;
        target.mydeviceViewpaper = null;
        target.iv1 = null;
        target.tv1 = null;
        target.rl1 = null;
        target.iv2 = null;
        target.tv2 = null;
        target.rl2 = null;
        target.iv3 = null;
        target.tv3 = null;
        target.rl3 = null;
        target.profileImage = null;
        target.tvName = null;
        target.tvPhone = null;
        target.btSuperadmin = null;
        target.btAuthorManage = null;
        target.btUserinfo = null;
        target.btOut = null;
        target.llItem = null;
        target.navigationView = null;
        target.drawerLayout = null;
        target.tvToolbar = null;
        target.rlEditData = null;
        target.llMessages = null;
        target.llFeedback = null;
        target.llFaq = null;
        target.llInstructions = null;
        target.llVersion = null;
        target.tvVersion = null;
        target.tvLogout = null;
        target.iv4 = null;
        target.tv4 = null;
        target.rl4 = null;
        target.ll_version_tip = null;
        target.tv_app_now_version = null;
        target.tv_app_new_version = null;
        target.tv_goto_update_version = null;
    }
}
