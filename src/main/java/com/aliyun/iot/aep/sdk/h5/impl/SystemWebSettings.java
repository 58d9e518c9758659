/*
 * Adapts an Android WebSettings object to the BoneWebSettings interface, so callers configure the
 * platform WebView through the SDK's own type. Every setter and getter forwards to the one
 * WebSettings supplied at construction. Changes therefore reach the WebView that owns it at once,
 * and reads return its live values. appendUSerAgentString is the only method with logic of its
 * own: it reads the current user agent and writes back a longer one.
 */
package com.aliyun.iot.aep.sdk.h5.impl;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.aliyun.iot.aep.sdk.h5.BoneWebSettings;

/**
 * Package-private, so only code in this package can create one; the wrapped settings are its only
 * state.
 */
class SystemWebSettings implements BoneWebSettings {

    /**
     * Assigned only in the constructor; if it were null, every method would throw
     * NullPointerException.
     */
    private WebSettings webSettings;

    /**
     * Keeps a reference rather than a copy, so the wrapper and the WebView share one
     * configuration.
     */
    SystemWebSettings(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        this.webSettings.setAllowContentAccess(allow);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        this.webSettings.setAllowFileAccess(allow);
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        // Has effect only together with a cache directory, which is set through setAppCachePath.
        this.webSettings.setAppCacheEnabled(flag);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        this.webSettings.setAppCachePath(appCachePath);
    }

    @Override
    public void setBlockNetworkImage(boolean flag) {
        this.webSettings.setBlockNetworkImage(flag);
    }

    @Override
    public void setBlockNetworkLoads(boolean flag) {
        // true stops every network fetch, while setBlockNetworkImage below only holds back images.
        this.webSettings.setBlockNetworkLoads(flag);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        this.webSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        this.webSettings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setCacheMode(int mode) {
        // Passed through unchanged, so it should be one of the WebSettings LOAD_* constants, such
        // as LOAD_DEFAULT.
        this.webSettings.setCacheMode(mode);
    }

    @Override
    public void setCursiveFontFamily(String font) {
        this.webSettings.setCursiveFontFamily(font);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        this.webSettings.setDatabaseEnabled(flag);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        // WebSettings pins sizes outside 1 to 72 to the nearest bound, for this setter and
        // setDefaultFontSize.
        this.webSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        this.webSettings.setDefaultFontSize(size);
    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {
        this.webSettings.setDefaultTextEncodingName(encoding);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        this.webSettings.setDomStorageEnabled(flag);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        this.webSettings.setGeolocationEnabled(flag);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        // Pairs with setSupportMultipleWindows: scripts may open windows, and with multiple-window
        // support on, those requests go to the chrome client.
        this.webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        this.webSettings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        this.webSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        this.webSettings.setLoadsImagesAutomatically(flag);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        // true makes audio and video wait for a user gesture before playing.
        this.webSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setSupportZoom(boolean support) {
        this.webSettings.setSupportZoom(support);
    }

    @Override
    public void setTextZoom(int textZoom) {
        // A percentage: 100 draws text at normal size, and 150 draws it at one and a half times.
        this.webSettings.setTextZoom(textZoom);
    }

    @Override
    public void setUserAgentString(String ua) {
        // Replaces the whole user agent; a later appendUSerAgentString builds on whatever this
        // set.
        this.webSettings.setUserAgentString(ua);
    }

    @Override
    public void appendUSerAgentString(String ua) {
        // A null or empty suffix returns early, so the user agent is not rewritten.
        if (TextUtils.isEmpty(ua)) {
            return;
        }
        // Reads the live value, so repeated calls stack, and calling twice with the same suffix
        // adds it twice.
        String currentUA = this.webSettings.getUserAgentString();

        // Plain concatenation with no separator: current "abc" plus " X/1" gives "abc X/1", but
        // plus "X/1" gives "abcX/1".
        this.webSettings.setUserAgentString(currentUA + ua);
    }

    @Override
    public String getUserAgentString() {
        // The result includes any suffixes appended earlier.
        return this.webSettings.getUserAgentString();
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        this.webSettings.setSupportMultipleWindows(support);
    }

    @Override
    public boolean getAllowContentAccess() {
        // The getters read straight from the wrapped settings, so they also report changes made by
        // any other holder of the same WebSettings.
        return this.webSettings.getAllowContentAccess();
    }

    @Override
    public boolean getAllowFileAccess() {
        return this.webSettings.getAllowFileAccess();
    }

    @Override
    public boolean getBlockNetworkImage() {
        return this.webSettings.getBlockNetworkImage();
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return this.webSettings.getBlockNetworkLoads();
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return this.webSettings.getBuiltInZoomControls();
    }

    @Override
    public boolean getDisplayZoomControls() {
        return this.webSettings.getDisplayZoomControls();
    }

    @Override
    public int getCacheMode() {
        return this.webSettings.getCacheMode();
    }

    @Override
    public String getCursiveFontFamily() {
        return this.webSettings.getCursiveFontFamily();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return this.webSettings.getDatabaseEnabled();
    }

    @Override
    public int getDefaultFixedFontSize() {
        return this.webSettings.getDefaultFixedFontSize();
    }

    @Override
    public int getDefaultFontSize() {
        return this.webSettings.getDefaultFontSize();
    }

    @Override
    public String getDefaultTextEncodingName() {
        return this.webSettings.getDefaultTextEncodingName();
    }

    @Override
    public boolean getDomStorageEnabled() {
        return this.webSettings.getDomStorageEnabled();
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return this.webSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return this.webSettings.getJavaScriptEnabled();
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return this.webSettings.getLoadWithOverviewMode();
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return this.webSettings.getLoadsImagesAutomatically();
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return this.webSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public boolean supportZoom() {
        // Named without the get prefix to match WebSettings.supportZoom; supportMultipleWindows
        // below follows the same pattern.
        return this.webSettings.supportZoom();
    }

    @Override
    public int getTextZoom() {
        return this.webSettings.getTextZoom();
    }

    @Override
    public boolean supportMultipleWindows() {
        return this.webSettings.supportMultipleWindows();
    }
}
