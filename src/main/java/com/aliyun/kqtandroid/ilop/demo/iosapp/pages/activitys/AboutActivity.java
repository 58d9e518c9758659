/*
 * About screen. initView writes the installed version name and the configured app name into their
 * labels, shows the tv_goto and tvKqt views, and registers listRefresh with the
 * LocalBroadcastManager; onDestroy removes it again. A Notification_ali broadcast closes the
 * screen, just as the drawableLeft button does. tv_goto opens FAQActivity with the page address in
 * the urlStr extra. AboutActivity$$ViewInjector fills the view fields, and they must be bound
 * before initView reads them.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    TextView tvGoto;
    TextView tvKqt;
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView tv_app_version;
    TextView tv_app_name;
    ImageButton drawableRight;

    @Override
    protected void showPoP() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_about;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads tvToolbar below the status bar, colours the status bar colorPrimary and keeps the
        // status-bar text light; init() at the end applies the whole chain.
        mImmersionBar
                .titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)//有导航栏的情况下,activity全屏显示,也就是activity最下面被导航栏覆盖,不写默认非全屏
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initView() {
        tv_app_version.setText("版本号："+getVerName(this));
        tv_app_name.setText(R.string.config_app_name);
        if ("智慧政企".equals("智慧政企")){
            tvGoto.setVisibility(View.VISIBLE);
            tvKqt.setVisibility(View.VISIBLE);
        }else {
            tvGoto.setVisibility(View.INVISIBLE);
            tvKqt.setVisibility(View.INVISIBLE);
        }

        // Registering here is paired with the unregister in onDestroy; local broadcasts are
        // delivered on the main thread, so onReceive can call finish directly.
        userRefreshFilter = new IntentFilter();
        userRefreshFilter.addAction("Notification_ali");
        userRefreshFilter.addAction("Notification_ali_fx");
        //注册局部广播
        LocalBroadcastManager.getInstance(this).registerReceiver(listRefresh, userRefreshFilter);
    }

    /**
     * Returns this package's versionName. It returns an empty string when the package lookup
     * throws NameNotFoundException, and versionName itself can be null when the manifest sets
     * none.
     */
    public String getVerName(Context context)
    {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    private IntentFilter userRefreshFilter;
    //局部广播的使用
    public BroadcastReceiver listRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取Action
            if ("Notification_ali".equals(intent.getAction())) {
                finish();
            }
            if ("Notification_ali_fx".equals(intent.getAction())) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops a destroyed screen from receiving further
        // broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listRefresh);
        super.onDestroy();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_goto:
                startActivity(new Intent(AboutActivity.this, FAQActivity.class).putExtra("urlStr", "http://www.service.example"));
                break;
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.title:
                break;
        }
    }
}
