/*
 * First step of the password change: back closes this screen, and next opens UserEditPwd1Activity
 * on top of it. The injector assigns tvToolbar, which initImmersionBar then uses as the title bar.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;

public class UserEditPwdActivity extends BaseActivity {
    TextView tvToolbar;
    ImageButton drawableLeft;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_user_deit_pwd;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initBaseData() {
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary).navigationBarAlpha(1).fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft://返回
                finish();
                break;
            case R.id.bt_next://下一步
                // This screen is not finished when the next one starts, so pressing back on the
                // second screen returns here.
                Intent intent = new Intent(UserEditPwdActivity.this, UserEditPwd1Activity.class);
                startActivity(intent);
                break;
        }
    }
}
