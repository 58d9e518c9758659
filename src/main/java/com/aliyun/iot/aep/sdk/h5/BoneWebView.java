/*
 * Abstracts a web view so the H5 layer can drive page loading, history navigation, script
 * evaluation, zoom and lifecycle without binding to one engine. Instances come from a
 * BoneWebViewFactory. Events reach the app through the BoneWebViewClient and BoneWebChromeClient
 * set on it, and getSettings() gives its configuration.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;

import java.util.Map;

public interface BoneWebView {
    public void loadUrl(String url);

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    public void reload();

    public void stopLoading();

    public boolean canGoBack();

    public boolean canGoForward();

    public boolean canGoBackOrForward(int steps);

    public void destroy();

    public void onPause();

    public void onResume();

    public void setInitialScale(int scale);

    public void setWebViewClient(BoneWebViewClient client);

    public BoneWebViewClient getWebViewClient();

    public void setWebChromeClient(BoneWebChromeClient client);

    public BoneWebChromeClient getWebChromeClient();

    public void goBack();

    public void goForward();

    public void goBackOrForward(int steps);

    public void loadData(String data, String mime_type, String encoding);

    public void loadDataWithBaseURL(String base_url, String data, String mine_type, String encoding, String history_url);

    public void evaluateJavascript(String script, ValueCallback<String> results);

    public BoneWebSettings getSettings();

    public String getTitle();

    public Bitmap getFavicon();

    public String getUrl();

    public String getOriginalUrl();

    public int getProgress();

    public int getContentHeight();

    public void clearCache(boolean includeDiskFiles);

    public void clearHistory();

    public void zoomBy(float factor);

    public boolean zoomOut();

    public boolean zoomIn();

    public WebBackForwardList copyBackForwardList();

    /**
     * Gives the View to add to a layout, since this interface is not itself a View.
     */
    public View getView();

    public void setDownloadListener(DownloadListener listener);


}
