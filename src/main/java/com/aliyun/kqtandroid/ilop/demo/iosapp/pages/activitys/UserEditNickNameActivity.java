/*
 * Lets the user change their display nickname. initBaseData puts the current nickname in the edit
 * field with the cursor at its end. Pressing the set button checks the trimmed text and sends it
 * as displayName through OpenAccountUIService.updateProfile. Only after
 * LoginBusiness.refreshSession also succeeds does the screen send a local "re_user" broadcast and
 * finish. A failure at either step dismisses the progress dialog and shows a failure toast.
 * UserEditNickNameActivity$$ViewInjector assigns the view fields.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.AccuntCancelModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.UserUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 修改名字
 */
public class UserEditNickNameActivity extends BaseActivity {
    /**
     * These fields are package-private so the view injector in the same package can assign them.
     */
    ImageButton drawableLeft;
    TextView title;
    EditText etUsernick;
    Button btSet;
    ImageButton drawableRight;
    TextView tvToolbar;
    /**
     * Holds the nickname loaded at start and is compared with the new text to reject unchanged
     * submissions.
     */
    private String oldName;
    AccuntCancelModel model;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_user_deit_nick_name;
    }

    @Override
    protected void initView() {
        model = new AccuntCancelModel();
    }

    @Override
    protected void initBaseData() {
        //显示原来名字
        oldName =UserUtil.getUserNick();
        // Placing the selection at oldName.length() puts the cursor after the last character; a
        // 5-character name gives selection 5.
        etUsernick.setText(oldName);
        etUsernick.setSelection(oldName.length());//设置除了光标

        //输入框添加文字改变监听
        etUsernick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // For example, typing 2 characters at index 3 gives start 3 and count 2, so the cursor
            // moves to 5.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor right after the changed text, wherever the user edits.
                etUsernick.setSelection(start + count);//设置除了光标
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyBoard(IBinder windowToken) {
        // A null token means the edit field is not attached to a window, and then nothing is
        // hidden.
        if (windowToken != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The toolbar is passed as the title bar so it sits below the status bar, which is
        // coloured with colorPrimary and uses light icons.
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary).navigationBarAlpha(1).fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }

    /**
     * Both injected buttons call this method, and the view id chooses the branch.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft://返回
                // Hides the keyboard through the edit field's window token before closing, so it
                // does not stay up over the previous screen.
                hideSoftKeyBoard(etUsernick.getWindowToken());
                finish();
                break;
            case R.id.bt_set://设置新昵称
                // Trimming makes all-space input count as empty. " Bob " also equals an old name
                // of "Bob" and is rejected, but oldName itself is not trimmed.
                String newName = etUsernick.getText().toString().trim();
                if (newName.equals("")) {
                    showToast("昵称不能为空");
                    return;
                }else  if (oldName.equals(newName)) {
                    showToast("与原昵称相同");
                    return;
                }
                // The dialog stays up until one of the three callback paths below dismisses it.
                showProgressDialog("昵称修改");
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("displayName", newName);
                OpenAccountUIService oas = OpenAccountSDK.getService(OpenAccountUIService.class);
                oas.updateProfile(getApplicationContext(), map, new LoginCallback() {
                    @Override
                    public void onSuccess(OpenAccountSession session) {
                        //重新刷新获取session
                        LoginBusiness.refreshSession(true, new IRefreshSessionCallback() {
                            @Override
                            public void onRefreshSuccess() {
                                dissmissProgressDialog();
                                Intent intent = new Intent();
                                // LocalBroadcastManager delivers the "re_user" action only to
                                // receivers inside this app that were registered for it.
                                intent.setAction("re_user");
                                LocalBroadcastManager.getInstance(UserEditNickNameActivity.this).sendBroadcast(intent);
                                showToast("昵称修改完成");
                                // The screen closes only on full success; after a failure it stays
                                // open with the entered text.
                                finish();
                            }

                            @Override
                            public void onRefreshFailed() {
                                dissmissProgressDialog();
                                showToast("昵称修改失败");
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        dissmissProgressDialog();
                        showToast("昵称修改失败");
                    }
                });
                break;
        }
    }



}
