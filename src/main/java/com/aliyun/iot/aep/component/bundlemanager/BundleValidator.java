package com.aliyun.iot.aep.component.bundlemanager;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

public interface BundleValidator {

    /**
     * check whether cacheBoneConfig equals newBoneConfig
     *
     * @return code = 200 校验通过（使用本地缓存），code = 361 校验不通过（需要更新）
     */
    Result<String> validate(JSONObject cacheBoneConfig, JSONObject newBoneConfig);
}
