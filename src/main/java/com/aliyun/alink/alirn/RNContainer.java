/*
 * Hosts a React Native root view inside an Android FrameLayout and drives it through loading,
 * rendering and teardown. loadBundle stores the bundle's settings and calls startRender, which
 * takes one of two paths: PluginLoader caches the plugin, reads its JSON spec, fetches a matching
 * base JS SDK and a pooled instance, then loads the business bundle into it; DevServerLoader
 * builds a developer-support instance against a dev server. Both paths end in
 * ReadyCallback.onReady2, which on the UI thread swaps in the new instance, mounts a ReactRootView
 * and flushes events that arrived before the context existed. The host Activity must forward its
 * lifecycle, back and key events to the matching public methods, and every step reports progress
 * through setLoadingStatus to the registered listeners.
 */
package com.aliyun.alink.alirn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.alirn.cache.Cache;
import com.aliyun.alink.alirn.cache.CacheCallback;
import com.aliyun.alink.alirn.cache.CacheHolder;
import com.aliyun.alink.alirn.launch.LaunchOptionsFactoryHolder;
import com.aliyun.alink.alirn.launch.LoadingStatus;
import com.aliyun.alink.alirn.launch.OnLoadingStatusChangedListener;
import com.aliyun.alink.alirn.log.RNLogHolder;
import com.aliyun.alink.alirn.performancetrack.StateTracker;
import com.aliyun.alink.alirn.preload.JSSDKManager;
import com.aliyun.alink.alirn.preload.OnGetBaseJSListener;
import com.aliyun.alink.alirn.preload.ReactInstanceManagerPool;
import com.aliyun.alink.alirn.preload.wrapper.OnReactInstanceReadyListener;
import com.aliyun.alink.alirn.preload.wrapper.ReactInstanceManagerWrapper;
import com.aliyun.alink.alirn.rnpackage.alinkcore.ALinkCorePackage;
import com.aliyun.alink.alirn.rnpackage.alinkcore.nativemodules.bone.BoneBootStrap;
import com.aliyun.alink.alirn.rnpackage.biz.BizPackageHolder;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.alink.sdk.alirn.BundleLoader;
import com.aliyun.alink.sdk.alirn.DownloadListener;
import com.aliyun.alink.sdk.alirn.DownloadStatus;
import com.aliyun.alink.sdk.alirn.FileDownloader;
import com.aliyun.alink.sdk.alirn.FontFamilyRegistry;
import com.aliyun.alink.sdk.alirn.HotLoadListener;
import com.aliyun.alink.sdk.alirn.StackTraceUtils;
import com.aliyun.alink.sdk.rn.external.viewmanagers.icon.BoneIconViewManager;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.sdk.tools.Monitor;
import com.aliyun.iot.sdk.tools.tracker.Trackers;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Outer fields are shared state: the inner loaders write entryUrl and iconFontFamilies,
 * ReadyCallback installs reactInstanceManager and reactInstanceWrapper, and destroyed is read by
 * those callbacks to decide whether a late result may still be mounted.
 */
public class RNContainer extends FrameLayout {

    // constants
    protected static final String LOG_TAG = "RNContainer";

    // RN 依赖的 ICON 字型
    protected List<String> iconFontFamilies;
    // RN 依赖的 ICON 字型链接
    protected List<String> iconFontList;

    // url to fetch jsbundle
    protected String pluginUrl;
    /**
     * Filled in by PluginLoader once the plugin spec is parsed, including any "?#" suffix copied
     * from pluginUrl; buildLaunchOptions sends it as "url" when devSupport is off.
     */
    protected String entryUrl;

    // option argument
    protected boolean devSupport;
    /**
     * host and port are only used in dev mode, where startRender joins them into the
     * "debug_http_host" preference; a non-empty host also makes a second loadBundle throw.
     */
    protected String host;
    protected int port;
    protected String jsMainModule;

    /**
     * Registered JS component name passed to startReactApplication; reload does nothing while it
     * is empty.
     */
    protected String moduleName;
    // params
    protected Bundle params;
    // configId
    protected String configId;
    // utid
    protected String trackId;
    // state, before rendering
    protected LoadingStatus loadingStatus = LoadingStatus.Init;
    /**
     * started is toggled by onStart and onStop.
     */
    protected boolean started = false;
    /**
     * resumed tells runReactApplication whether the host is already in the foreground, so a
     * freshly installed instance gets onHostResume at once instead of waiting for the next
     * onResume.
     */
    protected boolean resumed = false;
    protected boolean paused = false;
    /**
     * Set by onDestroy; loadBundle then throws, and ReadyCallback releases any instance that
     * finishes loading afterwards instead of mounting it.
     */
    protected boolean destroyed = false;
    protected boolean backPressed = false;
    /**
     * When true, the reported windowHeight includes the status bar height, both in launch options
     * and in size-change events.
     */
    protected boolean immersed;

    // handle pad system back button, invoke default backpress behavior
    protected DefaultHardwareBackBtnHandler hostBackHandler;
    /**
     * rootView is replaced on every successful load and unmounted by destroyReactInstance.
     */
    protected ReactRootView rootView;
    /**
     * Ownership rule: when reactInstanceWrapper is non-null, this manager belongs to that pooled
     * wrapper and is released through wrapper.onDestroy; when the wrapper is null (dev mode) the
     * container destroys the manager itself.
     */
    protected ReactInstanceManager reactInstanceManager;
    protected ReactInstanceManagerWrapper reactInstanceWrapper;

    /**
     * Host-supplied handler, wrapped by ExceptionHandler on each startRender and held there only
     * through a WeakReference.
     */
    protected NativeModuleCallExceptionHandler nativeExceptionHandler = null;

    // loading status listeners
    protected List<OnLoadingStatusChangedListener> loadingListeners = new ArrayList<>(3);

    /**
     * These holders are read from RNGlobalConfig when the view is constructed, so later changes to
     * the global config do not reach an existing container.
     */
    protected CacheHolder cacheHolder = RNGlobalConfig.getCacheHolder();
    protected BizPackageHolder bizPackageHolder = RNGlobalConfig.getBizPackageHolder();
    protected LaunchOptionsFactoryHolder launchOptionsHolder = RNGlobalConfig.getLaunchOptionsFactoryHolder();


    // cache events which are raised before the react context is ready
    private Map<String, Bundle> pendingDeviceEvents = new ConcurrentHashMap<>();

    public RNContainer(Context context) {
        this(context, null);
    }

    public RNContainer(Context context, AttributeSet attrs) {
        // All constructors funnel into the three-argument FrameLayout constructor.
        this(context, attrs, -1);
    }

    public RNContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置容器的配置。
     * 相关的配置，请参照 {@link RNContainerConfig}
     *
     * @param config 容器配置
     */
    public void setRNConfig(RNContainerConfig config) {
        // hostBackHandler is overwritten even when the config returns null, whereas the exception
        // handler and listener are only taken when non-null.
        hostBackHandler = config.getDefaultHardwareBackBtnHandler();
        if (config.getNativeModuleCallExceptionHandler() != null) {
            nativeExceptionHandler = config.getNativeModuleCallExceptionHandler();
        }
        if (config.getOnLoadingStatusChangedListener() != null) {
            loadingListeners.add(config.getOnLoadingStatusChangedListener());
        }
    }

    /**
     * 加载 RN 包。
     * RN 包由 {@link RNBundle} 描述
     *
     * @param bundle 包描述
     */
    public void loadBundle(RNBundle bundle) {
        // Checked before anything else; the remaining code also dereferences params and
        // iconFontList without null checks, so the bundle must supply both.
        if (bundle == null) {
            throw new IllegalArgumentException("bundle can not be null");
        }
        // immersed is stored before the duplicate and destroyed checks below, so it changes even
        // when those checks throw.
        immersed = bundle.isImmersed();

        // 拉取参数
        boolean devSupport = bundle.isDevSupport();
        String host = bundle.getHost();
        int port = bundle.getPort();

        String jsMainModule = bundle.getJsMainModule();

        String pluginUrl = bundle.getPluginUrl();
        String moduleName = bundle.getModuleName();
        Bundle params = bundle.getParams();
        String configId = bundle.getConfigId();
        List<String> iconFontList = bundle.getIconFontList();
        // A configId carried in params is promoted to the field and removed from params;
        // buildLaunchOptions later writes it back under the key "cid", so it reaches JS once under
        // that name instead of as "configId".
        if (TextUtils.isEmpty(configId)
                && !TextUtils.isEmpty(params.getString("configId"))) {
            configId = params.getString("configId");
            params.remove("configId");
        }
        // The tracking id is taken from the shared tracker at load time and later sent to JS as
        // "utid" inside params.
        String trackId = Trackers.getBoneLinkTracker().getTrackId();


        // Builds one multi-line debug dump of every setting, each entry ended with CRLF, logged in
        // a single call.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("loadBundle:").append("\r\n");

        sBuilder.append("devSupport:")
                .append(devSupport)
                .append("\r\n");
        sBuilder.append("pluginUrl:")
                .append(pluginUrl)
                .append("\r\n");

        sBuilder.append("host:")
                .append(host)
                .append("\r\n");
        sBuilder.append("port:")
                .append(port)
                .append("\r\n");
        sBuilder.append("jsMainModule:")
                .append(jsMainModule)
                .append("\r\n");

        sBuilder.append("moduleName:")
                .append(moduleName)
                .append("\r\n");

        sBuilder.append("configId:")
                .append(configId)
                .append("\r\n");

        sBuilder.append("trackId:")
                .append(trackId)
                .append("\r\n");
        // Only the first icon font entry is logged; an empty list logs an empty value.
        sBuilder.append("iconFontList[0]:").append(iconFontList.isEmpty() ? "" : iconFontList.get(0)).append("\r\n");
        sBuilder.append("params:").append("\r\n");
        for (String key : params.keySet()) {
            Object obj = params.get(key);
            sBuilder.append("    ").append(key).append(":").append(obj).append("\r\n");
        }

        RNLogHolder.d(LOG_TAG, sBuilder.toString());
        // Returns silently after logging when the view has no context, leaving all fields
        // untouched.
        if (getContext() == null) {
            return;
        }

        // check duplicated setting arguments
        if (!TextUtils.isEmpty(this.pluginUrl) || !TextUtils.isEmpty(this.host)) {
            throw new RuntimeException("page has loaded, if need reload, please call reload");
        }
        if (destroyed) {
            throw new RuntimeException("RNContainer has been destroyed, can not invoke loadBundle");
        }

        // 赋值参数
        this.devSupport = devSupport;
        this.host = host;
        this.port = port;
        this.pluginUrl = pluginUrl;
        this.moduleName = moduleName;
        this.jsMainModule = jsMainModule;
        this.params = params;
        this.configId = configId;
        this.trackId = trackId;
        // Copied so later changes to the caller's list do not affect the loaders started below.
        this.iconFontList = new ArrayList<>(iconFontList);


        startRender();
    }

    /**
     * 重新加载 RN 包。dev 模式下、非 dev 模式有区别。
     * <p>
     * 如果是 dev 模式(会启动 dev server)，执行调试页面刷新
     * <p>
     * 如果是 非 dev 模式，重新拉起 bundle 进行渲染
     */
    public void reload() {
        // A container that never received a bundle has an empty pluginUrl or moduleName, so reload
        // is a no-op.
        if (TextUtils.isEmpty(pluginUrl) || TextUtils.isEmpty(moduleName)) {
            // bundle has not been loaded
            return;
        }
        if (devSupport) {
            // The dev manager must have started creating its context and own a DevSupportManager;
            // otherwise the reload request is dropped.
            if (reactInstanceManager != null
                    && reactInstanceManager.hasStartedCreatingInitialContext()
                    && reactInstanceManager.getDevSupportManager() != null) {
                reactInstanceManager.getDevSupportManager().handleReloadJS();
            }
        } else {
            /** 没有彻底销毁 ReactInstance，只销毁上一个 container 独有的 RN 实例 */
            destroyReactInstance();
            // Non-dev reload tears down only this container's instance and reruns the whole plugin
            // fetch, so loadingStatus goes back to Init and through every stage again.
            startRender();
        }
    }

    /**
     * 获取 RN 实例。
     * 注意：
     * 1. 线上环境，reactInstanceManager 可能为空。
     * 2. DEV 环境，reactInstanceManager 为 DEV 环境单独生成的实例，与线上实例无关。
     * 3. 如果不是 debug 模式，请勿对此 reactInstanceManager 进行重新生命周期管理（即回调mActivity相关的生命周期），RNContainer内部已进行生命周期管理。
     *
     * @return RN 实例
     */
    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    /**
     * Builds the initialProps for startReactApplication: host-factory options first, then the
     * SDK's own keys, which overwrite any factory keys with the same name.
     */
    Bundle buildLaunchOptions() {
        // A factory returning null is tolerated and replaced with an empty Bundle.
        Bundle launchOptions = launchOptionsHolder.getLaunchOptionsFactory().create();
        if (launchOptions == null) {
            launchOptions = new Bundle();
        }

        // options specified by this SDK
        launchOptions.putString("url", devSupport ? pluginUrl : entryUrl);

        // params
        if (!TextUtils.isEmpty(configId)) {
            // The config id is written both at the top level and inside params under "cid"; the
            // trackId goes only into params as "utid".
            launchOptions.putString("cid", configId);
            params.putString("cid", configId);
        }
        if (!TextUtils.isEmpty(trackId)) {
            params.putString("utid", trackId);
        }
        if (params != null) {
            launchOptions.putBundle("params", params);
        }

        // windowWidth/windowHeight come from the visible display frame of the window, while
        // screenWidth/screenHeight are this view's measured size, so they differ when the
        // container does not fill the window.
        Rect rect = new Rect();
        this.getWindowVisibleDisplayFrame(rect);
        Bundle screenSize = new Bundle();
        screenSize.putInt("windowWidth", rect.width());
        if (immersed) {
            // Example: a visible frame 1800 px high with a 72 px status bar gives windowHeight
            // 1872 when immersed, 1800 otherwise.
            screenSize.putInt("windowHeight", rect.height() + getStatusBarHeight(getContext()));
        } else {
            screenSize.putInt("windowHeight", rect.height());
        }
        screenSize.putInt("screenWidth", getMeasuredWidth());
        screenSize.putInt("screenHeight", getMeasuredHeight());
        launchOptions.putBundle("boneScreenSize", screenSize);

        return launchOptions;
    }

    /**
     * 获取系统状态栏高度
     *
     * @param context 当前上下文
     * @return 状态栏高度，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform "status_bar_height" dimension by name; an identifier of 0 means
        // not found and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 发送事件。
     * <p>
     * 默认支持 onBoneScreenSizeChanged 事件。
     * 包含属性 screenWidth、screenHeight、windowWidth、windowHeight。
     * <p>
     * onBoneScreenSizeChanged 会在 js start 和 容器大小变化时触发
     *
     * @param eventName 事件名
     * @param eventBody 发送内容
     */
    @Deprecated
    public void emitDeviceEvent(String eventName, Bundle eventBody) {
        // Before a React context exists the event is parked in pendingDeviceEvents (a null body
        // becomes an empty Bundle) and sent later by flushDeviceEvents.
        if (reactInstanceManager == null
                || reactInstanceManager.getCurrentReactContext() == null) {
            // no react context yet, keep the event until it is ready
            pendingDeviceEvents.put(eventName, eventBody == null ? new Bundle(0) : eventBody);
            RNLogHolder.d(LOG_TAG, "emitDeviceEvent: reactInstanceManager==null");
            return;
        }

        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                reactInstanceManager.getCurrentReactContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        // Without an emitter JS module the event is dropped, not queued.
        if (emitter == null) {
            return;
        }
        if (eventBody == null) {
            eventBody = new Bundle(0);
        }
        // Arguments.fromBundle turns the Bundle into a map for the JS DeviceEventEmitter listeners
        // of eventName.
        emitter.emit(eventName, Arguments.fromBundle(eventBody));

        RNLogHolder.d(LOG_TAG, "emitDeviceEvent:" + eventBody.toString());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sends the same four keys as the launch-option "boneScreenSize" bundle, with w and h as
        // the new measured size, so JS can relayout; if the instance is not ready yet the event is
        // queued and delivered after rendering starts.
        super.onSizeChanged(w, h, oldw, oldh);

        Rect rect = new Rect();
        this.getWindowVisibleDisplayFrame(rect);
        Bundle data = new Bundle();
        data.putInt("screenWidth", w);
        data.putInt("screenHeight", h);
        data.putInt("windowWidth", rect.width());
        data.putInt("windowHeight", immersed ? rect.height() + getStatusBarHeight(getContext()) : rect.height());
        emitDeviceEvent("onBoneScreenSizeChanged", data);

        RNLogHolder.d(LOG_TAG, "onBoneScreenSizeChanged:" + data.toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In dev mode the hardware menu key opens the React Native developer menu; every other
        // key, or no instance, returns false so the host handles it.
        if (devSupport
                && event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_MENU == keyCode) {
            if (reactInstanceManager != null) {
                reactInstanceManager.showDevOptionsDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * RN 容器在接收到 Back 按压事件后，将其交给 ReactInstanceManager 处理。
     * ReactInstanceManager 有自己的处理逻辑，如果返回 false，表示 ReactInstanceManager 没有处理这次 back 事件，因此需要开发者 Activity 自行处理。
     *
     * @return 是否被 ReactInstanceManager 消费
     */
    public boolean onBackPressed() {
        // Back is only forwarded once loading reached Done; earlier, or without an active catalyst
        // instance, false tells the Activity to handle back itself.
        if (LoadingStatus.Done != loadingStatus) {
            return false;
        }

        if (reactInstanceManager == null) {
            return false;
        }
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if (reactContext == null) {
            return false;
        }

        if (!reactContext.hasActiveCatalystInstance()) {
            // invalid status to invoke native backpress, fix this issue by javascript!!!
            return false;
        }
        // React Native gives the press to JS; if JS does not consume it, React Native calls
        // defaultBackHandler, which reaches the host's own back action through hostBackHandler, so
        // this method still returns true.
        reactInstanceManager.onBackPressed();
        return true;
    }

    /**
     * 与 Host Activity 的 onStart() 生命周期一致
     */
    public void onStart() {
        // Only records the flag; no React call is needed at start.
        started = true;
    }

    /**
     * 与 Host Activity 的 onResume() 生命周期一致
     */
    public void onResume() {
        if (reactInstanceManager != null) {
            // getContext() must be an Activity here and in the other lifecycle forwards, otherwise
            // the cast throws; defaultBackHandler is registered so unhandled JS back presses
            // return to the host.
            reactInstanceManager.onHostResume((Activity) getContext(), defaultBackHandler);
        }
        resumed = true;
        paused = false;
    }

    /**
     * 与 Host Activity 的 onPause() 生命周期一致
     */
    public void onPause() {
        // Pause is forwarded only when the React context has a current activity, that is, after a
        // matching onHostResume was delivered.
        if (reactInstanceManager != null
                && reactInstanceManager.getCurrentReactContext() != null
                && reactInstanceManager.getCurrentReactContext().getCurrentActivity() != null) {
            reactInstanceManager.onHostPause((Activity) getContext());
        }
        resumed = false;
        paused = true;
    }

    /**
     * 与 Host Activity 的 onStop() 生命周期一致
     */
    public void onStop() {
        started = false;
    }

    /**
     * 与 Host Activity 的 onActivityResult() 声明周期一致
     *
     * @param requestCode 状态码
     * @param resultCode  结果码
     * @param data        数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (reactInstanceManager != null) {
            reactInstanceManager.onActivityResult((Activity) getContext(), requestCode, resultCode, data);
        }
    }

    /**
     * 用于接管与 Host Activity 的 onTrimMemory() 声明周期，由 Host Activity 调用。
     * 交给 RN 实例池释放内存
     *
     * @param level 内存级别
     */
    public void onTrimMemory(int level) {
        // Trims the shared instance pool, which affects pooled instances beyond this container.
        ReactInstanceManagerPool.getInstance().trimMemory(level);
    }

    /**
     * 与 Host Activity 的 onDestroy() 生命周期一致.
     * RN 容器内销毁渲染的 RN 实例
     */
    public void onDestroy() {
        // The flag is set first so loaders still in flight see it and release their instance
        // instead of mounting it.
        destroyed = true;
        destroyReactInstance();

        // Dev mode returns here, so any font family registered by DevServerLoader stays in the
        // registry.
        if (devSupport) {
            return;
        }
        // when onDestroy, remove iconfont
        if (iconFontFamilies != null) {
            // Unregisters the UUID font families that loadIconFonts registered for this container.
            FontFamilyRegistry registry = new FontFamilyRegistry();
            for (String fontfamily : iconFontFamilies) {
                registry.removeFontFamily(fontfamily);
            }
        }
    }

    /**
     * Resets status to Init and restarts the loading tracker so its stage marks ("begin",
     * "getReactInstance", "render", "end") measure this load only.
     */
    void startRender() {
        setLoadingStatus(LoadingStatus.Init);

        StateTracker.getLoadingStateTracker().reset();
        StateTracker.getLoadingStateTracker().track("begin");

        // A fresh wrapper around the host handler is built for every render, so a reload picks up
        // the current nativeExceptionHandler.
        ExceptionHandler exceptionHandler = new ExceptionHandler(nativeExceptionHandler);

        if (!devSupport) {
            RNLogHolder.d(LOG_TAG, "renderByPreload");
            StateTracker.getLoadingStateTracker().track("getReactInstance");
            // Non-dev path: the bundle's icon font list is passed as file names relative to the
            // plugin's entry directory.
            PluginLoader loader = new PluginLoader(getContext(), pluginUrl, exceptionHandler, iconFontList, new ReadyCallback());
            loader.start();
        } else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            // Example: host "devhost" and port 8081 store "devhost:8081", the address React
            // Native's dev support reads when fetching the bundle.
            editor.putString("debug_http_host", host + ":" + port);
            // 关闭 bundle 增量更新
            editor.putBoolean("js_bundle_deltas", false);
            editor.apply();

            // The dev instance is built with these three packages; in this path the icon font list
            // entries are treated as full download URLs.
            List<ReactPackage> packages = Arrays.<ReactPackage>asList(new MainReactPackage(),
                    new ALinkCorePackage(),
                    bizPackageHolder.getBizPackage());
            RNLogHolder.d(LOG_TAG, "renderByDevSupport");
            StateTracker.getLoadingStateTracker().track("getReactInstance");
            DevServerLoader loader = new DevServerLoader(getContext(), jsMainModule, exceptionHandler, packages, iconFontList,
                    new ReadyCallback());
            loader.start();
        }
    }

    void destroyReactInstance() {
        // Removes the root view from the layout before unmounting the application it runs.
        removeAllViews();

        if (rootView != null) {
            rootView.unmountReactApplication();
        }
        rootView = null;

        // Pooled instance: the wrapper releases it, and nulling reactInstanceManager here skips
        // the direct destroy below.
        if (reactInstanceWrapper != null) {
            reactInstanceWrapper.onDestroy();
            reactInstanceWrapper = null;
            reactInstanceManager = null;
        }

        if (reactInstanceManager != null) {
            // mActivity lifecycle state
            if (LifecycleState.RESUMED == reactInstanceManager.getLifecycleState()) {
                reactInstanceManager.onHostPause((Activity) getContext());
            }
            if (LifecycleState.BEFORE_RESUME == reactInstanceManager.getLifecycleState()) {
                reactInstanceManager.onHostDestroy((Activity) getContext());
            }
            // destroy ReactInstanceManager
            reactInstanceManager.destroy();
        }
        reactInstanceManager = null;
    }

    /**
     * Makes the first registered icon font family the default for the "BoneIcon" view manager;
     * every missing piece (view manager class, fonts, context, UI manager) ends the method
     * quietly.
     */
    void setupIconFont() {

        try {
            // The icon view manager is an optional dependency, checked by class lookup before it
            // is touched.
            Class.forName("com.aliyun.alink.sdk.rn.external.viewmanagers.icon.BoneIconViewManager");
        } catch (ClassNotFoundException ex) {
            RNLogHolder.w(LOG_TAG, "can not found BoneIconViewManager, skip setup icon font");
            return;
        }

        // provide fontfamily name for default font
        if (iconFontFamilies == null || iconFontFamilies.isEmpty()) {
            return;
        }
        // Only the first family is used, matching the single font that DevServerLoader downloads.
        String fontfamily = iconFontFamilies.get(0);
        // if reloaded, the service is still active, so reset default font family
        if (reactInstanceManager == null
                || !reactInstanceManager.hasStartedCreatingInitialContext()) {
            return;
        }
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if (reactContext == null) {
            return;
        }
        UIManagerModule uiManagerModule = reactContext.getNativeModule(UIManagerModule.class);
        if (uiManagerModule == null) {
            return;
        }
        UIImplementation impl = uiManagerModule.getUIImplementation();
        if (impl == null) {
            return;
        }
        BoneIconViewManager manager = null;
        try {
            // resolveViewManager is a private method of UIImplementation, reached by reflection;
            // any reflection failure is logged and leaves the default font unset.
            Method getViewManager = UIImplementation.class.getDeclaredMethod("resolveViewManager", String.class);
            if (getViewManager == null) {
                return;
            }
            getViewManager.setAccessible(true);
            manager = (BoneIconViewManager) getViewManager.invoke(impl, "BoneIcon");
        } catch (Exception ex) {
            RNLogHolder.e(LOG_TAG, "exception happens when get BoneIconViewManager by reject");
            ex.printStackTrace();
        }
        if (manager == null) {
            return;
        }
        manager.setDefaultFontFamily(fontfamily);
    }

    void runReactApplication() {
        // Requires an instance whose context creation has started; otherwise nothing is mounted
        // and status stays at its current value.
        if (reactInstanceManager == null
                || !reactInstanceManager.hasStartedCreatingInitialContext()) {
            return;
        }

        // should be resume status, except reload is called
        if (resumed) {
            reactInstanceManager.onHostResume((Activity) getContext(), defaultBackHandler);
        }

        ReactRootView rootView = new ReactRootView(getContext());
        // Inserted at index 0 so it sits beneath any other children, sized to fill the container.
        addView(rootView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootView = rootView;
        ReactInstanceManager instanceManager = reactInstanceManager;
        String moduleName = this.moduleName;
        // Launch options are built after the root view is added, from the container's current
        // measurement and window frame.
        Bundle launchOptions = buildLaunchOptions();

        RNLogHolder.d(LOG_TAG, "startReactApplication");
        StateTracker.getLoadingStateTracker().track("render");
        setLoadingStatus(LoadingStatus.Render);


        Map<String,String> map = new HashMap<>();
        map.put("message",String.format(Locale.US,"run application"));
        Monitor.d("BoneAppRunStart",map);

        rootView.startReactApplication(instanceManager, moduleName, launchOptions);

        // Dev mode counts as Done as soon as the application starts.
        if (devSupport) {
            setLoadingStatus(LoadingStatus.Done);
            StateTracker.getLoadingStateTracker().track("end");
            return;
        }

        // Non-dev mode reaches Done only when the BoneBootStrap native module reports render
        // completion; if the context or module is missing, status stays at Render and
        // onBackPressed keeps returning false.
        ReactContext reactContext = instanceManager.getCurrentReactContext();
        if (reactContext == null) {
            return;
        }
        BoneBootStrap bootStrap = reactContext.getNativeModule(BoneBootStrap.class);
        if (bootStrap == null) {
            return;
        }
        bootStrap.setRenderCompletedListener(new BoneBootStrap.RenderCompletedListener() {
            @Override
            public void onCompleted() {
                StateTracker.getLoadingStateTracker().track("end");
                setLoadingStatus(LoadingStatus.Done);

                Map<String,String> map = new HashMap<>();
                map.put("message",String.format(Locale.US,"render done !"));
                Monitor.d("BoneAppRenderCompleted",map);
            }
        });
    }

    /**
     * Listeners run on the calling thread, which for loader callbacks may be off the UI thread; a
     * throwing listener is logged and does not stop the others.
     */
    void setLoadingStatus(LoadingStatus status) {
        RNLogHolder.d(LOG_TAG, "notifyLoadingStatusChanged:" + status);

        this.loadingStatus = status;
        for (OnLoadingStatusChangedListener listener : loadingListeners) {
            try {
                listener.onLoadingStatusChanged(status);
            } catch (Exception ex) {
                RNLogHolder.e(LOG_TAG, "exception happens when call OnLoadingStatusChangedListener.onLoadingStatusChanged");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Passed to onHostResume; React Native calls it when JS leaves a back press unhandled, and it
     * forwards to the host's handler when one was configured.
     */
    DefaultHardwareBackBtnHandler defaultBackHandler = new DefaultHardwareBackBtnHandler() {
        @Override
        public void invokeDefaultOnBackPressed() {
            if (hostBackHandler != null) {
                hostBackHandler.invokeDefaultOnBackPressed();
            }
            backPressed = true;
        }
    };


    /**
     * Removing before emitting means an event that still finds no context is re-queued by
     * emitDeviceEvent; PluginLoader calls this while the container's manager is not yet assigned,
     * so the event waits for the flush in ReadyCallback.
     */
    private void flushDeviceEvents() {
        Bundle pending = pendingDeviceEvents.remove("onBoneScreenSizeChanged");
        if (pending != null) {
            emitDeviceEvent("onBoneScreenSizeChanged", pending);
        }
    }

    /**
     * Both loaders report through this; onReady2's wrapper argument is null for the dev path,
     * which tells release and destroyReactInstance to destroy the manager directly.
     */
    interface LoadCallback {

        void onReady2(ReactInstanceManager instanceManager, ReactInstanceManagerWrapper instanceManagerWrapper);

        void onFailure2(int errorCode, String msg);
    }

    /**
     * Chain of asynchronous steps: cache the plugin, read its spec, resolve the base JS SDK, take
     * an instance from the pool, load the business bundle into it, register icon fonts, then hand
     * the instance to the callback; each failure sets a loading status and stops the chain.
     */
    class PluginLoader {

        private Context context;
        private String pluginUrl;
        private String entryUrl;
        private List<String> iconFontNames;
        /**
         * Built from the entry directory plus each name in iconFontNames once the spec is read.
         */
        private List<String> iconFontUrls;
        private NativeModuleCallExceptionHandler exceptionHandler;

        private LoadCallback callback;

        // async get react instance
        private ReactInstanceManager instanceManager;
        /**
         * Kept together so the callback receives the manager along with the wrapper that owns it.
         */
        private ReactInstanceManagerWrapper instanceManagerWrapper;

        PluginLoader(Context context,
                     String pluginUrl,
                     NativeModuleCallExceptionHandler exceptionHandler,
                     List<String> iconFontNames,
                     LoadCallback callback) {
            this.context = context;
            this.pluginUrl = pluginUrl;
            this.exceptionHandler = exceptionHandler;
            this.iconFontNames = iconFontNames;
            this.callback = callback;
        }

        void start() {
            fetchPluginDetail();
        }

        void fetchPluginDetail() {
            RNLogHolder.d(LOG_TAG, "fetchPluginDetail:");

            final String url = pluginUrl;
            // The cache holder is read from global config at call time here, not from the
            // container's field.
            final Cache cache = RNGlobalConfig.getCacheHolder().getCache();
            // get plugin detail to find out base-bundle version
            Map<String,String> map = new HashMap<>();
            map.put("message",String.format(Locale.US,"load business package"));
            Monitor.d("BoneBundleQuery",map);


            cache.addPluginAsync(context, url, new CacheCallback() {
                @Override
                public void onFileReady(String file) {
                    if (TextUtils.isEmpty(file)) {
                        RNLogHolder.e(LOG_TAG, "cache plugin failed");
                        setLoadingStatus(LoadingStatus.DownloadBundleError);
                        // onFailure2 is reached on these spec-stage failures; later stages only
                        // set the status.
                        callback.onFailure2(400, "添加插件缓存失败");
                        return;
                    }
                    String desc = cache.getPluginSpec(context, url);
                    if (TextUtils.isEmpty(desc)) {
                        RNLogHolder.e(LOG_TAG, "can not get plugin detail");
                        setLoadingStatus(LoadingStatus.DownloadBundleError);
                        callback.onFailure2(400, "未能取得插件描述");
                        return;
                    }

                    Map<String,String> map = new HashMap<>();
                    map.put("message",String.format(Locale.US,"load business package success"));
                    Monitor.d("BoneBundleQueryEnd",map);

                    RNLogHolder.d(LOG_TAG, "got plugin detail:" + desc);

                    String baseBoneBundle = null;
                    String entryUrl = null;
                    String runtimeTag = null;
                    try {
                        // Spec fields: "entryUrl" is the business bundle, "runtime" tags the
                        // plugin type and "sdkVer" selects the base bundle; a parse failure leaves
                        // all three null, which the runtime check below rejects.
                        JSONObject jsonObject = JSON.parseObject(desc);
                        entryUrl = jsonObject.getString("entryUrl");
                        runtimeTag = jsonObject.getString("runtime");
                        baseBoneBundle = jsonObject.getString("sdkVer");
                    } catch (Exception ex) {
                        RNLogHolder.e(LOG_TAG, "exception happens when JSON.parseObject");
                        ex.printStackTrace();
                    }

                    // Only plugins tagged "bone-aep-rn" are accepted.
                    if (!"bone-aep-rn".equals(runtimeTag)) {
                        setLoadingStatus(LoadingStatus.BundleFormatError);
                        callback.onFailure2(400, "无效的插件，当前容器仅支持 RN 插件");
                        return;
                    }

                    if (TextUtils.isEmpty(entryUrl)) {
                        setLoadingStatus(LoadingStatus.BundleFormatError);
                        callback.onFailure2(400, "无效的插件，缺少插件入口文件");
                        return;
                    }

                    // The loader keeps the bare entry URL for loading and the source URL, while
                    // the container's copy gets the "?#" suffix for JS; example: pluginUrl
                    // "p?#x=1" and entry "e/index.js" give the container "e/index.js?#x=1".
                    PluginLoader.this.entryUrl = entryUrl;
                    // keep the part of the plugin url starting at "?#"
                    if (url.contains("?#")) {
                        entryUrl += url.substring(url.indexOf("?#"));
                    }

                    RNContainer.this.entryUrl = entryUrl;

                    // calc base url in order to find out iconfont
                    int separator = PluginLoader.this.entryUrl.lastIndexOf("/");
                    String baseUrl = PluginLoader.this.entryUrl.substring(0, separator);
                    iconFontUrls = new LinkedList<>();
                    for (String name : iconFontNames) {
                        iconFontUrls.add(baseUrl + name);
                    }

                    // sdkVer picks the base bundle version; a failure to find one marks
                    // NotMatchBaseBundleError.
                    JSSDKManager.getInstance(context).loadBaseAsync(context, baseBoneBundle, new OnGetBaseJSListener() {
                        @Override
                        public void onFailure(int code, String message) {
                            setLoadingStatus(LoadingStatus.NotMatchBaseBundleError);
                            callback.onFailure2(400, "找不到匹配的 JS SDK");
                        }

                        @Override
                        public void onSuccess(String file) {
                            // got base bundle file, then create react instance
                            fetchBaseInstance(file);
                        }
                    });
                }
            });
        }

        void fetchBaseInstance(String baseBundle) {
            RNLogHolder.d(LOG_TAG, "getReactInstanceManagerWrapperAsync:" + baseBundle);

            // The pool hands out an instance already running the base bundle, so only the business
            // bundle needs loading afterwards.
            final ReactInstanceManagerPool pool = ReactInstanceManagerPool.getInstance();
            // get ReactInstance with prev phase ReactBundle

            Map<String,String> map= new HashMap<>();
            map.put("message",String.format(Locale.US,"get preloading base  instance"));
            Monitor.d("BoneBaseQueryStart",map);

            pool.getReactInstanceManagerWrapperAsync(baseBundle, null, new OnReactInstanceReadyListener() {
                @Override
                public void onReady(ReactInstanceManagerWrapper instanceManagerWrapper) {
                    // got reactInstance, then load biz bundle
                    setupInstance(instanceManagerWrapper);

                    Map<String,String> map = new HashMap<>();
                    map.put("message",String.format(Locale.US,"get preloading base  instance"));
                    Monitor.d("BoneBaseQueryEnd",map);
                }

                @Override
                public void onFailed(int errorCode, String msg, Exception ex) {
                    // A pool failure only logs, sets GetInstanceError and reports to monitoring;
                    // the callback is not called.
                    RNLogHolder.e(LOG_TAG, "can not get reactInstanceManagerWrapper:code=" + errorCode + ";message=" + msg);
                    setLoadingStatus(LoadingStatus.GetInstanceError);
                    Map<String,String> map = new HashMap<>();
                    map.put("message",String.format(Locale.US,"get preloading base  instance failure"));
                    Monitor.e("BoneBaseQueryError",map);
                }
            });
        }

        void setupInstance(ReactInstanceManagerWrapper instanceManagerWrapper) {
            // setup reactInstance
            if (instanceManagerWrapper == null
                    || !instanceManagerWrapper.available()) {
                RNLogHolder.e(LOG_TAG, "invalid reactInstanceManagerWrapper");
                setLoadingStatus(LoadingStatus.GetInstanceError);
                return;
            }

            RNLogHolder.d(LOG_TAG, "setupReactInstanceManager:");
            final ReactInstanceManager reactInstanceManager = instanceManagerWrapper.getInstanceManager();

            // replace catalyst sourceUrl with the entry url
            instanceManagerWrapper.setNativeModuleCallExceptionHandler(exceptionHandler);
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            if (reactContext != null && reactContext.getCatalystInstance() != null) {
                CatalystInstance catalystInstance = reactContext.getCatalystInstance();
                try {
                    // Overwrites the catalyst instance's private mSourceURL so the instance
                    // reports the business entry (without the "?#" suffix) as its source instead
                    // of the base bundle; failure is logged and loading continues.
                    Field sourceUrlField = catalystInstance.getClass().getDeclaredField("mSourceURL");
                    if (sourceUrlField != null) {
                        sourceUrlField.setAccessible(true);
                        sourceUrlField.set(catalystInstance, entryUrl);
                    }
                } catch (Exception e) {
                    RNLogHolder.w(LOG_TAG, "exception happens when fix value of mSourceUrl");
                    e.printStackTrace();
                }
            }

            this.instanceManager = reactInstanceManager;
            this.instanceManagerWrapper = instanceManagerWrapper;

            // InstanceReady is reported here and again by ReadyCallback once the instance is
            // installed in the container.
            setLoadingStatus(LoadingStatus.InstanceReady);
            flushDeviceEvents();

            renderBizBundle();
        }

        void renderBizBundle() {
            RNLogHolder.d(LOG_TAG, "renderBizBundle");
            // Without a current context the load stops here with status InstanceReady and the
            // callback is never reached.
            ReactContext reactContext = instanceManager.getCurrentReactContext();
            if (reactContext == null) {
                return;
            }

            setLoadingStatus(LoadingStatus.LoadingBundle);
            StateTracker.getLoadingStateTracker().track("waitingBackgroundThreadToDownload");

            // Loads the entry bundle into the already running context; pluginUrl is passed along
            // with it.
            BundleLoader loaderManager = new BundleLoader(reactContext, cacheHolder);
            RNLogHolder.d(LOG_TAG, "loadBundleAsync:" + entryUrl);
            loaderManager.loadBundleAsync(entryUrl, pluginUrl, new HotLoadListener() {
                @Override
                public void onDownload(String url) {
                    RNLogHolder.d(LOG_TAG, "HotLoadListener.onDownload");
                    StateTracker.getLoadingStateTracker().track("download");
                }

                @Override
                public void onLoad(String url, String extension) {
                    RNLogHolder.d(LOG_TAG, "HotLoadListener.onLoad");
                    StateTracker.getLoadingStateTracker().track("load");
                }

                @Override
                public void onSuccess(String url) {
                    RNLogHolder.d(LOG_TAG, "HotLoadListener.onSuccess");
                    // Fonts are registered before onReady2 so setupIconFont finds iconFontFamilies
                    // when the root view is built.
                    loadIconFonts();
                    callback.onReady2(instanceManager, instanceManagerWrapper);
                }

                @Override
                public void onFailure(String url, String errorType, Exception ex) {
                    RNLogHolder.e(LOG_TAG, "HotLoadListener.onFailure");

                    // Only runtime exceptions and timeouts have their message and stack recorded
                    // by the loading tracker; every failure type sets DownloadBundleError.
                    if ("runtime_exception".equalsIgnoreCase(errorType)
                            || "timeout".equalsIgnoreCase(errorType)) {
                        HashMap<String, String> errorMap = new HashMap<>(2);
                        errorMap.put("message", ex == null ? "" : ex.getMessage());
                        errorMap.put("stack", StackTraceUtils.getStackTrace(ex));
                        StateTracker.getLoadingStateTracker().trackError(errorMap);
                    }

                    setLoadingStatus(LoadingStatus.DownloadBundleError);

                    Map<String,String> map = new HashMap<>();
                    map.put("msg",StackTraceUtils.getStackTrace(ex));
                    Monitor.e("BundleDetailQueryError",map);
                }
            });
        }

        /**
         * Reads fonts from the cache only, with no download here; URLs with no cached file are
         * skipped, and each font that loads gets a random UUID family name.
         */
        void loadIconFonts() {
            RNLogHolder.d(LOG_TAG, "loadTTFForIconFont:");
            final Cache cache = RNGlobalConfig.getCacheHolder().getCache();

            // Replaces the container-wide list, so a reload drops earlier names from it; the
            // registry entries for them are only removed by onDestroy through the current list.
            iconFontFamilies = new LinkedList<>();
            for (String uri : iconFontUrls) {
                String file = cache.getCacheFile(getContext(), uri);
                if (TextUtils.isEmpty(file)) {
                    continue;
                }
                try {
                    String fontFamily = UUID.randomUUID().toString();
                    // The family name is recorded only after createFromFile succeeds, so a bad
                    // file leaves no name behind.
                    Typeface typeface = Typeface.createFromFile(file);
                    iconFontFamilies.add(fontFamily);
                    FontFamilyRegistry jsfontLoader = new FontFamilyRegistry();
                    jsfontLoader.addFontFamily(fontFamily, typeface);

                    RNLogHolder.d(LOG_TAG, "loadTTFFile=" + file + ";fontfamily=" + fontFamily);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Dev path: optionally downloads one icon font, then builds a developer-support instance that
     * loads JS from the dev server and calls back when its context is initialized.
     */
    class DevServerLoader {

        private Context context;
        private String mainModule;
        /**
         * Guards against more than one onReady2, since the dev instance fires context
         * initialization again on every JS reload.
         */
        private AtomicBoolean loaded = new AtomicBoolean(false);
        private List<ReactPackage> packages;
        private List<String> iconFontUrls;
        private LoadCallback callback;

        DevServerLoader(Context context,
                        String mainModule,
                        NativeModuleCallExceptionHandler exceptionHandler,
                        List<ReactPackage> packages,
                        List<String> iconFontUrls,
                        LoadCallback callback) {
            this.context = context;
            this.mainModule = mainModule;
            // A null package list becomes an empty one, so loadFromDevServer can iterate without
            // checks.
            this.packages = packages == null ? Collections.<ReactPackage>emptyList() : packages;
            this.iconFontUrls = iconFontUrls;
            this.callback = callback;
        }

        void start() {
            downloadIconFont();
        }

        void downloadIconFont() {
            RNLogHolder.d(LOG_TAG, "downloadTTFFile:");
            // no icon font, load directly
            if (iconFontUrls.isEmpty()) {
                RNLogHolder.d(LOG_TAG, "skip download ttf");
                loadFromDevServer();
                return;
            }

            // Only the first URL is downloaded, always to the same "iconfont.ttf" path in the app
            // cache directory, overwriting any earlier copy.
            final String iconFontUrl = iconFontUrls.get(0);
            final String iconFontCache = context.getCacheDir().getPath() + "/iconfont.ttf";

            RNLogHolder.d(LOG_TAG, "download ttf:" + iconFontCache);
            FileDownloader.getInstance().download(context, iconFontUrl, iconFontCache, new DownloadListener() {
                @Override
                public void onStatusChanged(DownloadStatus downloadStatu) {
                    // A failed download only shows a toast; loadFromDevServer is not called, so
                    // status stays at Init.
                    if (DownloadStatus.Failed == downloadStatu) {
                        RNLogHolder.d(LOG_TAG, "download ttf failed");
                        Toast.makeText(context, "can not download ttf file from: " + iconFontUrl, Toast.LENGTH_LONG).show();
                    } else if (DownloadStatus.Success == downloadStatu) {
                        // On success the font is registered under a new UUID family and the list
                        // is replaced, then the instance is built.
                        String fontFamily = UUID.randomUUID().toString();
                        Typeface typeface = Typeface.createFromFile(iconFontCache);
                        iconFontFamilies = new LinkedList<>();
                        iconFontFamilies.add(fontFamily);
                        FontFamilyRegistry jsfontLoader = new FontFamilyRegistry();
                        jsfontLoader.addFontFamily(fontFamily, typeface);

                        RNLogHolder.d(LOG_TAG, "load ttf with " + fontFamily);
                        loadFromDevServer();
                    }
                }
            });
        }

        void loadFromDevServer() {
            RNLogHolder.d(LOG_TAG, "loadFromDevServer:");
            // The builder needs the Application, obtained from the context's application context.
            Application application = (Application) context.getApplicationContext();
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                    .setApplication(application)
                    .setUseDeveloperSupport(true)
                    .setJSMainModulePath(mainModule)
                    .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);

            if (!packages.isEmpty()) {
                for (ReactPackage rp : packages) {
                    builder.addPackage(rp);
                }
            }

            final ReactInstanceManager instanceManager = builder.build();
            // Context creation runs in the background; the listener below receives the result.
            instanceManager.createReactContextInBackground();
            instanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext reactContext) {
                    // Later context initializations from dev reloads return here, leaving the
                    // mounted root view in place.
                    if (loaded.get()) return;
                    loaded.getAndSet(true);
                    flushDeviceEvents();
                    if (callback != null) {
                        callback.onReady2(instanceManager, null);
                    }
                }
            });
        }
    }

    /**
     * Final step for both loaders; it may be called from a background thread, so all view and
     * field work is posted to the UI thread.
     */
    class ReadyCallback implements LoadCallback {

        private ReadyCallback() {
        }

        @Override
        public void onReady2(final ReactInstanceManager instanceManager, final ReactInstanceManagerWrapper asyncReactInstance) {
            // Results that arrive after onDestroy are released, so a destroyed container never
            // mounts a new root view.
            if (destroyed) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        release(instanceManager, asyncReactInstance);
                    }
                });
                return;
            }

            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        release(instanceManager, asyncReactInstance);
                        return;
                    }
                    // Clears whatever the container was showing before installing the new
                    // instance.
                    destroyReactInstance();

                    RNContainer.this.reactInstanceManager = instanceManager;
                    RNContainer.this.reactInstanceWrapper = asyncReactInstance;
                    setLoadingStatus(LoadingStatus.InstanceReady);
                    // Order matters: the manager must be assigned before setupIconFont and
                    // runReactApplication read it, and flushDeviceEvents runs last so queued
                    // events find the new context.
                    setupIconFont();
                    runReactApplication();
                    flushDeviceEvents();
                }
            });
        }

        /**
         * A wrapper owns its pooled manager and releases it itself; only a bare dev manager is
         * destroyed directly.
         */
        private void release(ReactInstanceManager instanceManager, ReactInstanceManagerWrapper wrapper) {
            if (wrapper != null) {
                wrapper.onDestroy();
            } else if (instanceManager != null) {
                instanceManager.destroy();
            }
        }

        /**
         * No action is taken, because each failing stage has already set its loading status.
         */
        @Override
        public void onFailure2(int errorCode, String msg) {
            // failures are already reported through the loading status
        }
    }

    class ExceptionHandler implements NativeModuleCallExceptionHandler {

        /**
         * Weak reference, so the container does not keep the host's handler alive; if it has been
         * collected, forwarding is skipped.
         */
        WeakReference<NativeModuleCallExceptionHandler> handlerRef;

        ExceptionHandler(NativeModuleCallExceptionHandler handler) {
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void handleException(final Exception e) {
            // On the main thread the instance is torn down at once; elsewhere the React queue
            // threads are destroyed first and the teardown is posted to the main thread, since
            // destroyReactInstance touches views.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                destroyReactInstance();
            } else {
                // Reads the container's current manager; during a PluginLoader load it is still
                // null, so only the posted teardown runs.
                if (reactInstanceManager != null) {
                    ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
                    if (reactContext != null
                            && reactContext.getCatalystInstance() != null
                            && reactContext.getCatalystInstance().getReactQueueConfiguration() != null) {
                        reactContext.getCatalystInstance().getReactQueueConfiguration().destroy();
                    }
                }
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        destroyReactInstance();
                    }
                });
            }

            // Error message and stack go to the loading tracker and monitoring before the host
            // handler sees the exception.
            HashMap<String, String> errorMap = new HashMap<>(2);
            errorMap.put("message", e == null ? "" : e.getMessage());
            errorMap.put("stack", StackTraceUtils.getStackTrace(e));
            StateTracker.getLoadingStateTracker().trackError(errorMap);

            Map<String,String> map = new HashMap<>();
            map.put("msg",StackTraceUtils.getStackTrace(e));
            Monitor.e("BoneAppRunError",map);

            if (handlerRef.get() != null) {
                // An exception thrown by the host handler is logged and swallowed, so it does not
                // escape this handler.
                try {
                    handlerRef.get().handleException(e);
                } catch (Exception ex) {
                    RNLogHolder.d(LOG_TAG, "exception happen when call nativeModuleCallExceptionHandler.handleException(e)");
                    ex.printStackTrace();
                }
            }
        }
    }

}
