/*
 * Shows the user's nickname and avatar, offers entries that open other screens, and handles logout
 * through a confirmation popup. The view fields are filled by MainDFragment$$ViewInjector before
 * initView runs, and that injector routes clicks to onViewClicked, which branches on the view id.
 * initView registers listRefresh with LocalBroadcastManager and onDestroy unregisters it. In
 * between, a RE_USER broadcast reloads the name and avatar on the handler, and a
 * Notification_ali_fx broadcast clears a stored flag. The logout dialog's confirm action calls
 * through b, which onAttach takes from the host activity.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.AboutActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.DevelopersActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.FAQActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.FeedbackActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MessageCenterActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.AppActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.UserUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.ui.UserDataActvity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainDFragment extends BaseFragment {
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    CircleImageView profileImage;
    TextView tvName;
    TextView tvPhone;
    RelativeLayout rlEditData;
    LinearLayout llMessages;
    TextView btSuperadmin;
    LinearLayout llFeedback;
    TextView btAuthorManage;
    LinearLayout llFaq;
    TextView btUserinfo;
    LinearLayout llInstructions;
    TextView tvVersion;
    TextView btOut;
    LinearLayout llVersion;
    TextView tvLogout;
    LinearLayout llItem;
    LinearLayout ll_kaifazhe;

    /**
     * Built in initView and listing the only two actions that listRefresh reacts to.
     */
    private IntentFilter userRefreshFilter;
    private UserInfo userInfo;
    /**
     * Created when the fragment is constructed, so posted work runs on the looper of the
     * constructing thread.
     */
    private Handler handler = new Handler();
    /**
     * Other components broadcast this action locally to make the fragment reload the user's name
     * and avatar.
     */
    public static final String RE_USER = "re_user";
    private SMSPushUtile smsPushUtile;
    /**
     * Assigned in onAttach by casting the host activity; loginOut's confirm action depends on it.
     */
    public MainAFragment.B b;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_main_d;
    }

    @Override
    protected void initView() {
        // If getUserInfo throws or returns null, dereferencing userAvatarUrl throws, and the catch
        // skips the avatar load. The nickname has already been set by then.
        try {
            userInfo = LoginBusiness.getUserInfo();
            tvName.setText(UserUtil.getUserNick());
            RequestOptions options = new RequestOptions();
            // The same icon serves as placeholder and as error image, so a null or failing avatar
            // URL still shows it.
            options.placeholder(R.mipmap.icon_tourists)
                    .error(R.mipmap.icon_tourists);
            Glide.with(this).load(userInfo.userAvatarUrl).apply(options).into(profileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label is a fixed string rather than the result of getVerName.
        tvVersion.setText("关于我们");
        userRefreshFilter = new IntentFilter();
        userRefreshFilter.addAction(RE_USER);
        userRefreshFilter.addAction("Notification_ali_fx");
        // This registration must be paired with the unregister call in onDestroy. Otherwise the
        // receiver would keep this fragment alive and keep touching its views after they are gone.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(listRefresh, userRefreshFilter);
        // After this block the stored flag is always false, whichever value it held before.
        if (PreferencesUtils.getBoolean(getContext(), "NotificationOpened1", false)){
            PreferencesUtils.putBoolean(getContext(), "NotificationOpened1",false);
        }
        // The phone number comes from the login SDK first. If that lookup throws, including a null
        // user info, it falls back to the phone number kept in preferences.
        String userP="";
        try {
            userP=LoginBusiness.getUserInfo().userPhone;
        } catch (Exception e) {
            e.printStackTrace();
            userP= PreferencesUtils.getString(getActivity(),"userPhone");
        }
        // The entry that opens DevelopersActivity is visible only when the phone number equals
        // this exact literal and is hidden for every other value.
        if (userP.equals("19900000000")){
            ll_kaifazhe.setVisibility(View.VISIBLE);
        }else {
            ll_kaifazhe.setVisibility(View.GONE);

        }

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(listRefresh);
    }

    /**
     * Returns the app's versionName from PackageManager, or an empty string if the package lookup
     * fails with NameNotFoundException.
     */
    public String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    @Override
    public void onAttach(Context context) {// 当碎片和活动建立关联的时候调用
        super.onAttach(context);
        try {
            // If the host activity does not implement MainAFragment.B, the cast throws
            // ClassCastException. The catch then leaves b unchanged.
            if (context instanceof Activity) {
                b = (MainAFragment.B) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each case starts one activity, except tv_logout, which opens the confirmation popup. Every
     * view the injector wires to this method has a case here, and any other id falls through
     * without action.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_logout:
                loginOut();
                break;
            case R.id.ll_messages:
                Intent i = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(i);
                break;
            case R.id.ll_feedback:
                Intent i2 = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(i2);
                break;
            case R.id.ll_faq:
                Intent i3 = new Intent(getActivity(), FAQActivity.class);
                startActivity(i3);
                break;
            case R.id.ll_instructions:
                Intent i4 = new Intent(getActivity(), AppActivity.class);
                startActivity(i4);
                break;
            case R.id.ll_version:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.rl_edit_data:
                Intent intent5 = new Intent(getActivity(), UserDataActvity.class);
                startActivity(intent5);
                break;
            case R.id.ll_kaifazhe:
                Intent intent6 = new Intent(getActivity(), DevelopersActivity.class);
                startActivity(intent6);
                break;
        }
    }

    /**
     * Reacts only to the two actions in userRefreshFilter. Each branch checks the action with the
     * constant on the left of equals, so a null action matches neither branch.
     */
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (RE_USER.equals(intent.getAction())) {
                Log.e("同意分享设备", "DEVICE_REFRESH code=");
                // The reload is posted to the handler rather than run inline, so view updates
                // happen on the handler's looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            userInfo = LoginBusiness.getUserInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tvName.setText(UserUtil.getUserNick());
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.mipmap.icon_tourists)
                                .error(R.mipmap.icon_tourists);
                        // The null check passes null to Glide when user info is missing, and the
                        // error image is then shown. Unlike initView, the name update and the
                        // avatar load both run even if getUserInfo threw.
                        Glide.with(MainDFragment.this).load(userInfo == null ? null : userInfo.userAvatarUrl).apply(options).into(profileImage);
                    }
                });
            } else if ("Notification_ali_fx".equals(intent.getAction())) {
                try {
                    // Clears the same preference flag that initView clears on setup.
                    PreferencesUtils.putBoolean(context, "NotificationOpened1",false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //退出登录提示
    public void loginOut() {
        // Builds a modal popup with a confirm item and a cancel item. Only the confirm item
        // carries a listener, and the cancel item is built without one.
        PopWindow popWindow = new PopWindow.Builder(getActivity())
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("退出登录")
                .setMessage("是否退出登录")
                .addItemAction(new PopItemAction("退出", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        // The confirm action passes the name "MainEFragment" and 0 to b.back.
                        b.back("MainEFragment",0);
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();
        // Touching outside the popup does not dismiss it, so one of the two items must be chosen.
        popWindow.setCanceledOnTouchOutside(false);
        popWindow.show();
    }


}
