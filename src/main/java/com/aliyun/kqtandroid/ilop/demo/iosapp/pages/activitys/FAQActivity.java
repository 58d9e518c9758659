/*
 * Shows a web page inside an in-app WebView, with a progress bar that tracks loading. initView
 * takes the URL from the launching intent's "urlStr" extra or falls back to the built-in FAQ
 * address. It then configures the WebView, starts the load and installs clients that keep
 * navigation inside the view and drive the bar. The lifecycle overrides pause, resume and tear
 * down the WebView along with the activity.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;

public class FAQActivity extends BaseActivity {

    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    WebView wvWebview;
    LinearLayout llRoot;
    ProgressBar pb;

    /**
     * Fallback address; initView overwrites it from the intent or resets it to this same value.
     */
    public String urlStr = "https://faq.example/ALIYUN/";


    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_faq;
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

    @Override
    protected void initView() {

        // With no extras at all, getExtras() returns null and the chained call throws, so the
        // catch branch sets the FAQ title and the fallback URL. Extras that lack "urlStr" instead
        // leave urlStr null without throwing.
        try {
            urlStr = getIntent().getExtras().getString("urlStr");
            title.setText("示例公司");
        }catch (Exception e){
            e.printStackTrace();
            title.setText("常见问题");
            urlStr = "https://faq.example/ALIYUN/";
        }
        WebSettings webSettings = wvWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);

        // Wide viewport plus overview mode scale the page to fit the screen width, and
        // single-column layout reflows the text into that width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        wvWebview.loadUrl(urlStr);
        wvWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                // Fires for every navigation, including links routed back through
                // shouldOverrideUrlLoading, so the bar reappears for each new page.
                if (pb.getVisibility() != View.VISIBLE) {
                    pb.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                if (pb.getVisibility() != View.GONE) {
                    pb.setVisibility(View.GONE);
                }
            }

            // 在WebView中加载网页而不是打开系统自带的打开其它网页的应用程序
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

        });
        wvWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is a 0–100 percentage; values above 100 are ignored.
                if (newProgress <= 100) {
                    pb.setProgress(newProgress);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        wvWebview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wvWebview.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detach the WebView from its parent before destroying it, and call super only after both
        // steps.
        llRoot.removeView(wvWebview);
        wvWebview.destroy();
        super.onDestroy();
    }

    @Override
    protected void initBaseData() {

    }

    public void onViewClicked(View view) {
        // Only drawableLeft is wired to this method by the injector, so the back action is the
        // only case.
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
        }
    }
}
