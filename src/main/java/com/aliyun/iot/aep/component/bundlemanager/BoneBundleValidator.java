/*
 * Decides whether a cached plugin's bone config still matches a freshly fetched one by comparing
 * their hash fields. It returns code 200 to keep the local cache and 361 to update it, and reports
 * the decision to Monitor.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.sdk.tools.Monitor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BoneBundleValidator implements BundleValidator {

    private ComponentHub manager;

    public BoneBundleValidator(ComponentHub manager) {
        this.manager = manager;
    }


    @Override
    public Result<String> validate(JSONObject cacheBoneConfig, JSONObject newBoneConfig) {
        Result<String> result = new Result<>();
        if (cacheBoneConfig == null || newBoneConfig == null) {
            result.code = 361;
        } else {
            // sha256 takes precedence. md5 is used only when the cached config has no sha256, and
            // a cached config with neither hash always gives 361. Example: cached sha256 "a" and
            // new sha256 "a" give 200, while a new config without sha256 compares "a" to null and
            // gives 361.
            if (!TextUtils.isEmpty(cacheBoneConfig.getString("sha256"))) {

                result.code = cacheBoneConfig.getString("sha256").equals(newBoneConfig.getString("sha256")) ? 200 : 361;
            } else if (!TextUtils.isEmpty(cacheBoneConfig.getString("md5"))) {

                result.code = cacheBoneConfig.getString("md5").equals(newBoneConfig.getString("md5")) ? 200 : 361;
            } else {
                result.code = 361;
            }
        }
        Map<String, String> msg = new HashMap<>();
        // For 361 the first placeholder is empty, so the message reads "update"; for 200 it reads
        // "don't update".
        msg.put("message", String.format(Locale.US, "bundle manager - %s update plugin local cache from network 、local sha256  = %s 、new sha256 =  %s ", result.code == 361 ? "" : "don't", newBoneConfig != null ? newBoneConfig.getString("sha256") : null, cacheBoneConfig != null ? cacheBoneConfig.getString("sha256") : null));
        Monitor.d("BoneBundleValidator", msg);
        return result;
    }


}
