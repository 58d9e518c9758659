/*
 * Converts data both ways between React Native's readable/writable maps and arrays and org.json
 * objects, recursing into nested maps and arrays. Each direction dispatches on the value's type.
 * Going from React to JSON, whole numbers become ints and other numbers become doubles. Going from
 * JSON to React, Integer stays int, while Long and Double are written as doubles. Null map entries
 * are left out, but null array slots are kept.
 */
package com.aliyun.iot.aep.sdk.rn.external.jsbridge;

import com.aliyun.alink.linksdk.tools.ALog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactJsonConverter {
    public static JSONObject toJSONObject(final ReadableMap src) throws JSONException {
        JSONObject ret = new JSONObject();

        // A null source gives an empty object rather than null, so callers always get a usable
        // result.
        if (null == src) {
            return ret;
        }

        ReadableMapKeySetIterator iterator = src.keySetIterator();
        while(iterator.hasNextKey()) {
            final String key = iterator.nextKey();

            switch (src.getType(key)) {
                case Null:
                    // Null-typed keys are skipped, so the key is absent from the JSON rather than
                    // mapped to JSONObject.NULL.
                    break;
                case Array:
                    ret.put(key, toJSONArray(src.getArray(key)));
                    break;
                case Boolean:
                    ret.put(key, src.getBoolean(key));
                    break;
                case Map:
                    ret.put(key, toJSONObject(src.getMap(key)));
                    break;
                case Number:
                    // JavaScript numbers arrive as doubles. For example, 3.0 compares equal to its
                    // int value 3, so 3 is written, while 2.5 cannot equal any int, so 2.5 is
                    // kept. If getInt throws, the double is used.
                    double tmpValue = src.getDouble(key);
                    try {
                        int   tmpIntValue = src.getInt(key);
                        if (tmpIntValue == tmpValue) {
                            ret.put(key, tmpIntValue);
                        } else {
                            ret.put(key, tmpValue);
                        }
                    } catch (Exception e) {
                        ret.put(key, tmpValue);
                    }
                    break;
                case String:
                    ret.put(key, src.getString(key));
                    break;
            }
        }

        return ret;
    }

    public static JSONArray toJSONArray(ReadableArray src) throws JSONException {
        JSONArray ret = new JSONArray();

        if (null == src) {
            return ret;
        }

        for (int i = 0; i < src.size(); i++) {
            switch (src.getType(i)) {
                case Null:
                    // Unlike map entries, null elements are kept so that array indices stay
                    // aligned.
                    ret.put((Object)null);
                    break;
                case Array:
                    ret.put(toJSONArray(src.getArray(i)));
                    break;
                case Boolean:
                    ret.put(src.getBoolean(i));
                    break;
                case Map:
                    ret.put(toJSONObject(src.getMap(i)));
                    break;
                case Number:
                    // Same whole-number test as for maps: 4.0 is put as 4, and 0.1 as 0.1.
                    int   tmpIntVale = src.getInt(i);
                    double tmpDoubleValue = src.getDouble(i);

                    if (tmpIntVale == tmpDoubleValue) {
                        ret.put(tmpIntVale);
                    } else {
                        ret.put(tmpDoubleValue);
                    }
                    break;
                case String:
                    ret.put(src.getString(i));
                    break;
            }
        }

        return ret;
    }

    public static WritableMap toWritableMap(JSONObject json) throws JSONException {
        WritableMap params = Arguments.createMap();

        if (null == json) {
            return params;
        }

        for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            // For a present key, JSON null comes back as JSONObject.NULL, which matches none of
            // the typed branches and falls through to the isNull check.
            Object value = json.get(key);
            if (value instanceof String) {
                params.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                params.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                params.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                // A Long is written as a double, so values above 2^53 lose precision; for example,
                // 9007199254740993 comes out as 9007199254740992.
                params.putDouble(key, (Long)value);
            } else if (value instanceof Double) {
                params.putDouble(key, (Double) value);
            } else if (value instanceof JSONObject) {
                params.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                params.putArray(key, toWritableArray((JSONArray) value));
            } else if (json.isNull(key)) {
                // leave it alone
            } else {
                // Any other value type is logged and its key is dropped, and conversion continues
                // with the next key.
                ALog.e("ConvertUtils", "JSONObject2WritableMap() does not supported type: " + value.getClass());
            }
        }
        return params;
    }

    public static WritableArray toWritableArray(JSONArray json) throws JSONException {
        WritableArray callbackArguments = Arguments.createArray();

        if (null == json) {
            return callbackArguments;
        }

        // Elements are pushed in index order, so their positions match the JSONArray.
        for (int i=0;i < json.length(); i++) {
            Object value = json.get(i);
            if (value instanceof String) {
                callbackArguments.pushString((String) value);
            } else if (value instanceof Boolean) {
                callbackArguments.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                callbackArguments.pushInt((Integer) value);
            } else if (value instanceof Long) {
                callbackArguments.pushDouble((Long)value);
            } else if (value instanceof Double) {
                callbackArguments.pushDouble((Double) value);
            } else if (value instanceof JSONObject) {
                callbackArguments.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                callbackArguments.pushArray(toWritableArray((JSONArray) value));
            } else if (json.isNull(i)) {
                // JSON null becomes a pushed null, which keeps later elements at their indices.
                callbackArguments.pushNull();
            } else {
                // An unsupported element type is logged and skipped, which shifts every following
                // element down by one.
                ALog.e("ConvertUtils", "JSONArray2WritableArray() does not supported type: " + value.getClass());
            }
        }

        return callbackArguments;
    }
}
