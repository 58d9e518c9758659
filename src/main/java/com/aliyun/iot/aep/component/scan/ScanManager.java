/*
 * Routes a scanned code to the first scan plugin that accepts it, and lets that plugin handle it.
 * executePlugin stores the context in a static field that matchPlugin reads, so matching works
 * only inside an executePlugin call; the field is cleared in finally. Candidates come from one of
 * three places: a stored plugin name, then the caller's list sorted by weight, and only when that
 * list is null or empty, every plugin in ScanPluginManager's map. Registration calls pass straight
 * through to ScanPluginManager.
 */
package com.aliyun.iot.aep.component.scan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * 扫描插件管理类
 */
public class ScanManager {
    public final static String PLUGIN_NAME = "pluginName";
    public final static String PLUGIN_NAME_LIST = "pluginNameList";
    //Log TAG
    private final static String TAG = "ScanManager";
    //Context
    private static Context mContext;
    //结果
    private static boolean mForResult = false;
    //插件名称
    private static String mPluginName = null;
    private static ArrayList<ScanPluginBean> mPluginNameList = new ArrayList<>();
    private static ScanManager instance = null;

    /**
     * Lazily creates the shared instance with double-checked locking; all the state it uses is
     * held in static fields.
     */
    public static ScanManager getInstance() {
        if (instance == null) {
            synchronized (ScanManager.class) {
                if (instance == null) {
                    instance = new ScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * 解码数据
     * ArrayList<ScanPluginBean>(Parcelable, Serializable)
     *
     * @param code           条码数据
     * @param pluginNameList 插件列表
     */
    public boolean executePlugin(Context context, String code, ArrayList<ScanPluginBean> pluginNameList) {

        Log.i(TAG, "code = " + code);

        // matchPlugin reads this static field rather than taking the context as a parameter, so it
        // must be set before any matching.
        mContext = context;
        try {
        // The list reference is kept, not copied, so the sort below reorders the caller's own
        // list.
        mPluginNameList = pluginNameList;

        if (TextUtils.isEmpty(code)) {
            return false;
        }

        // A non-empty stored plugin name is tried before any list, and a match there ends the
        // search.
        if (!TextUtils.isEmpty(mPluginName) && matchPlugin(code, mPluginName)) {
            return true;
        }

        if (mPluginNameList != null && !mPluginNameList.isEmpty()) {
            // With two or more entries the list is sorted ascending by weight, so weights 5, 1, 3
            // are tried in the order 1, 3, 5, and the first match wins.
            if (mPluginNameList.size() > 1) {
                Collections.sort(mPluginNameList);
                for (int idx = 0; idx < mPluginNameList.size(); idx++) {
                    if (matchPlugin(code, mPluginNameList.get(idx).name)) {
                        return true;
                    }
                }
            } else if (matchPlugin(code, mPluginNameList.get(0).name)) {
                return true;
            }
        } else {
            // With no list, each registered plugin is tried in the map's iteration order; a null
            // value is skipped.
            Map<String, IScanPlugin> map = ScanPluginManager.getInstance().getPluginList();
            for (Map.Entry<String, IScanPlugin> entry : map.entrySet()) {
                IScanPlugin plugin = entry.getValue();
                if (plugin != null && plugin.executePlugin(mContext, code)) {
                    plugin.dealCode(mContext, code);
                    return true;
                }
            }
        }
        return false;
        } finally {
            // Runs on every exit, including early returns and exceptions, so the context is not
            // held past the call.
            mContext = null;
        }
    }

    /**
     * 做匹配
     *
     * @param code       条码数据
     * @param pluginName 插件名称
     * @return true 匹配成功 false 失败
     */
    private static boolean matchPlugin(String code, String pluginName) {
        // A plugin matches only if ScanPluginManager finds it by name and its executePlugin
        // returns true; only then is dealCode called with the same context and code.
        if (TextUtils.isEmpty(pluginName)) {
            return false;
        }
        IScanPlugin plugin = ScanPluginManager.getInstance().getPlugin(pluginName);
        if (plugin != null && plugin.executePlugin(mContext, code)) {
            plugin.dealCode(mContext, code);
            return true;
        }
        return false;
    }

    /**
     * 注册插件
     */
    public void registerPlugin(String pluginName, IScanPlugin plugin) {
        ScanPluginManager.getInstance().registerPlugin(pluginName, plugin);
    }

    /**
     * 去注册插件
     */
    public void unRegisterPlugin(String pluginName) {
        ScanPluginManager.getInstance().unRegisterPlugin(pluginName);
    }
}
