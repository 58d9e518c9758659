/*
 * Builds the tabbed main screen on BaseActivity, which gets its presenter from createPresenter and
 * its layout from getLayoutId. initView wires the five tab rows to initTab and then builds the
 * pages. initTab is the one place where selection changes: it sets the icons and text colors, the
 * pager page and the drawer lock, and it records index. back receives requests from the fragments.
 * The drawer toggle and logout act directly, while the scan request goes through
 * MvpMainActivityPermissionsDispatcher, whose outcomes arrive at onNeeds, OnShow, OnDenied or
 * OnNever.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.FragmentAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainAFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainBFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainCFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainDFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments.Scene2Fragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.ControlScrollViewPager;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract.MainContract;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Presenter.MainPersenter;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

/**
 * MVP 版主页（与 iosapp MainActivity 同一布局 aa_activity_main）：五个页签 设备、定时、场景、日志、我的；
 * MainPersenter 建立长连接，每条下行消息转成本地广播（action = topic，extra "value" = payload）。
 * 设备页左上角开关侧边栏，右上角经相机权限打开扫码。
 */
public class MvpMainActivity extends BaseActivity<MainPersenter> implements MainContract.view, MainAFragment.B {

    private ControlScrollViewPager mydeviceViewpaper;
    private DrawerLayout drawerLayout;
    private View navigationView;
    /**
     * Filled in tab order by initView, so entry i matches fragment i and entry i of the
     * presenter's drawable lists. The presenter also reads these lists through getImageViews and
     * getTextViews.
     */
    private List<ImageView> ivs = new ArrayList<>();
    private List<TextView> tvs = new ArrayList<>();
    private List<Fragment> mFragments;
    /**
     * Kept so that onNeeds can forward the scan request to the device page.
     */
    private MainAFragment mFragmentA;
    /**
     * Holds the last permission dialog so that onDestroy can dismiss it if it is still showing,
     * instead of leaking its window.
     */
    private AlertDialog alertDialog;
    /**
     * The selected tab. It starts at 0, so the device page opens first, and notifyProcessing
     * re-applies it.
     */
    private int index = 0;

    @Override
    protected MainPersenter createPresenter() {
        return new MainPersenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aa_activity_main;
    }

    @Override
    protected void initView() {
        mydeviceViewpaper = findViewById(R.id.mydevice_viewpaper);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        // 页签顺序与页面一致：设备 rl_1、定时 rl_2、场景 rl_5、日志 rl_3、我的 rl_4
        int[] rls = {R.id.rl_1, R.id.rl_2, R.id.rl_5, R.id.rl_3, R.id.rl_4};
        int[] ivIds = {R.id.iv_1, R.id.iv_2, R.id.iv_5, R.id.iv_3, R.id.iv_4};
        int[] tvIds = {R.id.tv_1, R.id.tv_2, R.id.tv_5, R.id.tv_3, R.id.tv_4};
        for (int i = 0; i < rls.length; i++) {
            // A final copy is needed so each anonymous listener captures its own position.
            final int position = i;
            ivs.add((ImageView) findViewById(ivIds[i]));
            tvs.add((TextView) findViewById(tvIds[i]));
            findViewById(rls[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initTab(position);
                }
            });
        }
        // Must come after the loop, because initFragment calls initTab, which walks the filled ivs
        // and tvs lists.
        initFragment();
    }

    @Override
    public void initTab(int position) {
        index = position;
        // Both lists are indexed by tab and need at least five entries, or get(i) throws.
        List<Integer> normal = presenter.getImgDrawable(false);
        List<Integer> selected = presenter.getImgDrawable(true);
        for (int i = 0; i < ivs.size(); i++) {
            // For example, position 2 gives the scene row selected.get(2), and every other row
            // gets its normal icon.
            ivs.get(i).setImageResource(i == position ? selected.get(i) : normal.get(i));
            tvs.get(i).setTextColor(getResources().getColor(i == position ? R.color.colorPrimary : R.color.colorText3));
        }
        mydeviceViewpaper.setCurrentItem(position);
        // 只有设备页可以拉出侧边栏
        drawerLayout.setDrawerLockMode(position == 0 ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void initFragment() {
        // The order must match the rows in initView: device, timer, scene, log, me.
        mFragments = new ArrayList<>();
        mFragmentA = new MainAFragment();
        mFragments.add(mFragmentA);
        mFragments.add(new MainBFragment());
        mFragments.add(new Scene2Fragment());
        mFragments.add(new MainCFragment());
        mFragments.add(new MainDFragment());
        mydeviceViewpaper.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragments));
        mydeviceViewpaper.setScanScroll(false);
        // On first start index is 0, so the device tab is styled as selected and the drawer is
        // unlocked.
        initTab(index);
    }

    @Override
    public void initBroadcast() {
        super.initBroadcast();
    }

    /**
     * 刷新当前页签的显示
     */
    @Override
    public void notifyProcessing() {
        initTab(index);
    }

    @Override
    public void toActivity(Class aClass) {
        startActivity(new Intent(this, aClass));
        // Finishing means the back key does not return to this screen.
        finish();
    }

    /**
     * 下行消息转本地广播
     */
    @Override
    public void radioSubscribe(String url, String region) {
        // Receivers register for the topic string as their intent action. LocalBroadcastManager
        // delivers only within this app's process.
        Intent intent = new Intent();
        intent.setAction(url);
        intent.putExtra("value", region);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public List<ImageView> getImageViews() {
        return ivs;
    }

    @Override
    public List<TextView> getTextViews() {
        return tvs;
    }

    @Override
    public void back(String name, int type) {
        // Callers are identified by plain name strings. Any other name, or any type other than 0
        // or 1, is ignored.
        if ("MainAFragment".equals(name)) {
            if (type == 0) {
                if (!drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.openDrawer(navigationView);
                } else {
                    drawerLayout.closeDrawer(navigationView);
                }
            } else if (type == 1) {
                // The dispatcher checks the camera permission and ends in onNeeds once it is held.
                MvpMainActivityPermissionsDispatcher.onNeedsWithCheck(this);
            }
        } else if ("MainEFragment".equals(name)) {
            presenter.logout();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required, or the dispatcher never learns the outcome of the system prompt
        // and no callback runs.
        MvpMainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 相机权限已有：交给设备页打开扫码
     */
    void onNeeds() {
        // The device page's own onActivityResult is reused as the trigger. The 3, the 1 and the
        // empty intent are what it receives as request code, result code and data.
        mFragmentA.onActivityResult(3, 1, new Intent());
    }

    /**
     * Touching outside does not close this dialog. Its only button calls request.proceed(), which
     * goes on to the system permission prompt.
     */
    void OnShow(final PermissionRequest request) {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("点击允许相机权限，才可以使用扫码功能")
                .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        request.proceed();
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    void OnDenied() {
        // A denial is only logged; no message is shown.
        Log.e("权限动态申请", "OnDenied");
    }

    void OnNever() {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("权限被禁用功能无法使用，去设置里可手动开启权限")
                .setPositiveButton("知道了", null)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops downlink messages from turning into
        // broadcasts after the screen is gone.
        if (presenter != null) {
            presenter.unsubscrbie();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
