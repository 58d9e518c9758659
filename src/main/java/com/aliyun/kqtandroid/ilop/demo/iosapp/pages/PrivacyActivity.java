/*
 * Shows either the privacy policy or the service agreement in a screen with a toolbar, chosen by
 * the "privacy" intent extra. The view fields are package-private so the generated injector can
 * assign them.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;

public class PrivacyActivity extends BaseActivity {
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    TextView tvBody;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_privacy;
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        // The intent must carry extras with a "privacy" string, since both calls are chained
        // without null checks. "1" selects the privacy policy, and any other value selects the
        // agreement.
        if (getIntent().getExtras().getString("privacy").equals("1")) {
            title.setText("隐私政策");
            tvBody.setText(getString(R.string.privacy_2));
        } else {
            title.setText("服务协议");
            if ("智慧政企".equals("智慧政企")) {
                tvBody.setText(getString(R.string.privacy_3));
            }else{
                tvBody.setText(getString(R.string.privacy_1));
            }
        }
    }


    /**
     * Only the left button finishes the screen. Clicks on the title and body reach this method but
     * do nothing.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.drawableLeft) {
            finish();
        }
    }

}
