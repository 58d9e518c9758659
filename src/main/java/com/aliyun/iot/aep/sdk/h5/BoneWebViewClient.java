/*
 * Supplies default handling for page-loading events of a BoneWebView, so subclasses override only
 * the callbacks they need. Most callbacks do nothing. The security-related ones decline: SSL
 * errors, client certificate requests and HTTP auth challenges are cancelled, and form
 * resubmission is refused. The WebResourceRequest overloads forward the request URL to the
 * deprecated string overloads, so a subclass may override either form.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class BoneWebViewClient {

    /**
     * 每次 WebView 加载资源时都会调用此方法
     */
    public void onLoadResource(BoneWebView view, String url) {

    }

    /**
     * 通知主机应用程序，正在通过此 WebView 进行某个导航并且请求的结果现在应该可见
     */
    public void onPageCommitVisible(BoneWebView view, String url) {

    }

    /**
     * 通知主机应用程序正在将页面加载到给定的 WebView，并生成相应的网址。
     * 在此 WebView 完成加载此页面时，调用 onPageFinished(WebView,String)，或者如果加载出错，则调用 onReceivedError(WebView,int,String,String)。
     */
    public void onPageStarted(BoneWebView view, String url, Bitmap favicon) {

    }

    /**
     * 通知主机应用程序已完成将页面加载到给定的WebView，并生成相应的网址。在此调用之前，onPageStarted(WebView,String,Bitmap)被调用
     */
    public void onPageFinished(BoneWebView view, String url) {

    }

    /**
     * 给主机应用程序一个在加载资源时监听错误的机会
     */
    public void onReceivedError(BoneWebView view, int error_code, String desc, String url) {

    }

    /**
     * 通知主机应用程序 HTTP 请求已收到错误状态代码的响应
     */
    public void onReceivedHttpError(BoneWebView view, WebResourceRequest request, WebResourceResponse err_response) {

    }

    /**
     * 通知主机应用程序在WebView中加载资源时出现了SSL错误。默认行为是中止请求（SslErrorHandler.cancel()），在大多数情况下此行为是合适的
     */
    public void onReceivedSslError(BoneWebView view, SslErrorHandler handler, SslError err) {
        handler.cancel();
    }

    /**
     * 通知主机应用程序需要提供客户端证书。默认行为是取消该请求
     */

    public void onReceivedClientCertRequest(BoneWebView view, ClientCertRequest request) {
        request.cancel();
    }

    public void onReceivedHttpAuthRequest(BoneWebView view, HttpAuthHandler handler, String host_name, String realm) {
        // Declines the challenge; a subclass must override this to answer it with credentials.
        handler.cancel();
    }

    @Deprecated
    public WebResourceResponse shouldInterceptRequest(BoneWebView view, String url) {
        // Null by default, so no substitute response is supplied.
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(BoneWebView view, WebResourceRequest request) {
        // Only the URL string reaches the older overload, so the request's headers and method are
        // not seen on this path.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Deprecated
    public boolean shouldOverrideUrlLoading(BoneWebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(BoneWebView view, WebResourceRequest request) {
        // Forwards the URL the same way, so both overloads give the same default answer of false.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onScaleChanged(BoneWebView view, float old_scale, float new_scale) {

    }


    public void onFormResubmission(BoneWebView view, Message dont_resend, Message resend) {
        // Sending dont_resend declines the repeated form POST; a subclass that sends resend
        // instead resubmits it.
        dont_resend.sendToTarget();
    }

    public void doUpdateVisitedHistory(BoneWebView view, String url, boolean is_reload) {

    }

    public boolean shouldOverrideKeyEvent(BoneWebView view, KeyEvent event) {
        return false;
    }

    public boolean onUnhandledKeyEvent(BoneWebView view, KeyEvent event) {
        return false;
    }
}
