/*
 * Declares the configuration contract a BoneWebView exposes through getSettings(), so callers can
 * tune page behaviour without depending on a concrete web engine. Most settings come as a setter
 * paired with a getter or query method: JavaScript, zoom, text zoom, cache mode, storage, file and
 * content access, fonts, encoding and window options. A few are write-only here: the app cache
 * switch and path, geolocation and user agent appending. Text zoom is a percentage, so 150 shows
 * text half again as large as the normal 100. The cache mode is a plain int and must be one of the
 * constant values named in its comment.
 */
package com.aliyun.iot.aep.sdk.h5;

/**
 * 设置网页管理方案
 */
public interface BoneWebSettings {
    /**
     * 设置WebView是否能够执行JS
     */
    public void setJavaScriptEnabled(boolean enabled);

    public boolean getJavaScriptEnabled();

    /**
     * 设置此WebView是否支持缩放(设置控制控制后才可以进行缩放)
     */
    public void setSupportZoom(boolean support);

    /**
     * 是否支持缩放
     */
    public boolean supportZoom();

    /**
     * 设置是否使用内置的缩放控件
     */
    public void setBuiltInZoomControls(boolean build_in);

    /**
     * 检查当前WebView是否使用内置的缩放控件
     */
    public boolean getBuiltInZoomControls();

    /**
     * 设置使用内置缩放时是否显示缩放控件
     */
    public void setDisplayZoomControls(boolean enabled);

    /**
     * 获取使用内置缩放时是否显示缩放控件
     */
    public boolean getDisplayZoomControls();

    /**
     * 设置当前WebView的 文本 缩放百分比
     */
    public void setTextZoom(int textZoom);

    /**
     * 获取当前WebView缩放因子，正常情况下为100
     */
    public int getTextZoom();

    /**
     * 设置WebView缓存模式，默认使用LOAD_DEFAULT模式
     * LOAD_DEFAULT: 联机模式时使用默认的缓存策略，没有网络启用缓存
     * LOAD_CACHE_ELSE_NETWORK: 优先使用缓存
     * LOAD_NO_CACHE：不使用缓存，仅从网络获取数据
     * LOAD_CACHE_ONLY：仅使用缓存，不使用网络
     */
    public void setCacheMode(int cache_mode);

    /**
     * 获取缓存模式
     */
    public int getCacheMode();

    /**
     * 设置HTML 5的媒体播放是否需要用户手势触发
     */
    public void setMediaPlaybackRequiresUserGesture(boolean required);

    /**
     * 判断是否需要手势来控制播放
     */
    public boolean getMediaPlaybackRequiresUserGesture();

    /**
     * WebView从网络中装载图像。默认为true
     */
    public void setLoadsImagesAutomatically(boolean load_img);

    /**
     * 判断当前WebView是否允许从网络加载图片
     */
    public boolean getLoadsImagesAutomatically();

    /**
     * 设置是否阻止从网络加载图片
     */
    public void setBlockNetworkImage(boolean block);

    /**
     * 检查是否阻止从网络加载图片
     */
    public boolean getBlockNetworkImage();

    /**
     * 设置是否禁止WebView从网络加载数据
     */
    public void setBlockNetworkLoads(boolean block_load);

    /**
     * 检查WebView是否禁止了从网络加载数据
     */
    public boolean getBlockNetworkLoads();

    /**
     * 当WebView加载一个页面而且不对窗口进行缩放时，此设置将WebView缩小以适应屏幕宽度
     */
    public void setLoadWithOverviewMode(boolean overview_mode);

    /**
     * 获取是否调整为最大页面以适应屏幕
     */
    public boolean getLoadWithOverviewMode();

    /**
     * 是否启用数据库存储，如果为true启用本地存储数据库
     */
    public void setDatabaseEnabled(boolean enabled);

    /**
     * 判断当前WebView是否使用数据库存储
     */
    public boolean getDatabaseEnabled();

    /**
     * 设置DOM存储是否启用
     */
    public void setDomStorageEnabled(boolean enabled);

    /**
     * 获取当前的DOM存储状态，如果返回true，表示DOM存储是可用的
     */
    public boolean getDomStorageEnabled();

    /**
     * 设置应用程序缓存是否启用
     */
    public void setAppCacheEnabled(boolean enabled);

    /**
     * 设置应用程序缓存的路径，该值必须是可访问的路径，否则应用程序不能使用该路径存储数据
     */
    public void setAppCachePath(String appcachepath);

    /**
     * 获取WebView是否允许访问文件
     */
        public boolean getAllowFileAccess();

    /**
     * 设置WebView是否允许访问文件
     */
    public void setAllowFileAccess(boolean flag);

    /**
     * 设置是否允许WebView使用内容URL访问内容provider的内容
     */
    public void setAllowContentAccess(boolean flag);

    /**
     * 获取是否允许访问内容URL
     * 如果该值为true，表示WebView可以使用内容URL访问内容
     */
    public boolean getAllowContentAccess();

    /**
     * 设置WebView的草书字体族
     */
    public void setCursiveFontFamily(String font_family);

    /**
     * 获取WebView的草书字体族
     */
    public String getCursiveFontFamily();

    /**
     * 设置Web视图的标准字体大小
     */
    public void setDefaultFontSize(int size);

    /**
     * 返回Web视图的标准字体大小
     */
    public int getDefaultFontSize();

    /**
     * 设置Web视图中的默认固定字体大小
     * 参数：size 用于设置默认固定字体大小
     */
    public void setDefaultFixedFontSize(int size);

    /**
     * 返回Web视图的默认固定字体大小
     */
    public int getDefaultFixedFontSize();

    /**
     * 表明Webkit是否允许JavaScript自动打开窗口，而不需要用户交互
     * 参数：flag 如果flag被设置为true，webkit将允许javascript自动打开新窗口。
     */
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    /**
     * 返回一个布尔值，标明javascript是否允许不需要用户交互打开窗口
     */
    public boolean getJavaScriptCanOpenWindowsAutomatically();

    /**
     * 设置默认编码
     */
    public void setDefaultTextEncodingName(String encoding);

    /**
     * 获取当前Web视图加载页面的标准编码
     */
    public String getDefaultTextEncodingName();

    /**
     * 指定使用的User Agent，对于网站进行服务器客户端检测时特别有用。
     * AppendUserAgentString 将自定义String添加到用户的尾部
     */
    @Deprecated
    public void setUserAgentString(String agent_string);

    /**
     * 获取User Agent的值
     * 返回值：返回String表示WebView的User Agent值
     */
    public String getUserAgentString();

    /**
     * 附加自定义的String到默认的User Agent之上
     */
    public void appendUSerAgentString(String extraAgentString);

    /**
     * 启用或禁用WebView中多窗口选项
     * 注意WebView的多窗口支持，必须实现WebChromeClient的onCreateWindow， onCloseWindow方法
     */
    public void setSupportMultipleWindows(boolean support);

    /**
     * 查询多个窗口的WebView窗口选项
     */
    public boolean supportMultipleWindows();

    /**
     * 设置当前WebView是否启用地理定位api
     */
    public void setGeolocationEnabled(boolean flag);


}
