/*
 * Lets the user edit their nickname: initView fills the field from UserUtil and puts the caret at
 * its end, and the save button asks the presenter to rename. success then broadcasts "re_user" for
 * listening screens and closes. getName is where the new value is checked against the name loaded
 * at start.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.UserUtil;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract.EditNickContract;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Presenter.EditUserNamePresenter;

public class UserNameEditActivity extends BaseActivity<EditUserNamePresenter> implements EditNickContract.view {


    TextView tvToolbar;
    EditText etUsernick;
    /**
     * Nickname as loaded in initView; getName compares the input against it.
     */
    private String oldName;
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary).navigationBarAlpha(1).fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aa_activity_user_deit_nick_name;
    }

    @Override
    protected void initView() {
        oldName = UserUtil.getUserNick();
        setName(oldName);
        if (oldName!=null){
            // Puts the caret after the last character, e.g. at 3 for "Tom".
            etUsernick.setSelection(oldName.length());
        }


        etUsernick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the caret right after the changed text, wherever the user edits.
                etUsernick.setSelection(start + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected EditUserNamePresenter createPresenter() {
        return new EditUserNamePresenter();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                // Hides the keyboard before finishing so it does not stay up over the previous
                // screen.
                hideSoftKeyBoard(etUsernick.getWindowToken());
                finish();
                break;
            case R.id.bt_set:
                presenter.rename();
                break;
        }
    }

    @Override
    public String getName() {
        if (etUsernick==null){
            return null;
        }
        // The trimmed text is compared with oldName. With oldName "Tom", an input of " Tom " trims
        // to "Tom", shows a toast and returns null; a blank input returns an empty string.
        if (oldName!=null){
            if (oldName.equals(etUsernick.getText().toString().trim())){
                showToast("新昵称与旧昵称相同");
                return null;
            }else{
                return etUsernick.getText().toString().trim();
            }
        }else{
            return etUsernick.getText().toString().trim();
        }
    }

    @Override
    public void setName(String name) {
        if (etUsernick!=null){
            // A null name clears the field instead of passing null to setText.
            if (name!=null){
                etUsernick.setText(name);
            }else{
                etUsernick.setText("");
            }
        }
    }

    @Override
    public void success() {
        Intent intent = new Intent();
        intent.setAction("re_user");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);//这是选择后发送本地广播
        // After a successful rename the keyboard is hidden and the screen closes, returning the
        // user to the previous screen.
        hideSoftKeyBoard(etUsernick.getWindowToken());
        finish();
    }
}
