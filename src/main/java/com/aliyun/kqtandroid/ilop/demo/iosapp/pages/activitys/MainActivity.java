/*
 * Runs the main screen: a pager of five fragments driven by a bottom bar of icon and label pairs,
 * plus a side drawer with the user's profile and menu rows. initView loads the user, registers a
 * local broadcast receiver and the scan plugin, and builds parallel lists of icons, labels and
 * fragments in pager order before showing the starting tab; onDestroy undoes those registrations.
 * Each resume checks the published app version and may show an update dialog and banner. A
 * credential listener and the logout paths lead to StartActivity on success, and index tracks the
 * selected pager position through changeTab1.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.component.scan.ScanManager;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.FragmentAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.AppVersionBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.LaunchAppStore;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainAFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainBFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainCFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainDFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters.MainPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments.Scene2Fragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.DialogUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.UserUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.ControlScrollViewPager;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.viewinterface.PopWindowInterface;
import com.aliyun.kqtandroid.ilop.demo.page.device.bind.BindAndUseActivity;
import com.aliyun.kqtandroid.ilop.demo.page.device.scan.AddDeviceScanPlugin;
import com.aliyun.kqtandroid.ilop.demo.page.main.StartActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 主界面
 */

@RuntimePermissions
public class MainActivity extends BaseActivity implements MainAFragment.B {

    /**
     * Action of the broadcast that makes this screen reload the user and refresh the drawer name.
     */
    public static final String RE_USER = "re_user";

    /**
     * Registered in initView and unregistered in onDestroy. Each branch posts its work to handler,
     * so UI changes run on the main thread. The filter also includes Notification_ali_fx, which
     * matches none of these branches and so has no effect.
     */
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (RE_USER.equals(intent.getAction())) {
                Log.e("同意分享设备", "DEVICE_REFRESH code=");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getUserInfo is wrapped so that a failure still lets the nickname
                            // below refresh; the nickname comes from UserUtil, not from userInfo.
                            userInfo = LoginBusiness.getUserInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tvName.setText(UserUtil.getUserNick());
                    }
                });

            } else if ("Notification_ali".equals(intent.getAction())) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Moves to pager position 3, which holds MainCFragment, unless it is
                        // already selected, doing the same as a click on rl_3.
                        if (index != 3) {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            mydeviceViewpaper.setCurrentItem(3);
                            changeTab1(3);
                        }
                    }
                });
            } else if ("device_refresh".equals(intent.getAction())) {
                Log.e("同意分享设备", "DEVICE_REFRESH code=");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // initFragment rebuilds the adapter and keeps the current index; it runs
                        // only while logged in.
                        if (LoginBusiness.isLogin()) {
                            Log.e("账号是否在线", "1");
                            initFragment();
                        } else {
                            Log.e("账号是否在线", "2");
                        }
                    }
                });
            }
        }
    };
    TextView btSuperadmin;
    TextView btAuthorManage;
    private UserInfo userInfo;
    private IntentFilter userRefreshFilter;
    LinearLayout ll_version_tip;
    TextView tv_app_now_version;
    TextView tv_app_new_version;
    TextView tv_goto_update_version;
    ControlScrollViewPager mydeviceViewpaper;
    ImageView iv1;
    TextView tv1;
    RelativeLayout rl1;
    ImageView iv2;
    TextView tv2;
    RelativeLayout rl2;
    ImageView iv3;
    TextView tv3;
    RelativeLayout rl3;
    CircleImageView profileImage;
    TextView tvName;
    TextView tvPhone;
    TextView btUserinfo;
    TextView btOut;
    LinearLayout llItem;
    LinearLayout navigationView;
    DrawerLayout drawerLayout;
    TextView tvToolbar;
    RelativeLayout rlEditData;
    LinearLayout llMessages;
    LinearLayout llFeedback;
    LinearLayout llFaq;
    LinearLayout llInstructions;
    LinearLayout llVersion;
    TextView tvVersion;
    TextView tvLogout;
    ImageView iv4;
    TextView tv4;
    RelativeLayout rl4;
    ImageView iv5;
    TextView tv5;
    RelativeLayout rl5;
    MainPresenter presenter;
    private Fragment mFragmentA;
    private Fragment mFragmentB;
    private Fragment mFragmentC;
    private Fragment mFragmentD;
    private Fragment mFragmentE;
    private List<Fragment> mFragments;
    /**
     * Selected pager position, 0 to 4. It is written by changeTab1 and changeTab and read by
     * initFragment, which is how the NotificationOpened flags choose the starting tab.
     */
    private int index = 0;
    private FragmentAdapter mFragmentAdapter = null;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there.
     */
    private Handler handler = new Handler();
    /**
     * ivs, tvs, imgSrc1 and imgSrc2 are parallel lists in pager order: entry i holds the icon
     * view, the label, the unselected drawable and the selected drawable for position i.
     */
    public List<ImageView> ivs;
    public List<TextView> tvs;
    public List<Integer> imgSrc1;
    public List<Integer> imgSrc2;

    private static final int NOT_NOTICE = 2;

    private AlertDialog alertDialog;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_main;
    }

    public static void start(Context context) {

        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        isFinsh = false;
        presenter = new MainPresenter(this);
        userInfo = LoginBusiness.getUserInfo();
        tvName.setText(UserUtil.getUserNick());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.icon_tourists);
        options.error(R.mipmap.icon_tourists);
        Glide.with(this).load(userInfo.userAvatarUrl).apply(options).into(profileImage);

        userRefreshFilter = new IntentFilter();
        userRefreshFilter.addAction("re_user");
        userRefreshFilter.addAction("Notification_ali");
        userRefreshFilter.addAction("Notification_ali_fx");
        userRefreshFilter.addAction("device_refresh");
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefresh, userRefreshFilter);
        try {
            PreferencesUtils.putString(this, "userPhone", LoginBusiness.getUserInfo().userPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivs = new ArrayList<>();
        tvs = new ArrayList<>();
        imgSrc1 = new ArrayList<>();
        imgSrc2 = new ArrayList<>();
        // This order maps bar items to pager positions: iv1 0, iv2 1, iv5 2, iv3 3, iv4 4. So rl_5
        // selects position 2 and rl_3 selects position 3, and tvs and both imgSrc lists follow the
        // same order.
        ivs.add(iv1);
        ivs.add(iv2);
        ivs.add(iv5);
        ivs.add(iv3);
        ivs.add(iv4);
        imgSrc1.add(R.drawable.ic_device);
        imgSrc2.add(R.drawable.ic_device_1);
        imgSrc1.add(R.drawable.ic_timing);
        imgSrc2.add(R.drawable.ic_timing_1);
        imgSrc1.add(R.drawable.ic_scene);
        imgSrc2.add(R.drawable.ic_scene_1);
        imgSrc1.add(R.drawable.ic_log);
        imgSrc2.add(R.drawable.ic_log_1);
        imgSrc1.add(R.drawable.ic_me);
        imgSrc2.add(R.drawable.ic_me_1);
        tvVersion.setText("v" + getVerName(this));


        tvs.add(tv1);
        tvs.add(tv2);
        tvs.add(tv5);
        tvs.add(tv3);
        tvs.add(tv4);
        // mFragments keeps the same order, so position 2 holds Scene2Fragment (mFragmentE) and
        // position 3 holds MainCFragment. Reordering one list without the others pairs a tab with
        // the wrong page.
        mFragments = new ArrayList<>();

        mFragmentA = new MainAFragment();
        mFragmentB = new MainBFragment();
        mFragmentE = new Scene2Fragment();
        mFragmentC = new MainCFragment();
        mFragmentD = new MainDFragment();
        mFragments.add(mFragmentA);
        mFragments.add(mFragmentB);
        mFragments.add(mFragmentE);
        mFragments.add(mFragmentC);
        mFragments.add(mFragmentD);

        // A stored NotificationOpened flag starts the screen on position 3; failing that,
        // NotificationOpened1 starts it on position 4, and with neither set index stays 0. Neither
        // flag is cleared here.
        if (PreferencesUtils.getBoolean(this, "NotificationOpened", false)) {
            index = 3;
        } else if (PreferencesUtils.getBoolean(this, "NotificationOpened1", false)) {
            index = 4;
        }

        // Must come after the lists are filled, because changeTab1 iterates ivs and indexes
        // imgSrc1, imgSrc2 and tvs.
        initFragment();

        ScanManager.getInstance().registerPlugin("AddDeviceScanPlugin",
                new AddDeviceScanPlugin(this));
        // The flag is reset right after showPoP, so the popup shows once per time the flag is set.
        if (PreferencesUtils.getBoolean(this, "NOTIFICATION_OPENED_3", false)) {
            showPoP();
            PreferencesUtils.putBoolean(this, "NOTIFICATION_OPENED_3", false);
        }

    }

    /**
     * The popWindow declared inside loginOut() is a separate local that shadows this field, so the
     * logout confirmation never changes what the credential listener checks.
     */
    public PopWindow popWindow;

    /**
     * Each call makes a fresh adapter over mFragments and replaces the old one, paints the bar for
     * index, then moves the pager there. Called from initView and from the device_refresh
     * broadcast.
     */
    public void initFragment() {
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mydeviceViewpaper.setAdapter(mFragmentAdapter);
        changeTab1(index);
        mydeviceViewpaper.setCurrentItem(index);
        mydeviceViewpaper.setScanScroll(false);
    }

    private boolean isRun = false;
    private Handler mHandler = new Handler();
    private SMSPushUtile smsPushUtile;

    /**
     * The banner is shown only when a newer version was found and the bean is present. A failed
     * check arrives here with isNewVersion false, which hides it.
     */
    public void initVersionTip(boolean isNewVersion, AppVersionBean appVersionBean) {
        if (isNewVersion) {
            if (appVersionBean != null) {
                ll_version_tip.setVisibility(View.VISIBLE);
                tv_app_now_version.setText("app当前版本:v" + LaunchAppStore.getVerName(this));
                tv_app_new_version.setText("(新版本:" + appVersionBean.getVersionStr() + ")");
            } else {
                ll_version_tip.setVisibility(View.GONE);
            }
        } else {
            ll_version_tip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)

                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1.0f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    /**
     * Registers the token-invalid listener. The prompt is shown only while the popWindow field is
     * null and this screen is not destroyed. handlerLogin assigns that field and nothing here
     * clears it, so later invalidations do not add a second prompt.
     */
    @Override
    protected void initBaseData() {
        //登录凭证失效监听
        IoTCredentialManageImpl.getInstance(getApplication())
                .setIotCredentialListenerList(new IoTTokenInvalidListener() {
                    @Override
                    public void onIoTTokenInvalid() {
                        if (popWindow == null && !isDestroyed()) {
                            // sendEmptyMessage(1) delivers what = 1, which passes handlerLogin's
                            // what != 0 test.
                            handlerLogin.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * Repaints all five items even when indexs already equals index. The selected item gets its
     * imgSrc2 icon and colorPrimary text, and the others get imgSrc1 and colorGreen6. For example,
     * changeTab1(2) highlights iv5 and tv5. An indexs outside 0 to 4 leaves every item unselected
     * but is still stored in index.
     */
    public void changeTab1(int indexs) {
        index = indexs;
        for (int i = 0; i < ivs.size(); i++) {
            if (i != indexs) {
                ivs.get(i).setImageResource(imgSrc1.get(i));
                tvs.get(i).setTextColor(getResources().getColor(R.color.colorGreen6));
            } else {
                ivs.get(i).setImageResource(imgSrc2.get(i));
                tvs.get(i).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Unlike changeTab1, returns without repainting when indexs equals index, and paints
     * unselected labels with colorText3 instead of colorGreen6.
     */
    public void changeTab(int indexs) {
        if (indexs != index) {
            index = indexs;
        } else {
            return;
        }
        for (int i = 0; i < ivs.size(); i++) {
            if (i != indexs) {
                ivs.get(i).setImageResource(imgSrc1.get(i));
                tvs.get(i).setTextColor(getResources().getColor(R.color.colorText3));
            } else {
                ivs.get(i).setImageResource(imgSrc2.get(i));
                tvs.get(i).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Receives every click wired in the view injector and dispatches on getId. Tab cases do
     * nothing when that tab is already current, and every tab except rl_1 also unlocks the drawer.
     * A switch moves the pager first, then changeTab1 repaints the bar and records the new index.
     */
    public void onViewClicked(View view) {
        Intent mIntent;
        switch (view.getId()) {
            case R.id.rl_edit_data://用户资料
                mIntent = new Intent(this, UserInfoActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_messages://消息
                mIntent = new Intent(this, MessageCenterActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_feedback://意见反馈
                mIntent = new Intent(this, FeedbackActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_faq://FAQ
                mIntent = new Intent(this, FAQActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_version://当前版本
                // Only refreshes the version label; it does not start a version check.
                tvVersion.setText("v" + getVerName(this));
                break;

            case R.id.tv_logout:// 退出登录
                loginOut();
                break;
            case R.id.rl_1://首页
                if (index != 0) {
                    mydeviceViewpaper.setCurrentItem(0);
                    changeTab1(0);
                }
                break;
            case R.id.rl_2:
                if (index != 1) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mydeviceViewpaper.setCurrentItem(1);
                    changeTab1(1);
                }
                break;
            case R.id.rl_3://消息
                if (index != 3) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mydeviceViewpaper.setCurrentItem(3);
                    changeTab1(3);
                }
                break;
            case R.id.rl_4://我的
                if (index != 4) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mydeviceViewpaper.setCurrentItem(4);
                    changeTab1(4);
                }
                break;
            case R.id.rl_5://智能场景
                if (index != 2) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mydeviceViewpaper.setCurrentItem(2);
                    changeTab1(2);
                }
                break;
            // isNewVersionTip is set before updateVersion so the callback may show the update
            // dialog even after the first check cleared the flag. The callback also dismisses the
            // progress dialog opened here.
            case R.id.tv_goto_update_version:
                showProgressDialog("详情加载中");
                isNewVersionTip = true;
                updateVersion();
                break;
        }
    }

    /**
     * 获取当前应用的版本名
     */
    public String getVerName(Context context) {
        // Stays empty when the package lookup fails, so callers show just "v".
        String verName = "";
        try {
            verName = context.
                    getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Callback from the fragments. For MainAFragment, type 0 toggles the drawer and type 1 starts
     * the scan path: on API 23 and up the camera permission is checked first and onNeeds runs once
     * it is granted; below that no runtime request is needed, so it goes straight to mFragmentA
     * with request 3 and result 1. MainEFragment logs out with no confirmation, and other names or
     * types do nothing.
     */
    @Override
    public void back(String name, int type) {
        switch (name) {
            case "MainAFragment":
                if (type == 0) {
                    if (!drawerLayout.isDrawerOpen(navigationView)) {
                        drawerLayout.openDrawer(navigationView);
                    } else {
                        drawerLayout.closeDrawer(navigationView);
                    }
                } else if (type == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        MainActivityPermissionsDispatcher.onNeedsWithCheck(this);
                    } else {
                        mFragmentA.onActivityResult(3, 1, new Intent());
                    }
                }
                break;
            case "MainEFragment":
                loginOut(0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the version on every resume, so the banner follows the latest result; the dialog
        // appears only while isNewVersionTip is still true.
        updateVersion();
    }

    private boolean isNewVersion = false;
    /**
     * True until the first version callback, so the update dialog shows at most once per activity
     * instance unless tv_goto_update_version sets it again.
     */
    private boolean isNewVersionTip = true;

    public void updateVersion() {
        if (smsPushUtile == null)
            smsPushUtile = new SMSPushUtile();
        smsPushUtile.getAppVersion(this, getResources().getString(R.string.config_app_name), new CallBack1<AppVersionBean>() {
            @Override
            public void listener(AppVersionBean back, int code) {
                // Posted to mHandler so dialog and banner changes run on the main thread,
                // whichever thread delivers the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.dissmissProgressDialog();
                        // Code 0 means the request succeeded, and the version id is then compared
                        // with the installed app. Any other code counts as no new version, so no
                        // dialog shows and the banner is hidden.
                        if (code == 0) { //网络请求成功
                            isNewVersion = LaunchAppStore.isVersionUpdata(MainActivity.this, back.getVersionId());
                        } else {
                            isNewVersion = false;
                        }
                        if (isNewVersion && isNewVersionTip) {
                            boolean isShow = PreferencesUtils.getBoolean(MainActivity.this, "isNewVersionTip", false);
                            showPop(back);
                        }
                        // Cleared after every callback, success or not, so later resumes only
                        // update the banner.
                        isNewVersionTip = false;
                        initVersionTip(isNewVersion, back);
                    }
                });
            }
        });
    }

    /**
     * Builds the dialog text from the installed and latest versions, then numbers each
     * comma-separated part of the update message on its own line. For example, the message "a,b"
     * adds "1.a\n2.b\n" after the heading. A null or empty message leaves only the two version
     * lines.
     */
    public void showPop(AppVersionBean appVersionBean) {
        String messages = "当前版本：v" + LaunchAppStore.getVerName(this) + "\n最新版本：" + appVersionBean.getVersionStr() + "\n";
        if (appVersionBean.getMessage() != null && !appVersionBean.getMessage().equals("")) {
            String[] strings = appVersionBean.getMessage().split(",");
            if (strings != null && strings.length > 0) {
                String s = "";
                for (int i = 0; i < strings.length; i++) {
                    s = s + (i + 1) + "." + strings[i] + "\n";
                }
                messages = messages + "更新内容：\n" + s;
            }
        }
        // Confirming opens the store page for this app; both buttons dismiss materialDialog first.
        materialDialog = DialogUtils.showMyDialog(this, "更新提示", messages, "更新", "暂不更新", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                materialDialog.dismiss();
                LaunchAppStore.launchStoreWithCurrentApp(MainActivity.this, LaunchAppStore.isAvailableToStore(MainActivity.this));
            }

            @Override
            public void onCancel() {
                materialDialog.dismiss();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRun = false;
        // Undoes initView's registrations: the local receiver here, and below the scan plugin
        // under the same name, plus the presenter's unsubscribe when one was created.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefresh);

        if (presenter != null)
            presenter.unsubscrbie();

        ScanManager.getInstance().unRegisterPlugin("AddDeviceScanPlugin");
    }

    /**
     * Shows a confirmation popup in which only the first action logs out, through loginOut(0).
     */
    public void loginOut() {
        PopWindow popWindow = new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("退出登录")
                .setMessage("是否退出登录")
                .addItemAction(new PopItemAction("退出", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        loginOut(0);
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();
        popWindow.setDismissShowListener(new PopWindowInterface.DismissShow() {
            @Override
            public void onDismissShowListener(boolean isDismiss) {
                Log.e("isDismiss", "isDismiss=" + isDismiss);
            }
        });

        popWindow.show();

    }

    /**
     * Success goes to reLogin; failure only shows a toast and stays on this screen.
     */
    public void loginOut(int key) {
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                reLogin();
            }

            @Override
            public void onLogoutFailed(int i, String s) {
                showToast("退出失败");
            }
        });
    }

    /**
     * Finishing after starting StartActivity removes this screen, so back from the start screen
     * does not return here.
     */
    public void reLogin() {
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the prompt for any message whose what is non-zero. Its first action has an empty click
     * handler; the logout happens in the dismiss listener, which, when it reports false, stores
     * re_login as true and then calls loginOut(0).
     */
    private Handler handlerLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 0) {
                popWindow = new PopWindow.Builder(MainActivity.this)
                        .setStyle(PopWindow.PopWindowStyle.PopUp)
                        .setTitle("提示")
                        .setMessage("你的账号在其它设备上登录了")
                        .addItemAction(new PopItemAction("重新登录", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                            @Override
                            public void onClick() {
                            }
                        }))
                        .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                        .create();
                popWindow.setDismissShowListener(new PopWindowInterface.DismissShow() {
                    @Override
                    public void onDismissShowListener(boolean isDismiss) {
                        if (!isDismiss) {
                            PreferencesUtils.putBoolean(MainActivity.this, "re_login", true);
                            loginOut(0);
                        }
                    }
                });
                popWindow.show();
            }
        }
    };

    /**
     * Time of the last back press that showed the exit hint, in milliseconds. It starts at 0, so
     * the first press always shows the hint.
     */
    private long firstTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled here and super is skipped, so the default back handling does not finish
        // the activity; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)   //确认按键为返回键
        {
            exitApp(2000);  //退出应用方法调用
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * With 2000: a press at time t shows the hint and stores t. A second press before t+2000 moves
     * the whole task to the background instead of finishing, and a press after that shows the hint
     * again.
     */
    private void exitApp(long timeInterval) {
        if ((System.currentTimeMillis() - firstTime) >= timeInterval) {  //判断是否多次点击返回键
            showToast("再按一次退出程序");
            firstTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
        }
    }

    private AlertDialog mDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 is forwarded to the scene fragment and then returns at the check below, since
        // only request 1 goes on.
        if (requestCode == 2) {
            mFragmentE.onActivityResult(requestCode, resultCode, data);
        }
        // Request 1 needs a result carrying productKey. deviceName and token are copied as found,
        // possibly null, into the extras for BindAndUseActivity.
        if (requestCode != 1 || data == null || data.getStringExtra("productKey") == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("productKey", data.getStringExtra("productKey"));
        bundle.putString("deviceName", data.getStringExtra("deviceName"));
        bundle.putString("token", data.getStringExtra("token"));
        Intent intent = new Intent(this, BindAndUseActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the permission dispatcher, which calls onNeeds, OnDenied or OnNever
        // for the camera request.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs once the camera permission is held and hands the scan request to mFragmentA with the
     * same codes, 3 and 1, used below API 23.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    void onNeeds() {
        Log.e("权限动态申请", "onNeeds");
        mFragmentA.onActivityResult(3, 1, new Intent());
    }

    /**
     * Shown when the camera permission should be explained first. The only button dismisses the
     * dialog and calls request.proceed() to ask again, and touches outside do not close it.
     */
    @OnShowRationale({Manifest.permission.CAMERA})
    void OnShow(final PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("点击允许相机权限，才可以使用扫码功能")
                .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();

                        }
                        request.proceed();
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Log.e("权限动态申请", "OnShow");
    }

    @OnPermissionDenied({Manifest.permission.CAMERA})
    void OnDenied() {
        Log.e("权限动态申请", "OnDenied");
    }

    /**
     * Shown when the camera permission was denied with do-not-ask-again. The button opens this
     * app's details screen in system settings, where the permission can be turned on by hand.
     * alertDialog is shared with OnShow, so it holds whichever dialog was created last.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    void OnNever() {
        Log.e("权限动态申请", "OnNever");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("权限被禁用功能无法使用，去设置里可手动开启权限")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int id) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();

                        }
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                android.net.Uri.fromParts("package", getPackageName(), null)));
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
