/*
 * Converts an object to a Map by serializing it with Gson and parsing the JSON back with fastjson.
 */
package com.aliyun.iot.aep.sdk.framework.utils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.google.gson.Gson;

import java.util.Map;

public class ObjectUtil {
    public static Map<String, Object>objectToMap(Object object){
        Map<String,Object> map =null;
        try{
            String jsonStr=new Gson().toJson(object);
            map= JSONObject.parseObject(jsonStr,Map.class);
            return  map;
        }catch (Exception e){
            ALog.d("ObjectUtil",e.toString());
        }
        // Null if either step throws; the exception is only logged.
        return map;
    }
}
