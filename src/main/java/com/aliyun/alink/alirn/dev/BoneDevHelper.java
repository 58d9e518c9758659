/*
 * Asks a development server which bundle to load and turns its reply into a route.
 * getBundleInfoAsync checks the host and network, stores the listener and runs
 * SimpleHttpRequestTask. That task fetches and parses the server JSON into a BoneBundleInfo off
 * the main thread and hands it to the listener. handleBundleInfo turns such a result into a
 * RouterInfo holding the final URL and a Bundle, using JSONObject2Bundle and convertJsonArray to
 * convert JSON. The static methods store and read the debug server host, port and plugin
 * environment in shared preferences.
 */
package com.aliyun.alink.alirn.dev;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.aliyun.alink.linksdk.tools.ALog;

import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.internal.Util;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoneDevHelper {
  /**
   * service 服务的回调
   */
  OnBondBundleInfoGetListener listener = null;
  public BoneDevHelper() {
    //do nothing
  }

  /**
   * Same as the four-argument form with port "8081".
   */
  @Deprecated
  public void getBundleInfoAsync(Context context,String hostAdress, OnBondBundleInfoGetListener listener){
    getBundleInfoAsync(context,hostAdress, "8081",listener);
  }

  /**
   * 异步获取bundle信息
   *
   * @param hostAdress 浏览器允许请求的ip地址，如 127.0.0.1 / localhost
   * @param listener 监听结果的回调
   */
  public void getBundleInfoAsync(Context context,String hostAdress, String port,OnBondBundleInfoGetListener listener){
    // Input errors are reported synchronously through the listener passed in, before it is stored,
    // so no task starts and any previously stored listener is kept.
    if (TextUtils.isEmpty(hostAdress)) {
      listener.onError("ip address is empty",null);
      return;
    }
    if(!isNetworkAvailable(context)){
      listener.onError("network unavailable",null);
      return;
    }
    // Kept in a field because the inner task reads it when the result arrives; a second call
    // before the first task finishes replaces it, so both results go to the newer listener.
    this.listener = listener;
    String url = String.format(Locale.ENGLISH,"http://%s:%s/boneDebugUrl?platform=android&ip=%s",hostAdress,port,hostAdress);
    new SimpleHttpRequestTask().execute(url);
  }


  /**
   * Returns null when the info or its data is missing, when code is not "200" (after showing the
   * server message in a short toast), or when data has no url. Otherwise it rebuilds the url with
   * optional configId and iconfont query parameters and collects params and config into a Bundle.
   */
  public RouterInfo handleBundleInfo(Context context, BoneBundleInfo boneBundleInfo){
    if (boneBundleInfo == null) {
      return null;
    }
    if (boneBundleInfo.data == null) {
      return null;
    }
    Map<String, Object> map = boneBundleInfo.data;
    if (!"200".equalsIgnoreCase(boneBundleInfo.code)) {
      Toast.makeText(context, (String) boneBundleInfo.data.get("message"), Toast.LENGTH_SHORT).show();
      return null;
    }
    Bundle bundle = new Bundle();
    String url = (String) map.get("url");
    if (url == null) {
      return null;
    }
    String configId = (String) map.get("configId");
    //FIXME 注意json对象和bundle转换的时候可能有类型问题
    String iconFont = null;
    // These casts match what fetchBundleInfo puts into the map: JSONObject for config and params,
    // String for the other keys.
    JSONObject config = (JSONObject) map.get("config");
    JSONObject params = (JSONObject) map.get("params");
    if (map.get("iconfont") != null) {
      iconFont = (String) map.get("iconfont");
    }

    if (params != null) {
      try {
        // Params keys go at the top level of the bundle while config is nested under
        // "bone-mobile-config"; a JSONException or an unsupported value skips that whole part.
        bundle.putAll(JSONObject2Bundle(params));
      } catch (JSONException | IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
    if (config != null) {
      try {
        bundle.putBundle("bone-mobile-config", JSONObject2Bundle(config));
      } catch (JSONException | IllegalArgumentException e) {
        e.printStackTrace();
      }
    }

    // The url is taken apart and reassembled so the builder can append parameters after its
    // existing query.
    Uri uri1 = Uri.parse(url);
    Uri.Builder build = new Uri.Builder();
    build.scheme(uri1.getScheme());
    build.path(uri1.getPath());
    build.encodedQuery(uri1.getEncodedQuery());
    build.fragment(uri1.getFragment());
    build.encodedAuthority(uri1.getAuthority());
    if (!TextUtils.isEmpty(configId)) {
      build.appendQueryParameter("configId", configId);
    }
    if (!TextUtils.isEmpty(iconFont)) {
      build.appendQueryParameter("iconfont", iconFont);
    }
    url = build.build().toString();

    RouterInfo info = new RouterInfo();
    info.url = url;
    info.bundle = bundle;
    return info;
  }


  /**
   * Inner class so it can read the helper's listener; doInBackground runs on a worker thread and
   * onPostExecute on the main thread, where the listener is called.
   */
  class SimpleHttpRequestTask extends AsyncTask<String, Integer, BoneBundleInfo> {
    /**
     * Set by fetchBundleInfo on any failure; deliverResult checks this field, not the null result,
     * to choose onError.
     */
    Exception error;

    private SimpleHttpRequestTask() {}

    @Override
    protected BoneBundleInfo doInBackground(String... params) {
      return fetchBundleInfo(params);
    }

    @Override
    protected void onPostExecute(BoneBundleInfo result) {
      deliverResult(result);
    }

    protected BoneBundleInfo fetchBundleInfo(String ... params){
      BufferedSource source = null;
      try {
        URL url = new URL(params[0]);
        URLConnection conn = url.openConnection();
        // Connecting and reading each give up after 5000 ms; a timeout surfaces as an exception
        // and ends up in error.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.connect();
        source = Okio.buffer(Okio.source(conn.getInputStream()));
        String bodyResponse = source.readUtf8();
        if (TextUtils.isEmpty(bodyResponse)) {
          // An empty body counts as a failure, so the listener gets onError with the request url
          // in the message.
          throw  new Exception(params[0]+"  no response");
        }
        ALog.d("BoneDevHelper",bodyResponse);
        BoneBundleInfo result = new BoneBundleInfo();
        JSONObject jsonObject = new JSONObject(bodyResponse);
        result.code = jsonObject.optString("code");
        Map<String, Object> dataMap = new HashMap<>(2);
        // getJSONObject throws when data is absent, so a reply without data fails the whole
        // request, while every field inside data is optional.
        jsonObject = jsonObject.getJSONObject("data");
        String bundleUrl = jsonObject.optString("url");
        String bundleMessage = jsonObject.optString("message");
        // The server's cid is stored under the key configId, which is what handleBundleInfo reads.
        String configId = jsonObject.optString("cid");
        JSONObject config = jsonObject.optJSONObject("config");
        JSONObject params2 = jsonObject.optJSONObject("params");
        JSONArray fontArray = jsonObject.optJSONArray("iconfont");
        String iconFont = "";
        // Only the first entry of the iconfont array is used; a missing array, an empty one or a
        // null first entry leaves no iconfont.
        if (fontArray != null && !fontArray.isNull(0)) {
          iconFont = fontArray.optString(0);
        }

        // Empty strings from optString are left out of the map, so handleBundleInfo sees them as
        // null.
        if (!TextUtils.isEmpty(bundleUrl)) {
          dataMap.put("url", bundleUrl);
        }
        if (!TextUtils.isEmpty(bundleMessage)) {
          dataMap.put("message", bundleMessage);
        }
        if (!TextUtils.isEmpty(configId)) {
          dataMap.put("configId", configId);
        }
        if (config != null) {
          dataMap.put("config", config);
        }
        if (params2 != null) {
          dataMap.put("params", params2);
        }
        if (!TextUtils.isEmpty(iconFont)) {
          dataMap.put("iconfont", iconFont);
        }
        result.data = dataMap;
        return result;
      } catch (Exception e) {
        error = e;
      } finally {
       // Runs on success and on failure alike.
       Util.closeQuietly(source);
      }
      return null;
    }


    /**
     * Does nothing if no listener was stored.
     */
    protected void deliverResult(BoneBundleInfo result){
      super.onPostExecute(result);
      if (listener == null) {
        return;
      }
      if (error != null) {
        ALog.e("BoneDevHelper",error.getMessage());
        listener.onError(error.getMessage(), error);
      } else {
        listener.onSuccess(result);
      }
    }
  }

  public interface OnBondBundleInfoGetListener {
    void onSuccess(BoneBundleInfo bundleInfo);
    void onError(String message, Exception e);
  }

  /**
   * code is the server's status string; data holds only the keys url, message, configId, config,
   * params and iconfont, each present only when the reply had a value for it.
   */
  public static class BoneBundleInfo {
    public String code;

    public Map<String, Object> data;
  }

  public static class RouterInfo {
    //The bundle url
    public String url;
    public Bundle bundle;
  }

  /**
   * Writes to the default shared preferences rather than the bone_mobile_debug file the other
   * helpers use, storing host and port as one "host:port" string; apply() saves asynchronously.
   */
  public static void setDebugServerAndPort(Context context,String host, int port) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor ed = prefs.edit();
    ed.putString("debug_http_host", host + ":" + port);
    // disable delta bundles
    ed.putBoolean("js_bundle_deltas",false);
    ed.apply();
  }

  @Deprecated
  public static void saveBoneDebugServer(Context context, String ip) {
    SharedPreferences sharedPreferences= context.getSharedPreferences("bone_mobile_debug", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor=sharedPreferences.edit();
    editor.putString("bone_debug_ip",ip);
    editor.apply();
  }

  /**
   * Save the ip && port
   *
   * @param context
   * @param ip
   * @param port
   */
  public static void saveBoneDebugServer(Context context, String ip,String port) {
    SharedPreferences sharedPreferences= context.getSharedPreferences("bone_mobile_debug", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor=sharedPreferences.edit();
    editor.putString("bone_debug_ip",ip);
    editor.putString("bone_debug_port",port);
    editor.apply();
  }

  /**
   * Returns an empty string when no ip has been saved.
   */
  public static String readBoneDebugServer(Context context) {
    SharedPreferences sharedPreferences= context.getSharedPreferences("bone_mobile_debug", Context.MODE_PRIVATE);
    String ip=sharedPreferences.getString("bone_debug_ip", "");
    return ip;
  }

  /**
   * Defaults to "8081", the same port the deprecated getBundleInfoAsync uses.
   */
  public static String getBoneDebugServerPort(Context context) {
    SharedPreferences sharedPreferences= context.getSharedPreferences("bone_mobile_debug", Context.MODE_PRIVATE);
    String port=sharedPreferences.getString("bone_debug_port", "8081");
    return port;
  }

  /**
   * Get<ip>:<port>
   *
   * @param context
   * @return
   */
  public static String getBoneDebugServer(Context context){
    // Example: with nothing saved this returns ":8081"; with ip "h" and port "9000" it returns
    // "h:9000".
    SharedPreferences sharedPreferences= context.getSharedPreferences("bone_mobile_debug", Context.MODE_PRIVATE);
    String  ip=sharedPreferences.getString("bone_debug_ip", "");
    String  port=sharedPreferences.getString("bone_debug_port", "8081");
    return ip+":"+port;
  }

  /**
   * 缓存发布环境test和release
   * @param context
   * @param env
   */
  public static void savetPluginEnv(Context context,String env){
    // Only "release" and "test", in any letter case, are saved, and they are stored in lower case;
    // any other value, including null, leaves the stored setting as it was.
    String cacheEnv = "";
    if("release".equalsIgnoreCase(env)){
      cacheEnv = "release";
    }
    if("test".equalsIgnoreCase(env)){
      cacheEnv = "test";
    }
    if(TextUtils.isEmpty(cacheEnv)){
      return;
    }

    SharedPreferences sharedPreferences= context.getSharedPreferences("bone_mobile_debug", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor=sharedPreferences.edit();
    editor.putString("bone_plugin_env",cacheEnv);
    editor.apply();
  }

  /**
   * 获取缓存的发布环境test和release
   * @param context
   * @param defaultEnv 默认的环境，取值为release / test
   * @return
   */
  public static String readPluginEnv(Context context,String defaultEnv){
    // An unknown or null defaultEnv falls back to "release"; a valid one is returned as given when
    // nothing is stored, so "TEST" stays upper case.
    String defaultEn = "release";
    if("test".equalsIgnoreCase(defaultEnv)||"release".equalsIgnoreCase(defaultEnv)){
      defaultEn = defaultEnv;
    }
    SharedPreferences sharedPreferences = context.getSharedPreferences("bone_mobile_debug", Context.MODE_PRIVATE);
    String pluginEnv = sharedPreferences.getString("bone_plugin_env", defaultEn);
    return pluginEnv;
  }

  /**
   * A null context, a missing ConnectivityManager or no active network all count as unavailable; a
   * network that is still connecting counts as available.
   */
  static boolean isNetworkAvailable(Context context) {
    boolean networkAvailable = false;
    if(context != null ){
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if(cm != null){
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()){
          networkAvailable = true;
        }
      }
    }
    return networkAvailable;
  }



  /**
   * Converts recursively: strings, booleans and ints keep their type, longs and doubles are stored
   * as doubles, nested objects become Bundles and arrays go through convertJsonArray. JSON nulls
   * are skipped and any other value throws IllegalArgumentException; a null object gives null.
   */
  public static Bundle JSONObject2Bundle(JSONObject jsonObject) throws JSONException {
    if (jsonObject == null) {
      return null;
    }
    Bundle b = new Bundle(jsonObject.length());
    Iterator<String> iter = jsonObject.keys();
    while (iter.hasNext()) {
      String key = iter.next();
      Object value = jsonObject.get(key);
      if (value instanceof String) {
        b.putString(key, (String) value);
      } else if (value instanceof Boolean) {
        b.putBoolean(key, (Boolean) value);
      } else if (value instanceof Integer) {
        b.putInt(key, (Integer) value);
      } else if (value instanceof Long) {
        b.putDouble(key, (Long) value);
      } else if (value instanceof Double) {
        b.putDouble(key, (Double) value);
      } else if (value instanceof JSONObject) {
        Bundle nested = JSONObject2Bundle((JSONObject) value);
        b.putBundle(key, nested);
      } else if (value instanceof JSONArray) {
        Object array = convertJsonArray((JSONArray) value);
        if (array instanceof String[]) {
          b.putStringArray(key, (String[]) array);
        } else if (array instanceof int[]) {
          b.putIntArray(key, (int[]) array);
        } else if (array instanceof long[]) {
          b.putLongArray(key, (long[]) array);
        } else if (array instanceof boolean[]) {
          b.putBooleanArray(key, (boolean[]) array);
        } else if (array instanceof double[]) {
          b.putDoubleArray(key, (double[]) array);
        } else if (array instanceof Bundle[]) {
          b.putParcelableArray(key, (Bundle[]) array);
        } else if (array instanceof Object[]) {
          b.putStringArray(key, new String[] {});
        } else {
          throw new IllegalArgumentException("unsupported array type : " + array.getClass());
        }
      } else if (jsonObject.isNull(key)) {
        // null values are skipped
      } else {
        throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
      }
    }
    return b;
  }

  // The element type of the first item decides the array type
  private static Object convertJsonArray(JSONArray jsonObject) throws JSONException {
    // Later elements are coerced to that type by the opt getters: [1, 2.5] gives int[]{1, 2} and
    // ["a", 3] gives String[]{"a", "3"}. A first element of any other kind throws.
    int len = jsonObject.length();
    if (len == 0) {
      return new Object[0];
    }
    Object result;
    Object firstItem = jsonObject.opt(0);
    if (firstItem instanceof String) {
      result = new String[len];
      for (int i = 0; i < len; i++) {
        ((String[]) result)[i] = jsonObject.optString(i);
      }

    } else if (firstItem instanceof Integer) {
      result = new int[len];
      for (int i = 0; i < len; i++) {
        ((int[]) result)[i] = jsonObject.optInt(i);
      }
    } else if (firstItem instanceof Long) {
      result = new long[len];
      for (int i = 0; i < len; i++) {
        ((long[]) result)[i] = jsonObject.optLong(i);
      }
    } else if (firstItem instanceof Boolean) {
      result = new boolean[len];
      for (int i = 0; i < len; i++) {
        ((boolean[]) result)[i] = jsonObject.optBoolean(i);
      }
    } else if (firstItem instanceof Double) {
      result = new double[len];
      for (int i = 0; i < len; i++) {
        ((double[]) result)[i] = jsonObject.optDouble(i);
      }
    } else if (firstItem instanceof JSONObject) {
      // Each element goes through JSONObject2Bundle; an element that is not an object gets null
      // from optJSONObject and so becomes a null entry.
      result = new Bundle[len];
      for (int i = 0; i < len; i++) {
        ((Bundle[]) result)[i] = JSONObject2Bundle(jsonObject.optJSONObject(i));
      }
    } else {
      throw new IllegalArgumentException("unsupported type" + firstItem.getClass() + " in array");
    }
    return result;
  }
}
