/*
 * Three clickable views share one listener. The login button calls LoginBusiness.login, and the
 * callback decides what happens next. On success it binds the push channel, starts MainActivity
 * and finishes. On failure it shows a toast and stays on this screen.
 */
package com.aliyun.kqtandroid.ilop.demo.page.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.PrivacyActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;

/**
 * Launcher: signs in through LoginBusiness, offers the service agreement and the privacy policy,
 * then hands on to MainActivity. Every logout, lost session and account cancellation returns here.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa_activity_start);
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every other click comes from the two text links, and both open PrivacyActivity.
        if (view.getId() == R.id.bt_login) {
            login();
        } else {
            // PrivacyActivity reads "privacy": "1" is the privacy policy, anything else the agreement.
            Intent intent = new Intent(this, PrivacyActivity.class);
            intent.putExtra("privacy", view.getId() == R.id.tv_privacy ? "1" : "0");
            startActivity(intent);
        }
    }

    private void login() {
        LoginBusiness.login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                // The push channel is bound before the main screen opens.
                QueryUitls.bindPushChannel();
                MainActivity.start(StartActivity.this);
                // Finishing means the back key from the main screen does not return to the login
                // screen.
                finish();
            }

            @Override
            public void onLoginFailed(int code, String error) {
                // The error text from the login callback is shown as is, and the screen stays for
                // another try.
                Toast.makeText(StartActivity.this, "登录失败:" + error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
