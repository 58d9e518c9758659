/*
 * Developer screen for writing and reading an app's version record through SMSPushUtile. initView
 * shows the installed version code, version name and configured app name in three views, and
 * tapping one copies its text into the matching input. The set action builds a JSON object from
 * versionId, versionStr and message and sends it under the entered app name, and the get action
 * queries by app name. Both actions append their replies to tvBackResults, and a successful query
 * opens an update dialog that can launch the store. smsPushUtile is created on the first request
 * and reused afterwards.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.AppVersionBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.LaunchAppStore;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.DialogUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SoftHideKeyBoardUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开发人员画面
 */

public class DevelopersActivity extends BaseActivity {


    // Views are bound by DevelopersActivity$$ViewInjector
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    EditText etAppVersionId;
    EditText etAppVersionName;
    EditText etAppName;
    EditText etMessage;
    TextView tvBackResults;
    TextView tvSetVersionMessage;
    TextView tvGetVersionMessage;
    TextView etAppVersionIdNow;
    TextView etAppVersionNameNow;
    TextView etAppNameNow;
    /**
     * Null until the first set or get request, then kept and reused. Each of the three send paths
     * creates it if it is still missing.
     */
    private SMSPushUtile smsPushUtile;


    /**
     * The layout returned here must contain every id that DevelopersActivity$$ViewInjector looks
     * up, or the required-view lookups fail.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_developers;
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses tvToolbar as the title bar, gives the status bar the primary colour and requests
        // light status-bar text, with 0.2 alpha as the dark-font fallback.
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        // Appending "" turns the int version code into text. The name gets a v prefix, so 1.2.0
        // shows as v1.2.0, and that prefix is carried into etAppVersionName when the view is
        // tapped.
        etAppVersionIdNow.setText(LaunchAppStore.getVersionCode(this)+"");
        etAppVersionNameNow.setText("v"+LaunchAppStore.getVerName(this));
        etAppNameNow.setText(getResources().getString(R.string.config_app_name));

    }

    @Override
    protected void initBaseData() {

    }


    /**
     * Dispatches on the clicked view's id, and ids without a case do nothing. Every case reads the
     * current text of the fields at click time, so edits made after initView are used.
     */
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.et_app_name_now:
                // trim() returns a String, so the empty comparison alone decides this branch. On
                // blank text a toast is shown and etAppName keeps its old value, and the two cases
                // below follow the same pattern.
                if (etAppNameNow.getText().toString().trim() != null && !etAppNameNow.getText().toString().trim().equals("")){
                    etAppName.setText(etAppNameNow.getText().toString().trim());
                }else {
                    showToast("\u672a\u83b7\u53d6\u5230\uff0c\u81ea\u5df1\u586b\u5199");
                }
                break;
            case R.id.et_app_version_id_now:
                if (etAppVersionIdNow.getText().toString().trim() != null && !etAppVersionIdNow.getText().toString().trim().equals("")){
                    etAppVersionId.setText(etAppVersionIdNow.getText().toString().trim());
                }else {
                    showToast("\u672a\u83b7\u53d6\u5230\uff0c\u81ea\u5df1\u586b\u5199");
                }
                break;
            case R.id.et_app_version_name_now:
                if (etAppVersionNameNow.getText().toString().trim() != null&& !etAppVersionNameNow.getText().toString().trim().equals("")){
                    etAppVersionName.setText(etAppVersionNameNow.getText().toString().trim());
                }else {
                    showToast("\u672a\u83b7\u53d6\u5230\uff0c\u81ea\u5df1\u586b\u5199");
                }
                break;
            case R.id.tv_set_version_message:

                // The parsed long is cast to int, so out-of-range input wraps. For example
                // 2147483648 becomes -2147483648, which then compares as lower than the installed
                // code.
                int setVersionId = (int) TimeUtil.strToLong(etAppVersionId.getText().toString().trim());
                String setVersionStr = etAppVersionName.getText().toString().trim();
                String setAppName = etAppName.getText().toString().trim();
                String setMassage = etMessage.getText().toString().trim();

                // An id lower than the installed build needs confirmation. Confirming sends at
                // once. With any field blank, the checks further down run instead.
                if (setVersionId < LaunchAppStore.getVersionCode(this) && !setVersionStr.equals("")
                        && !setAppName.equals("") && !setMassage.equals("")){
                    // The message shows both numbers. Entering 5 with an installed code of 7 gives
                    // VersionId:+5<7, where the plus comes from the string literal.
                    materialDialog = DialogUtils.showMyDialog(this, "\u63d0\u793a",
                            "\u8bbe\u7f6e\u7684VersionId:+" + setVersionId + "<" + LaunchAppStore.getVersionCode(this),
                            "\u7ee7\u7eed", "\u53d6\u6d88",
                            new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    // The confirmed send shows no progress dialog, unlike the
                                    // direct send below, and reports completion through a toast
                                    // instead.
                                    materialDialog.dismiss();
                                    if (smsPushUtile == null) {
                                        smsPushUtile = new SMSPushUtile();
                                    }
                                    // Only versionId, versionStr and message go into the JSON
                                    // body. versionId stays a number, and the app name is passed
                                    // as a separate argument.
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("versionId", setVersionId);
                                    map.put("versionStr", setVersionStr);
                                    map.put("message", setMassage);
                                    JSONObject jsonObject = new JSONObject(map);

                                    smsPushUtile.setAppVersion(DevelopersActivity.this, setAppName, jsonObject.toString(), new CallBack1<String>() {
                                        @Override
                                        public void listener(String back, int code) {
                                            showToast("\u8bbe\u7f6e\u7ed3\u675f");
                                            // Each reply is appended on a new line, so the results
                                            // text grows across requests. The code argument is not
                                            // inspected on either set path.
                                            tvBackResults.setText(tvBackResults.getText().toString().trim() + "\n" + back);
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                    materialDialog.dismiss();

                                }
                            }
                    );
                    // Returning here skips the blank-field checks and the direct send below, so
                    // one click never sends both the confirmed and the unconfirmed request.
                    return;
                }


                // Fields are checked in the order version name, app name, message, and only the
                // first blank one is reported. The id text is never checked, so a blank id still
                // sends whatever value strToLong produced.
                if (setVersionStr == null || setVersionStr.equals("")) {
                    showToast("\u586b\u5199\u7248\u672c\u540d\u79f0");
                } else if (setAppName == null || setAppName.equals("")) {
                    showToast("\u586b\u5199app\u540d\u79f0");
                } else if (setMassage == null || setMassage.equals("")) {
                    showToast("\u586b\u5199\u66f4\u65b0\u5185\u5bb9");
                } else {

                    if (smsPushUtile == null){
                        smsPushUtile = new SMSPushUtile();
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("versionId", setVersionId);
                    map.put("versionStr", setVersionStr);
                    map.put("message", setMassage);
                    JSONObject jsonObject = new JSONObject(map);
                    // The progress dialog is dismissed only inside the callback, whatever code
                    // that callback receives.
                    showProgressDialog("\u8bbe\u7f6e");
                    smsPushUtile.setAppVersion(this, setAppName, jsonObject.toString(), new CallBack1<String>() {
                        @Override
                        public void listener(String back, int code) {
                            dissmissProgressDialog();
                            tvBackResults.setText(tvBackResults.getText().toString().trim() + "\n" + back);
                        }
                    });
                }

                break;
            case R.id.tv_get_version_message:

                String getAppName = etAppName.getText().toString().trim();
                // The query needs only the app name. The version fields are ignored here.
                if (getAppName == null || getAppName.equals("")) {
                    showToast("\u586b\u5199app\u540d\u79f0");
                } else {
                    if (smsPushUtile == null) {
                        smsPushUtile = new SMSPushUtile();
                    }
                    showProgressDialog("\u67e5\u8be2");
                    smsPushUtile.getAppVersion(this, getAppName, new CallBack1<AppVersionBean>() {
                        @Override
                        public void listener(AppVersionBean back, int code) {
                            // Code 0 is treated as success: the bean is shown in the update dialog
                            // and its toString is appended. Any other code appends a fixed line
                            // and leaves back unused.
                            if (code == 0) {
                                showPop(back);
                                tvBackResults.setText(tvBackResults.getText().toString().trim() + "\n" + back.toString());
                            } else {
                                tvBackResults.setText(tvBackResults.getText().toString().trim() + "\n" + "\u67e5\u8be2\u5931\u8d25");
                            }
                            // Dismissing after both branches means the progress dialog closes
                            // whether or not the query succeeded.
                            dissmissProgressDialog();
                        }
                    });
                }
                break;
        }
    }


    /**
     * Builds the dialog text from the installed version name and the bean's version string. The
     * bean's message is split on commas into a numbered list, so "fix a,fix b" becomes "1.fix a"
     * and "2.fix b" on separate lines.
     */
    public void showPop(AppVersionBean appVersionBean) {
        String messages = "\u5f53\u524d\u7248\u672c\uff1av" + LaunchAppStore.getVerName(this) + "\n" +
                "\u6700\u65b0\u7248\u672c\uff1a" + appVersionBean.getVersionStr() + "\n";
        // A null or empty message leaves out the numbered section entirely, so the dialog shows
        // only the two version lines.
        if (appVersionBean.getMessage() != null && !appVersionBean.getMessage().equals("")) {
            String[] strings = appVersionBean.getMessage().split(",");
            if (strings != null && strings.length > 0) {
                String s = "";
                for (int i = 0; i < strings.length; i++) {
                    s += (i + 1) + "." + strings[i] + "\n";
                }
                messages += "\u66f4\u65b0\u5185\u5bb9\uff1a\n" + s;
            }
        }
        // materialDialog is the shared field that the version-id confirmation also assigns. Both
        // listeners dismiss whatever the field holds when they are clicked.
        materialDialog = DialogUtils.showMyDialog(this, "\u66f4\u65b0\u63d0\u793a", messages, "\u66f4\u65b0", "\u6682\u4e0d\u66f4\u65b0", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                materialDialog.dismiss();
                // The result of isAvailableToStore is passed to launchStoreWithCurrentApp as its
                // second argument, after the dialog has already been dismissed.
                LaunchAppStore.launchStoreWithCurrentApp(DevelopersActivity.this, LaunchAppStore.isAvailableToStore(DevelopersActivity.this));
            }

            @Override
            public void onCancel() {
                materialDialog.dismiss();
            }
        });
    }

}
