package com.aliyun.iot.aep.sdk.h5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Base class with no-op defaults, so subclasses override only the callbacks they handle. Each
 * boolean hook returns false here, which leaves the event to the web view's own handling.
 */
public class BoneWebChromeClient {
    /**
     * 当JS弹出告警框时，调用此方法(JS 调用 alert())
     * @param view
     * @param url
     * @param message
     * @param result web组件根据此结果来对JS相关提示框做后续处理
     * @return 如果返回true，表示此方法已经处理了告警事件，如果返回false，则此框架可再进一步处理
     */
    public boolean onJsAlert(BoneWebView view, String url, String message, BoneJsResult result){
        return false;
    }

    /**
     * 当WebView弹出确认弹窗时，调用此方法(JS 调用confirm())
     * @param view
     * @param url
     * @param message 弹窗内容
     * @param result 对弹窗作出响应
     * @return 如果返回为true，说明这里已经处理了确认弹窗，如果为false，交给框架继续处理
     */

    public boolean onJsConfirm(BoneWebView view, String url, String message, BoneJsResult result){
        return false;
    }

    /**
     * 调用JS输入框时调用此方法(JS 调用 prompt())
     * @param view
     * @param url
     * @param message 输入框内容
     * @param defaultValue 默认值
     * @param result 对弹窗作出响应
     * @return 如果返回true，说明这里已经处理了输入响应。返回false，框架会继续处理
     */
    public boolean onJsPrompt(BoneWebView view, String url, String message, String defaultValue, BoneJsPromptResult result){
        return false;
    }

    /**
     * Returning false leaves the console message to the default handling.
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
    /**
     * 请求授权。默认拒绝该请求
     * @param request
     */
    public void onPermissionRequest(final PermissionRequest request){
        // Because the default is to deny, a page gets no protected resource (such as camera or
        // microphone) unless a subclass overrides this.
        request.deny();
    }

    /**
     * 先前请求的授权不再有效
     */
    public void onPermissionRequestCanceled(PermissionRequest request){

    }

    /**
     * 告知当前应用程序的主机加载进度，范围在[0,100]之间的整数
     * @param view 加载进度的Web控件
     * @param newProgress
     */
    public void onProgressChanged(BoneWebView view, int newProgress){

    }

    /**
     * 接收到当前页面的图标
     * @param view
     * @param icon
     */
    public void onReceivedIcon(BoneWebView view, Bitmap icon){

    }

    /**
     * 当WebView的 HTML 页面明确指定标题，或者WebView已根据页面内容确定了此标题时，调用此方法，注意在不同的HTML文件中标题是不一样的
     * @param view
     * @param title
     */
    public void onReceivedTitle(BoneWebView view, String title){

    }

    /**
     * 要求应用程序创建一个新的WebView。WebView使用resultMsg消息，并触发目标发送并接收此消息
     * @param view
     * @param isDialog 如果为true，表示新窗口应为对话框形式，否则为完整窗口
     * @param isUserGesture 如果调用方法由用户点击某个链接触发，则为true，否则为false
     * @param resultMsg 指定将用于向新的窗口传输新的WebView实例的消息
     * @return 如果创建了新窗口则返回true，否则返回false
     */

    public boolean onCreateWindow(final BoneWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg){
        // Returning false means no window is created, and resultMsg is never sent here.
        return false;
    }

    /**
     * 关闭先前创建的窗口，通过javascript:window.close()触发。WebView应完全删除该窗口
     * @param view
     */
    public void onCloseWindow(final BoneWebView view){

    }

    /**
     * 通知主机应用程序当前页面需要显示一个自定义的view(例如全屏播放视频)
     * @param view
     */

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback){

    }

    /**
     * 通知主机应用程序隐藏当前的自定义view
     */
    public void onHideCustomView(){

    }

    /**
     * 告诉宿主程序显示一个文件选择器，当HTML中的input标签包含type="file"的参数时，将调用此方法。
     * @param view
     * @param filePathCallback 执行此回调，以返回所选文件路径的列表
     * @param fileChooserParams 描述了文件选择动作的参数
     * @return true表示返回值是真实的且已经处理了，否则返回false
     */
    public boolean onShowFileChooser(final BoneWebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams){
        // Returning false means no chooser is shown, and filePathCallback is not invoked here.
        return false;
    }

    /**
     * 页面请求地理定位权限时调用此方法
     * @param origin 请求定位的来源
     * @param callback 用于通知已接收的信息
     */
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback){
        //这里方法体留空，表示不支持地图定位
    }
    /**
     * 当调用 geolocation 方法时隐藏地理位置权限提示
     */
    public void onGeolocationPermissionsHidePrompt(){

    }




}
