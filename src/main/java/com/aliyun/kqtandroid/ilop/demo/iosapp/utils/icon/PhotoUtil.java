package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.icon;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every picker here returns through onActivityResult with request code 188, so a caller cannot
 * tell the four variants apart by that code.
 */
public class PhotoUtil {

    /**
     * Gallery picker with a camera button. It crops to 1:1 only when enableCrop is true; the ratio
     * and circle settings matter only if cropping runs.
     */
    public static void choosePicture(Activity context, boolean enableCrop, boolean isCircle) {
        //设置图片规格以及尺寸
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(1)
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .enableCrop(enableCrop)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .sizeMultiplier(0.5F)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(isCircle)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .cropCompressQuality(90)// 裁剪压缩质量 默认100 int
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Camera only, with no gallery. Photos use the output path /CustomPath and are cropped 1:1
     * when enableCrop is true.
     */
    public static void choosePicture1(Activity context, boolean enableCrop, boolean isCircle) {
//        图片只能拍摄不能选择
        PictureSelector.create(context)
                .openCamera(PictureMimeType.ofImage())
                .previewImage(true)// 是否可预览图片  true or false
                .enableCrop(enableCrop)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .sizeMultiplier(0.5F)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例 1:1 可自定义
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(isCircle)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .cropCompressQuality(90)// 裁剪压缩质量 默认100 int
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Same as choosePicture, except that the crop box is 8:2, a strip four times wider than it is
     * tall.
     */
    public static void choosePicture2(Activity context, boolean enableCrop, boolean isCircle) {
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(1)
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .enableCrop(enableCrop)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .sizeMultiplier(0.5F)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(8, 2)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(isCircle)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .cropCompressQuality(90)// 裁剪压缩质量 默认100 int
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Camera-only counterpart of choosePicture2, with the same /CustomPath output and an 8:2 crop
     * ratio.
     */
    public static void choosePicture12(Activity context, boolean enableCrop, boolean isCircle) {
//        图片只能拍摄不能选择
        PictureSelector.create(context)
                .openCamera(PictureMimeType.ofImage())
                .previewImage(true)// 是否可预览图片  true or false
                .enableCrop(enableCrop)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .sizeMultiplier(0.5F)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(8, 2)// int 裁剪比例 8:2 可自定义
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(isCircle)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .cropCompressQuality(90)// 裁剪压缩质量 默认100 int
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Writes the full avatar URL into the OpenAccount profile, then refreshes the login session.
     * callBack1 fires only after both steps succeed and is never called on either failure.
     */
    public static void savaIcon(Context context, String avatarUrl, CallBack1<String> callBack1){
        // avatarUrl is appended as is. A leading slash gives a double slash, and a null value
        // becomes the text "null".
        String url = "http://images.example/" + avatarUrl;
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("avatarUrl", url);
        OpenAccountUIService oas =
                OpenAccountSDK.getService(OpenAccountUIService.class);
        oas.updateProfile(context, map, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession openAccountSession) {
                // At this point the profile update has already succeeded; success is reported only
                // once the session refresh succeeds too.
                LoginBusiness.refreshSession(true, new IRefreshSessionCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        // Reports success with an empty string and 0. The saved URL is not passed
                        // back, so callers that need it must build it themselves.
                        callBack1.listener("", 0);
                    }

                    @Override
                    public void onRefreshFailed() {
                        // Here the profile was already updated and only the session refresh
                        // failed, yet the user sees the same message as a failed update.
                        Toast.makeText(context,"头像设置失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                // The error code and message are dropped; the user sees only the toast.
                Toast.makeText(context,"头像设置失败",Toast.LENGTH_LONG).show();
            }
        });
    }

}
