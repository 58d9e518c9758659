// Stand-in for the JS bridge's conversion helpers: a call's JSON arguments as plugin method arguments.
package com.aliyun.alink.sdk.jsbridge.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtils {
    /** Elements as they are; JSON null becomes null. A null array gives no arguments. */
    public static Object[] JSONArray2Array(JSONArray array) throws JSONException {
        Object[] ret = new Object[array == null ? 0 : array.length()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = array.isNull(i) ? null : array.get(i);
        }
        return ret;
    }
}
