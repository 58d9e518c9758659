/*
 * Shows the signed-in user's profile (avatar, nickname, phone) and sends taps on its rows to
 * editing screens, the presenter or account deletion. onResume re-reads the account each time the
 * screen becomes visible, so edits made on other screens appear on return. Changing the avatar
 * runs from presenter.toSetHead to takingPictures or gallery, through the camera permission flow
 * in UserDataActvityPermissionsDispatcher, and back to onActivityResult, which hands the chosen
 * image to presenter.uploadHead. alertDialog is shared by the two permission dialogs and holds
 * whichever was shown last.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.AccountCancellationActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.UserEditPwdActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.UserUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.icon.PhotoUtil;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract.UserDataContract;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Presenter.UserDataPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import javax.annotation.Nullable;

import permissions.dispatcher.PermissionRequest;

public class UserDataActvity extends BaseActivity<UserDataPresenter> implements UserDataContract.view{

    /**
     * Set by UserDataActvity$$ViewInjector from the layout; null until the views are injected.
     */
    TextView tvToolbar;
    CircleImageView cvUserIcon;
    TextView tvUserNick;
    TextView tvUserAccount;
    /**
     * Filled in onResume. It stays null when the login lookup throws or returns nothing, and the
     * phone and avatar are then left as they were.
     */
    private UserInfo userInfo;
    private AlertDialog alertDialog;
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary).navigationBarAlpha(1).fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aa_activity_userinfo;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failure here is only logged, so the screen still opens and the nickname, which comes
        // from UserUtil instead, is still shown.
        try{
            userInfo = LoginBusiness.getUserInfo();
        }catch (Exception e){
            e.printStackTrace();
        }
        initNickName(UserUtil.getUserNick());
        if (userInfo!=null){
            initPhone(userInfo.userPhone);
            initIcon(cvUserIcon,userInfo.userAvatarUrl);

        }

    }

    @Override
    protected UserDataPresenter createPresenter() {
        return new UserDataPresenter();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.ll_edit_user_portrait:
                presenter.toSetHead();
                break;
            case R.id.ll_edit_nick_name:
                toActivity(UserNameEditActivity.class);
                break;
            case R.id.ll_edit_region:
                break;
            case R.id.ll_edit_user_pwd:
                toActivity(UserEditPwdActivity.class);
                break;
            case R.id.ll_delet_user://删除用户
                toActivity(AccountCancellationActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("头像回调","requestCode="+requestCode+"----resultCode="+resultCode);
        // 188: picture selector request code
        if (resultCode==Activity.RESULT_OK && requestCode==188){
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            // Only the first chosen image is used, and nothing is uploaded while userInfo is null.
            // The upload name joins phone and time, e.g. phone 5550100 at 12345 ms gives
            // "5550100+12345".
            if (images!=null && images.size()>0 && userInfo!=null){
                LocalMedia localMedia = images.get(0);
                String path = localMedia.getCompressPath();
                presenter.uploadHead(path,userInfo.userPhone+"+"+TimeUtil.getCurrentTimeMillis());
            }
        }
    }

    @Override
    public void toActivity(Class clazz) {
        startActivity(new Intent(this,clazz));
    }

    @Override
    public void initIcon(CircleImageView imageView, String imgPath) {
        // Skips a missing path or view. Otherwise it stores the URL on userInfo before loading,
        // and Glide shows icon_tourists while loading and if the load fails.
        if (imgPath==null || imageView==null){
            return;
        }
        userInfo.userAvatarUrl = imgPath;

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.icon_tourists);
        options.error(R.mipmap.icon_tourists);
        Glide.with(this).load(imgPath).apply(options).into(imageView);
    }

    @Override
    public CircleImageView getImageView() {
        return cvUserIcon;
    }



    @Override
    public void initNickName(String nickName) {
        if (tvUserNick==null){
            return;
        }
        // Null and empty both show 未设置; a name of only spaces is shown as it is.
        if (nickName==null || nickName.equals("")){
            tvUserNick.setText("未设置");
        }else{
            tvUserNick.setText(nickName);
        }
    }

    @Override
    public void initPhone(String phone) {
        if (tvUserAccount==null){
            return;
        }
        if (phone==null || phone.equals("")){
            tvUserAccount.setText("空");
        }else{
            // A stored phone 5550100 is displayed as "+86 5550100".
            tvUserAccount.setText("+86" +" "+ phone);
        }
    }

    @Override
    public void success() {
        Intent intent = new Intent();
        intent.setAction("re_user");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);//这是选择后发送本地广播
    }

    @Override
    public Activity getThisActivity() {
        return this;
    }

    /**
     * 拍照
     */
    @Override
    public void takingPictures() {
        // Below API 23 the camera permission is granted at install, so the picker opens directly.
        // From 23 on, the dispatcher checks for it and requests it first.
        if (Build.VERSION.SDK_INT >= 23){
            UserDataActvityPermissionsDispatcher.onNeedsWithCheck(this);
        }else{
            Log.e("权限动态申请","<23");
            PhotoUtil.choosePicture1(this,true,true);
        }

    }
    @Override
    public void gallery() {
        PhotoUtil.choosePicture(this,true,true);
    }

    /**
     * Entry point the dispatcher calls once the camera permission is held.
     */
    void onNeeds(){
        Log.e("权限动态申请","onNeeds");
        PhotoUtil.choosePicture1(this,true,true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        UserDataActvityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Rationale dialog, shown when the user has refused before. Tapping outside does not dismiss
     * it; its button closes it and calls request.proceed, which asks the system again.
     */
    void OnShow(PermissionRequest request){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("点击允许相机权限，才可以使用相机功能").setPositiveButton("去允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog!=null && alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
                request.proceed();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Log.e("权限动态申请","OnShow");
    }
    /**
     * A refusal is only logged; the picker is not opened.
     */
    void OnDenied(){
        Log.e("权限动态申请","OnDenied");
    }
    /**
     * Reached when the permission is refused and the system will no longer ask. The button opens
     * this app's settings page so the user can grant it by hand.
     */
    void OnNever(){
        Log.e("权限动态申请","OnNever");
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("权限被禁用功能无法使用，去设置里可手动开启权限").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog!=null && alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        android.net.Uri.fromParts("package", getPackageName(), null)));
            }
        });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }




}
