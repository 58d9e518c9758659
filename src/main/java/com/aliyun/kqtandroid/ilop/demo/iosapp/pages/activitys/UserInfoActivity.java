/*
 * Shows the logged-in user's phone, nickname and avatar, and lets the user replace the avatar from
 * the camera or the gallery. It also opens the screens for nickname, password and account
 * cancellation. onResume reloads userInfo on every return to the screen. The chosen picture is
 * handled in onActivityResult: it is uploaded through UploadUtil, the key is saved with
 * PhotoUtil.savaIcon, and userInfo and the image view are updated on the main thread. On Android
 * 6.0 and later the camera goes through UserInfoActivityPermissionsDispatcher, which calls back
 * onNeeds, OnShow, OnDenied or OnNever.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.UploadUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.UserUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.icon.PhotoUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopWindow;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.ui.UserNameEditActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import javax.annotation.Nullable;

import permissions.dispatcher.PermissionRequest;

public class UserInfoActivity extends BaseActivity{

    private static final int NOT_NOTICE = 2;
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView tvUserNick;
    TextView tvUserAccount;
    TextView tvUserRegion;
    CircleImageView cvUserIcon;
    private AlertDialog mDialog;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Filled by onResume and read by the upload callbacks for the phone number and the avatar URL.
     */
    UserInfo userInfo ;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_userinfo;
    }

    @Override
    protected void initView() {

    }
    /**
     * Runs on every return to the foreground, so a nickname changed in UserNameEditActivity shows
     * up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // If the call throws, userInfo keeps whatever value it had before: null on the first
        // resume, otherwise the last user loaded.
        try {
          userInfo = LoginBusiness.getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no user, the texts and avatar keep the values from the layout.
        if (userInfo == null) {
            return;
        }
        // The phone is shown with a fixed prefix, so userPhone "12345" displays as "+86 12345".
        tvUserAccount.setText("+86 "+ userInfo.userPhone);
        // The nickname comes from UserUtil, not from userInfo.
        tvUserNick.setText(UserUtil.getUserNick());
        // The same icon is used while the avatar loads and when the URL is missing or fails to
        // load.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.icon_tourists);//加载占位
        options.error(R.mipmap.icon_tourists);//加载错误图片
        Glide.with(this)
                .load(userInfo.userAvatarUrl)
                .apply(options)
                .into(cvUserIcon);

    }

    @Override
    protected void initBaseData() {
    }
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1)
                .fullScreen(false)
                .statusBarDarkFont(false,0.2f)
                .init();
    }
    /**
     * Called by the view injector for every bound click. intent is only set for the branches that
     * start another screen. An id without a case does nothing.
     */
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.ll_edit_user_portrait:
                settingIcon();
                break;
            case R.id.ll_edit_nick_name:
                intent = new Intent(this, UserNameEditActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_edit_user_pwd:

                intent = new Intent(this, UserEditPwdActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_delet_user:
                intent = new Intent(this, AccountCancellationActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("头像回调","requestCode="+requestCode+"----resultCode="+resultCode);
        // Only a successful picture-selector result is handled; every other result is just logged.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                // Only the first selected item is used, even if the list holds more.
                LocalMedia media = selectList.get(0);
                // The compressed copy's path is uploaded, not the original file.
                String path = media.getCompressPath();//拿到图片路径
                // The uploader is initialised again before each upload.
                UploadUtil.init( UploadUtil.AccessKey, UploadUtil.SecretKey);
                // The remote key is the phone, a plus sign and the current milliseconds, so phone
                // "12345" at 1000 ms gives "12345+1000".
                UploadUtil.uploadPic(path, userInfo.userPhone +"+"+ TimeUtil.getCurrentTimeMillis(), new UploadUtil.UploadCallBack(){
                    @Override
                    public void success(String url) {
                        // After the upload succeeds, the URL is saved as the user's icon. The
                        // callback ignores its back and code arguments and always goes on to
                        // update the screen.
                        PhotoUtil.savaIcon(UserInfoActivity.this, url, new CallBack1<String>(){
                            @Override
                            public void listener(String back, int code) {
                                // Posting to handler moves the userInfo and view updates onto the
                                // main thread, whatever thread the callback runs on.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("头像回调","url="+"run"+url);
                                        // The stored avatar URL is the fixed media base address
                                        // followed by the returned key.
                                        userInfo.userAvatarUrl = "http://media.example/"+url;
                                        Intent intent = new Intent();
                                        // A local "re_user" broadcast tells other parts of the app
                                        // that the user's data has changed.
                                        intent.setAction("re_user");
                                        LocalBroadcastManager.getInstance(UserInfoActivity.this).sendBroadcast(intent);

                                        // Only an error image is set here, with no placeholder,
                                        // unlike the load in onResume.
                                        RequestOptions options = new RequestOptions();
                                        options.error(R.mipmap.icon_tourists);//加载错误图片
                                        Glide.with(UserInfoActivity.this)
                                                .load(userInfo.userAvatarUrl)
                                                .apply(options)
                                                .into(cvUserIcon);

                                        Log.e("头像回调","url1="+"run"+userInfo.userAvatarUrl);
                                    }
                                });
                            }
                        });

                        Log.e("头像回调","url="+url);
                    }
                    @Override
                    public void fail(String key, ResponseInfo info) {
                        // A failed upload shows a toast and logs the response; userInfo and the
                        // image stay unchanged.
                        showToast("头像设置失败");
                        Log.e("头像回调","fail    info="+info.toString());
                    }
                });

            }
        }
    }
    /**
     * Opens a bottom popup with three items: take a photo, pick from the album, or cancel.
     */
    public void settingIcon(){
        PopWindow popWindow = new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopUp)

                .addItemAction(new PopItemAction("拍照", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        // From API 23 the camera permission is checked at runtime through the
                        // dispatcher. Below that it is granted at install, so the camera picker
                        // opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            UserInfoActivityPermissionsDispatcher.onNeedsWithCheck(UserInfoActivity.this);
                        } else{
                            Log.e("权限动态申请","<23");
                            PhotoUtil.choosePicture1(UserInfoActivity.this,true,true);
                        }

                    }
                }))
                .addItemAction(new PopItemAction("从相册选择", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        // The album choice opens its picker without any permission check.
                        PhotoUtil.choosePicture(UserInfoActivity.this,true,true);
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();
        popWindow.show();
    }
    /**
     * The result must be forwarded to the dispatcher, or the choice made in the system dialog
     * would never reach onNeeds, OnDenied or OnNever.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        UserInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,  grantResults);
    }
    /**
     * Called by the dispatcher once CAMERA is granted; it opens the same camera picker as the
     * pre-API 23 path.
     */
    void onNeeds() {
        Log.e("权限动态申请","onNeeds");
        PhotoUtil.choosePicture1(UserInfoActivity.this,true,true);
    }
    /**
     * Shared by OnShow and OnNever; each call replaces it with a newly built dialog.
     */
    private AlertDialog alertDialog;
    /**
     * The rationale dialog cannot be closed by tapping outside and has only a positive button, so
     * request.proceed is the only way on and request.cancel is never called from here.
     */
    void OnShow(final PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("点击允许相机权限，才可以使用相机功能")
                .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (null != alertDialog && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // proceed asks the system for the camera permission again.
                        request.proceed();
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);//点击外部无效
        alertDialog.show();
        Log.e("权限动态申请","OnShow");
    }
    /**
     * Only logs; the user stays on this screen with nothing opened.
     */
    void OnDenied() {
        //当点击了拒绝的时候调用
        Log.e("权限动态申请","OnDenied");
    }

    /**
     * 被禁用的权限
     */
    void OnNever() {
        // Reached when the permission is denied and the system will no longer prompt. The button
        // sends the user to this app's details page in system settings, where the permission can
        // be turned on by hand.
        Log.e("权限动态申请","OnNever");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("权限被禁用功能无法使用，去设置里可手动开启权限")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (null != alertDialog && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // The "package" URI built from getPackageName() makes the settings page
                        // open on this app.
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                android.net.Uri.fromParts("package", getPackageName(), null)));
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);//点击外部无效
        alertDialog.show();
    }


}
