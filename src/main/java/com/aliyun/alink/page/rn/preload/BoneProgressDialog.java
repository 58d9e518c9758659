/*
 * Shows a small square loading dialog while BonePluginLoadHelper loads the plugin for a url,
 * moving its progress bar with running totals and dismissing it before the result is reported. The
 * overloads taking a bundle or request code navigate to the url with Router on either outcome.
 */
package com.aliyun.alink.page.rn.preload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.alink.page.rn.R;
import com.aliyun.iot.aep.component.router.Router;

public class BoneProgressDialog extends Dialog {

    private BGAProgressBar progressBar = null;

    private BonePluginLoadHelper pluginLoadHelper;
    private Activity activity;

    public BoneProgressDialog(Context context) {
        this(context, 0);
    }

    public BoneProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    private void initWindow(Context context) {
        Window window = getWindow();
        // requestFeature has to run before setContentView, because Android rejects window features
        // once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_rn_dialog_loading);

        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        //设置窗口宽高为屏幕宽度的0.35
        int windowWidth = (int) (width * 0.35f);

        // A 1080 px wide screen gives (int)(1080 * 0.35f) = 378 px for both sides; the dialog is
        // centred, undimmed and drawn over a transparent window background.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = windowWidth;
        lp.height = windowWidth;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.0f;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);

        // Back cancels the dialog; touching outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        initViews();

        pluginLoadHelper = new BonePluginLoadHelper(context);
        // The context must be an Activity, since the cast throws otherwise; the Router calls use
        // it as the navigation source.
        activity = (Activity) context;
    }

    private void initViews() {
        progressBar = (BGAProgressBar) findViewById(R.id.bga_progress_bar);
    }

    /**
     * Receives cumulative totals from the helper's wrapper, not increments; the null check covers
     * a layout without the bar id.
     */
    private void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * An already loaded plugin is reported as success at once, without the dialog being shown.
     */
    public void open(final String url, OnLoadCompleteListener listener) {
        // Wraps the caller's listener so that a failure also removes the url's route through
        // RouterManager.delete before the caller is told.
        final OnLoadCompleteListenerWarp warp = new OnLoadCompleteListenerWarp(url, listener);
        if (pluginLoadHelper.isLoaded(url)) {
            warp.onSuccess();
            BoneProgressDialog.this.dismiss();
            return;
        }

        this.show();

        //检验各个依赖项是否加载，如果没有加载则走加载流程
        pluginLoadHelper.loadPlugin(url, new OnLoadProgressChangedListener() {
            @Override
            public void onLoadProgressChange(final int progress) {
                // Loader callbacks are posted to the UI thread before they touch the progress bar
                // or the dialog.
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(progress);
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BoneProgressDialog.this.dismiss();
                        warp.onFailure(errorCode, errorMessage);
                    }
                });

            }

            @Override
            public void onSuccess() {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BoneProgressDialog.this.dismiss();
                        warp.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Navigates to the url with the bundle on both outcomes; the load only decides when navigation
     * happens, not whether.
     */
    public void open(final String url, final Bundle bundle) {
        open(url, new OnLoadCompleteListener(){
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Router.getInstance().toUrl(activity, url, bundle);
            }

            @Override
            public void onSuccess() {
                Router.getInstance().toUrl(activity, url, bundle);
            }
        });
    }

    /**
     * Same as above, but through toUrlForResult with the request code and bundle.
     */
    public void open(final String url, final Integer requestCode, final Bundle bundle) {
        open(url, new OnLoadCompleteListener(){
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Router.getInstance().toUrlForResult(activity, url, requestCode, bundle);
            }

            @Override
            public void onSuccess() {
                Router.getInstance().toUrlForResult(activity, url, requestCode, bundle);
            }
        });
    }

    public void open(final String url, final Integer requestCode) {
        open(url, new OnLoadCompleteListener(){
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Router.getInstance().toUrlForResult(activity, url, requestCode);
            }

            @Override
            public void onSuccess() {
                Router.getInstance().toUrlForResult(activity, url, requestCode);
            }
        });
    }



}
