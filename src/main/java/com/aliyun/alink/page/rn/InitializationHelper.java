package com.aliyun.alink.page.rn;

import android.app.Application;
import android.content.Context;

import com.aliyun.alink.alirn.preload.ReactInstanceManagerPool;
import com.aliyun.alink.page.rn.router.DSLManager;
import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.alink.page.rn.router.RouterUrlHandler;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.router.Router;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件容器初始化：插件缓存、路由缓存、DSL 缓存、图片管线（Fresco ImagePipeline）、RN 实例池，并向 Router 注册短码、系统 url 和插件页的处理器
 */
public class InitializationHelper {
    /**
     * 指定插件版本，键为短码的最后一段（link://router/<键>），RouterUrlHandler 用它替换插件 url 中的版本
     */
    public static Map<String, String> mPluginVersions = new ConcurrentHashMap<>();
    /**
     * 插件页是否显示调试信息
     */
    public static boolean showDebugInfo = false;

    /**
     * @param env 插件环境（test / release），取插件详情时上送
     */
    public static void init(Context context, String env) {
        // routes and page configs first: BundleManager.init starts the preset-plugin worker, which writes them
        RouterManager.getInstance().init(context);
        DSLManager.getInstance().init(context);
        BundleManager.getInstance().init(context, env);
        // ImageFetcher prefetches the page backgrounds named in DSLs through Fresco's image pipeline
        if (!ImagePipelineFactory.hasBeenInitialized()) {
            ImagePipelineFactory.initialize(context);
        }
        Router.getInstance().registerHandler(RouterUrlHandler.REG_URL_HANDLER, new RouterUrlHandler());
        Router.getInstance().registerHandler("system://.+", new SystemUrlHandler());
        // plugin pages open in RNActivity; a plugin url goes on after its id (version, ?configId=, #route)
        Router.getInstance().registerHandler(ReactUrlHandler.REG_URL_HANDLER + ".*", new ReactUrlHandler());
        Router.getInstance().registerHandler(ReactUrlHandler.REG_URL_HANDLER_DEV, new ReactUrlHandler());
        // RN pages take their React instance from the pool (built on demand, none kept ready)
        ReactInstanceManagerPool.getInstance().initialize((Application) context.getApplicationContext(), env, 0);
    }
}
