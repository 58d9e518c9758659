/*
 * Hosts one React Native bundle in an RNContainer, with a loading view shown until the bundle
 * renders or fails. onCreate styles the loading view and builds the fade-in animator from the
 * launch extras. onPostCreate reads the intent's data URI, merges its query parameters and any
 * stored DSL into the extras, and loads either a development bundle (port 8080 to 8089) or an
 * online bundle. Loading status callbacks move view work onto the UI thread, show errors or
 * schedule the fade-in, and in non-development mode report tracking data. Lifecycle, key, result
 * and back events are forwarded to the container, and permission results are held until the next
 * onResume.
 */
package com.aliyun.alink.page.rn;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.alirn.RNBundle;
import com.aliyun.alink.alirn.RNContainer;
import com.aliyun.alink.alirn.launch.LoadingStatus;
import com.aliyun.alink.alirn.launch.OnLoadingStatusChangedListener;
import com.aliyun.alink.alirn.log.RNLogHolder;
import com.aliyun.alink.alirn.performancetrack.StateTracker;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.page.rn.loading.ImageInfo;
import com.aliyun.alink.page.rn.preload.OnLoadCompleteListener;
import com.aliyun.alink.page.rn.router.DSLManager;
import com.aliyun.alink.page.rn.view.RNLoadingView;
import com.aliyun.alink.sdk.bone.plugins.config.BoneConfig;
import com.aliyun.iot.aep.page.rn.ExtraParamsHelper;
import com.aliyun.iot.aep.page.rn.ImageFetcher;
import com.aliyun.iot.aep.page.rn.ImmersiveHelper;
import com.aliyun.iot.aep.page.rn.IntentParamsHelper;
import com.aliyun.iot.aep.page.rn.MonitorHandler;
import com.aliyun.iot.aep.page.rn.RNActivityConfig;
import com.aliyun.iot.aep.page.rn.RNConfig;
import com.aliyun.iot.aep.page.rn.RNDialog;
import com.aliyun.iot.aep.page.rn.TrackerHelper;
import com.aliyun.iot.aep.page.rn.UserDataTracker;
import com.aliyun.iot.aep.sdk.performance.FloatWindowHelper;
import com.aliyun.iot.aep.sdk.rn.external.jsbridge.RNJSContext;
import com.aliyun.iot.sdk.tools.Monitor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNActivity extends Activity implements DialogInterface.OnClickListener, Handler.Callback, View.OnClickListener, OnLoadingStatusChangedListener, OnLoadCompleteListener, UserDataTracker, RNJSContext.IReloadable, NativeModuleCallExceptionHandler, DefaultHardwareBackBtnHandler, PermissionAwareActivity{
    private RNContainer container;
    private RNLoadingView loadingView;
    /**
     * True when the data URI port is 8080 to 8089; set in onPostCreate and used to skip tracking
     * and the debug key display.
     */
    private boolean devMode;
    /**
     * Online bundle URL built in onPostCreate, empty in development mode; shown by the debug key
     * display and tracked as "jsBundle" when loading is done.
     */
    private String pluginUrl;
    /**
     * Extras after query parameters and DSL are merged, kept for the debug key display.
     */
    private Bundle params;
    private RNActivityConfig rnConfig;
    /**
     * Created in onPostCreate with this activity as its callback; it carries the delayed reveal
     * message (what 0) and is cleared by showError, onRenderEnd and onDestroy.
     */
    private Handler handler;
    /**
     * Fades the container's alpha from 0 to 1; started either by the delayed message or by
     * onRenderEnd, and cancelled in onDestroy if still running.
     */
    private ObjectAnimator fadeAnimator;
    /**
     * Pending image fetches for the loading background and the error image; both are closed in
     * onDestroy.
     */
    private DataSource imageDataSource;
    private DataSource errorImageDataSource;
    /**
     * Registered with Monitor in onPostCreate and unregistered in onDestroy.
     */
    private MonitorHandler monitorHandler;
    /**
     * Wrapper for a deferred permission result; the arguments passed to invoke are ignored by the
     * one implementation shown.
     */
    abstract class PermissionCallback {
        public abstract void invoke(Object... args);
    }
    /**
     * Set by requestPermissions and cleared only once it reports that it handled a result, so a
     * listener returning false stays for later results.
     */
    PermissionListener permissionListener;
    /**
     * Built in onRequestPermissionsResult, then run and cleared in the next onResume.
     */
    private PermissionCallback pendingPermissionCallback;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.page_rn_activity);
        container = findViewById(R.id.rncontainer_rn);
        RNConfig config = new RNConfig();
        config.setBackHandler(this);
        config.setExceptionHandler(this);
        config.setLoadingStatusListener(this);
        container.setRNConfig(config);
        loadingView = findViewById(R.id.rncontainer_link_load_view);
        loadingView.setOnClickListener(this);
        rnConfig = new RNActivityConfig(getIntent().getExtras());
        if (rnConfig.isImmersed()) {
            loadingView.adjustTitleBarHeight();
            ImmersiveHelper.applyImmersive(this);
        }
        loadingView.setTitle(rnConfig.getTitle());
        loadingView.setTitleColor(rnConfig.getTitleColor());

        int[] progressColors = rnConfig.getProgressColors();
        // Progress colors are optional; when the config returns null the view keeps its own.
        if (progressColors != null) {
            loadingView.setProgressColors(progressColors);
        }
        loadingView.setBackArrowColor(rnConfig.getBackArrowColor());
        loadingView.setErrorMessageColor(rnConfig.getErrorMessageColor());
        applyErrorImage(rnConfig.getErrorIcon());
        applyBackground();

        // Animates the container's alpha property from 0 to 1 at a constant rate over the
        // configured duration; it is only built here and started later.
        fadeAnimator = ObjectAnimator.ofFloat(container, "alpha", 0.f, 1.f);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.setDuration(rnConfig.getFadeDuration());
    }

    /**
     * Chooses among three kinds of ImageInfo: a color, a drawable, or an image fetched
     * asynchronously; a null background or any other type leaves the view's own background.
     */
    private void applyBackground() {
        ImageInfo background = rnConfig.getBackground();
        if (background == null) {
            return;
        }
        if (background.getType() == ImageInfo.ImageType.Color) {
            loadingView.setBackgroundColor(background.getColor());
        } else if (background.getType() == ImageInfo.ImageType.Drawable) {
            loadingView.setBackground(background.getDrawable());
        } else if (background.getType() == ImageInfo.ImageType.Image) {
            // The result arrives later on the subscriber; the data source is kept so onDestroy can
            // close it.
            imageDataSource = ImageFetcher.fetchImage(background, new BaseBitmapDataSubscriber() {

                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    // The pipeline bitmap is only valid during this callback, so a mutable
                    // ARGB_8888 copy is made before it goes into a drawable that outlives it.
                    loadingView.setBackground(new BitmapDrawable(getResources(), bitmap.copy(Bitmap.Config.ARGB_8888, true)));
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }
            });
        }
    }

    /**
     * Same three-way choice as applyBackground, but the result becomes the error image, and a
     * color is wrapped in a plain ColorDrawable.
     */
    private void applyErrorImage(ImageInfo info){
        if (info == null) {
            return;
        }
        if (info.getType() == ImageInfo.ImageType.Color) {
            loadingView.setErrorImage(new ColorDrawable(info.getColor()));
        } else if (info.getType() == ImageInfo.ImageType.Drawable) {
            loadingView.setErrorImage(info.getDrawable());
        } else if (info.getType() == ImageInfo.ImageType.Image) {
            errorImageDataSource = ImageFetcher.fetchImage(info, new BaseBitmapDataSubscriber() {

                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    // Copied for the same reason as the background bitmap.
                    loadingView.setErrorImage(new BitmapDrawable(getResources(), bitmap.copy(Bitmap.Config.ARGB_8888, true)));
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        monitorHandler = new MonitorHandler(RNActivity.this);
        handler = new Handler(this);
        Monitor.registerHandler(monitorHandler);
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            // Extras start from the intent's extras or an empty bundle and collect everything the
            // bundle receives.
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            IntentParamsHelper.apply(extras, this);
            boolean isDev;
            List<String> iconfontList = new ArrayList<>(1);
            String scheme = data.getScheme();
            String host = data.getHost();
            int port = data.getPort();
            String path = data.getPath();
            String jsMainModule;
            String bundlePath;
            // Development mode is chosen only by port, 8080 through 8089 inclusive; a URL with no
            // port gives -1 and is loaded online.
            isDev = (port >= 8080) && (port <= 8089);

            ExtraParamsHelper.process(extras);

            // 解析 URL 中的参数, 作为 RN Bundle 的 string 类型的参数
            for (String key : data.getQueryParameterNames()) {
                // iconfont is skipped here and read only in development mode; every other query
                // key overwrites any extra of the same name with its string value.
                if(TextUtils.equals(key,"iconfont")){
                    continue;
                }
                extras.putString(key, data.getQueryParameter(key));
            }


            // 获取 DSL
            try {
                // This runs after the query merge, so a configId from the URL counts. The stored
                // DSL is JSON whose "dsl" field is copied into the extras; a lookup or parse
                // failure is printed and loading continues without it.
                String configId = extras.getString("configId");
                if (!TextUtils.isEmpty(configId)) {
                    String dsl = DSLManager.getInstance().getDSL(configId);
                    if (!TextUtils.isEmpty(dsl)) {
                        String dslString = JSON.parseObject(dsl).getString("dsl");
                        if(!TextUtils.isEmpty(dslString)){
                            extras.putString("dsl", dslString);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isDev) {
                // 由 path 得到 jsMainModule: 去掉开头的 / 和 .bundle 后缀, 如 /index.bundle 得到 index
                jsMainModule = path.startsWith("/") ? path.substring(1) : path;
                // The suffix is tested on the raw path but removed from the trimmed value; a path
                // without .bundle, such as /main, gives main.
                jsMainModule = path.endsWith(".bundle") ? jsMainModule.substring(0, jsMainModule.length() - ".bundle".length()) : jsMainModule;
                // Development bundles are fetched by host and port, so no plugin URL is kept.
                bundlePath = "";
                // 获取前台iconfont字段
                String iconFont = data.getQueryParameter("iconfont");
                if(!TextUtils.isEmpty(iconFont)){
                    iconfontList.add(iconFont);
                }
            } else {
                jsMainModule = "";
                bundlePath = new Uri.Builder()
                        .scheme(scheme)
                        .encodedAuthority(host + ((port != -1) ? (":" + port) : ""))
                        .path(data.getPath())
                        .fragment(data.getFragment())
                        .toString()
                        // 替换 Url 中的 # 为 ?#, 这样就可以通过解析 url 中的参数解析到 fragment 参数了.
                        .replace("#", "?#")
                        .replaceAll("%2F", "/");
            }
            // These three fields are only set when a data URI exists.
            devMode = isDev;
            pluginUrl = bundlePath;
            params = extras;
            // Every merged extra is logged and reported through Monitor before loading starts.
            RNLogHolder.d("RNActivity","print params:");
            for(String item : extras.keySet()){
                RNLogHolder.d("RNActivity",">>"+item+":"+extras.get(item));
            }
            Map<String, String> map = new HashMap<>();
            map.put("message", String.format("load bussiness parameter context、 parameter = %s", extras.toString()));
            Monitor.d("BoneRouterEnd",map);
            // Development bundles also receive the iconfont value, if any, as a one-item list.
            if (isDev) {
                container.loadBundle(new RNBundle.DevBuilder()
                        .setHost(host)
                        .setPort(port)
                        .setImmersed(rnConfig.isImmersed())
                        .setJsMainModule(jsMainModule)
                        .setParams(extras)
                        .setIconFontList(iconfontList)
                        .build());
            } else {
                // The tracker exists only for online loads; onLoadingStatusChanged returns before
                // touching it in development mode.
                if(stateTracker == null) {
                    stateTracker = new StateTracker();
                }
                container.loadBundle(new RNBundle.OnlineBuilder()
                        .setPluginUrl(bundlePath)
                        .setImmersed(rnConfig.isImmersed())
                        .setParams(extras)
                        .build());
            }
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        container.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        container.onResume();
        // A result stored by onRequestPermissionsResult is delivered once, after the container has
        // resumed, and then cleared.
        if(pendingPermissionCallback != null){
            pendingPermissionCallback.invoke();
            pendingPermissionCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The container gets the first chance; only when it returns false does the default back
        // behaviour run.
        if (!container.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        container.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        container.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and onPostCreate set up; removing all handler messages keeps a
        // pending reveal from touching the destroyed views.
        super.onDestroy();
        container.onDestroy();
        Monitor.unregisterHandler(monitorHandler);
        handler.removeCallbacksAndMessages(null);
        if(fadeAnimator.isRunning()){
            fadeAnimator.cancel();
        }
        if (imageDataSource != null) {
            imageDataSource.close();
        }
        if (errorImageDataSource != null) {
            errorImageDataSource.close();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        container.onTrimMemory(level);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        container.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Debug key handling runs on every key press when enabled and never consumes the event;
        // the container then gets the first chance before the default handling.
        if(InitializationHelper.showDebugInfo){
            showDebugInfo(keyCode);
        }
        return container.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    // 用于 开发的快速定位和异常处理
    long lastDebugToastTime = -1;
    /**
     * Shows the plugin URL and extras when volume up is pressed twice within one second outside
     * development mode. Presses at 5000 ms and 5600 ms give a gap of 600, so the toast shows and
     * the time resets to 0; a third press then only records its time. Every press also logs the
     * text.
     */
    private void showDebugInfo(int keyCode){
        if(KeyEvent.KEYCODE_VOLUME_UP == keyCode && !devMode){
            StringBuilder builder = new StringBuilder();
            builder.append("插件Url:");
            builder.append(pluginUrl);
            for(String key : params.keySet()){
                builder.append("\r\n");
                builder.append(key).append("=").append(params.get(key));
            }
            String info = builder.toString();
            ALog.d("RNActivity",info);
            long current = System.currentTimeMillis();
            if(current - lastDebugToastTime < 1000){
                Toast.makeText(this, info, Toast.LENGTH_LONG).show();
                lastDebugToastTime = 0;
            } else {
                lastDebugToastTime = current;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return container.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context base) {
        Context context = applyLocale(base);
        super.attachBaseContext(context);
    }

    /**
     * From Android 7.0 on, sets the application's locale on the base context's configuration and
     * returns a new context built from it; older versions get the base context unchanged.
     */
    private Context applyLocale(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources global = context.getApplicationContext().getResources();
            Configuration configuration = global.getConfiguration();
            Resources frameworkResource = context.getResources();
            Configuration frameworkConfiguration = frameworkResource.getConfiguration();
            frameworkConfiguration.setLocale(configuration.locale);
            return context.createConfigurationContext(frameworkConfiguration);
        }
        return context;
    }

    @Override
    public void reload() {
        if (container != null) {
            container.reload();
        }
    }

    /**
     * May be called off the UI thread: pending messages are removed at once so the delayed reveal
     * cannot show the container, and the view changes run on the UI thread. It relies on handler,
     * which exists only after onPostCreate.
     */
    public void showError(final String errorCode) {
        handler.removeCallbacksAndMessages(null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.showError(errorCode);
                container.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is kept; a second request replaces the first before its result
        // arrives.
        permissionListener = listener;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is wrapped and run from the next onResume rather than delivered now; a newer
        // result replaces one not yet delivered.
        pendingPermissionCallback = new PermissionCallback() {
            @Override
            public void invoke(Object... args) {
                if (permissionListener != null &&
                        permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    permissionListener = null;
                }
            }
        };
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        finish();
    }

    @Override
    public void handleException(Exception e) {
        showError("B40011");
        TrackerHelper.reportException(StateTracker.getLoadingStateTracker());
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onRenderEnd() {
        handler.removeCallbacksAndMessages(null);
        loadingView.hideProgress();
        fadeAnimator.start();
        try {
            FloatWindowHelper.getInstance(getApplication()).stop();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess() {
        RNDialog dialog = new RNDialog(this);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void onFailure(int i, String s) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    @Override
    public void onBoneComplete() {
        handler.sendEmptyMessageDelayed(0, rnConfig.getMaxInterval());
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 0){
            loadingView.hideProgress();
            fadeAnimator.start();
            return true;
        }
        return false;
    }

    @Override
    public void onLoadingStatusChanged(LoadingStatus status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateLoadingStatus(status);
            }
        });
        if(devMode){
            return;
        }
        if(LoadingStatus.DownloadBundleError == status){
            TrackerHelper.reportDownloadError(StateTracker.getLoadingStateTracker());
        } else if(LoadingStatus.Done == status){
            stateTracker.trackUserData("jsBundle", pluginUrl);
            stateTracker.trackUserData("pluginEnv",BoneConfig.get("pluginEnv"));
            stateTracker.trackUserData("apiLevel", String.valueOf(7));
            TrackerHelper.reportDone(stateTracker);
        }
    }
    /**
     * Maps each load status to the loading view: Init shows loading, Done schedules the reveal,
     * and each error status shows its own code; other statuses change nothing.
     */
    void updateLoadingStatus(LoadingStatus status){
        if(LoadingStatus.Done == status){
            onBoneComplete();
        } else if(LoadingStatus.Init == status){
            loadingView.showLoading();
        }else if(LoadingStatus.DownloadBundleError == status){
            showError("B40005");
        } else if(LoadingStatus.GetInstanceError == status){
            showError("B40010");
        } else if(LoadingStatus.BundleFormatError == status){
            showError("B40006");
        } else if (LoadingStatus.NotMatchBaseBundleError == status) {
            showError("B40009");
        }
    }
    /**
     * Created in onPostCreate for online loads only, so it stays null in development mode.
     */
    private StateTracker stateTracker;
}
