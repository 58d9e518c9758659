/*
 * Collects user feedback: the user picks one of five category buttons, types a description and
 * taps submit. changeBt keeps exactly one category highlighted and records its position in
 * currIndex. On submit, onViewClicked validates the choice and the text, maps the position to a
 * numeric type through getType and sends both through QueryUitls.addFeedback, whose callback
 * either closes the screen or shows the returned message.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SoftHideKeyBoardUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    TextView bt1;
    TextView bt2;
    TextView bt3;
    TextView bt4;
    TextView bt5;
    EditText etContent;
    TextView btTijiao;

    /**
     * Holds bt1 to bt5 in order, so a list position equals the index that changeBt receives and
     * getType translates.
     */
    private List<TextView> bts = new ArrayList<>();

    private int type = 0;

    /**
     * -1 means no category has been chosen yet; submit is refused until changeBt sets a position
     * from 0 to 4.
     */
    private int currIndex = -1;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_feedback;
    }

    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        // The injected fields must already be set here, or the list would hold nulls that changeBt
        // later dereferences.
        bts.add(bt1);
        bts.add(bt2);
        bts.add(bt3);
        bts.add(bt4);
        bts.add(bt5);
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f).init();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                // Uses the back button's window token to close the keyboard before finishing;
                // hideSoftKeyBoard does nothing when the token is null.
                hideSoftKeyBoard(drawableLeft.getWindowToken());
                finish();
                break;

            case R.id.bt_1:
                changeBt(0);
                break;
            case R.id.bt_2:
                changeBt(1);
                break;
            case R.id.bt_3:
                changeBt(2);
                break;
            case R.id.bt_4:
                changeBt(3);
                break;
            case R.id.bt_5:
                changeBt(4);
                break;
            case R.id.bt_tijiao:
                // Checks run in order: category, empty text, then the length of the trimmed text.
                // For example, "  abcd  " trims to "abcd", passes the empty check and is stopped
                // by the length check because 4 < 5.
                if (currIndex == -1) {
                    showToast("请选择反馈问题类型");
                    return;
                }
                if (etContent.getEditableText().toString().trim().equals("")) {
                    showToast("请填写你反馈的内容");
                    return;
                }
                if (etContent.getEditableText().toString().trim().length() < 5) {
                    showToast("内容少于5个字符");
                    return;
                }
                showProgressDialog("提交");
                QueryUitls.addFeedback(this, getType(currIndex), etContent.getEditableText().toString().trim(), new CallBack1<String>() {
                    @Override
                    public void listener(String t, int code) {
                        // The dialog is dismissed on both outcomes. Code 0 counts as success and
                        // closes the screen; any other code shows t as the reason.
                        dissmissProgressDialog();
                        if (code == 0) {
                            showToast("提交成功");
                            finish();
                        } else {
                            showToast("提交失败:" + t);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void hideSoftKeyBoard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(getBaseContext().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void changeBt(int index) {
        // Tapping the already selected button returns early without restyling.
        if (currIndex == index) return;
        // Restyles all five buttons each time: the chosen one gets the ic_bt_3 background and
        // white text, and the rest get ic_bt_2 and colorText5.
        for (int i = 0; i < bts.size(); i++) {
            if (i == index) {
                currIndex = i;
                bts.get(i).setBackgroundResource(R.drawable.ic_bt_3);
                bts.get(i).setTextColor(getResources().getColor(R.color.white));
            } else {
                bts.get(i).setBackgroundResource(R.drawable.ic_bt_2);
                bts.get(i).setTextColor(getResources().getColor(R.color.colorText5));
            }
        }
    }

    /**
     * Translates a button position into the type code sent with the feedback. For example, tapping
     * bt_3 calls changeBt(2), so currIndex is 2 and this returns 101. Any index outside 0 to 4
     * yields 0.
     */
    public int getType(int index) {
        int type = 0;
        switch (index) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 101;
                break;
            case 3:
                type = 102;
                break;
            case 4:
                type = 103;
                break;
        }
        return type;
    }
}
