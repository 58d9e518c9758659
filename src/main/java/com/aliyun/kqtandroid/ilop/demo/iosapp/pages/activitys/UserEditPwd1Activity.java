/*
 * Shows the second password screen, where the only behaviour is that the back button closes it. It
 * uses the same status bar setup as the other user screens. UserEditPwdActivity opens it with its
 * next button.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;

public class UserEditPwd1Activity extends BaseActivity {
    TextView tvToolbar;
    ImageButton drawableLeft;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_user_deit_pwd1;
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

    /**
     * Only the back button's id is handled; any other id falls through and does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft://返回
                finish();
                break;
        }
    }
}
