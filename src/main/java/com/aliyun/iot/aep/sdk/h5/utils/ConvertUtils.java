package com.aliyun.iot.aep.sdk.h5.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns native data into JSON for the page, e.g. an Activity result's extras.
 */
public class ConvertUtils {

    /**
     * Each extra under its key; nested bundles become objects, arrays and lists become arrays. A null
     * bundle gives null.
     */
    public static JSONObject fromBundle(Bundle bundle) throws JSONException {
        if (bundle == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            json.put(key, value instanceof Bundle ? fromBundle((Bundle) value) : JSONObject.wrap(value));
        }
        return json;
    }
}
