/*
 * Talks to a remote IoT SIM-card service in three steps through one lazily created HttpUtils:
 * fetch a token, query card details with that token, and submit a payment order. Every request map
 * carries a Content-Type entry, which makes HttpUtils send the map as a JSON body and move the
 * token entry into a request header. Results go back through CallBack1 with status 0 for success
 * and 2 for any failure. Each call replaces the single listener on the shared HttpUtils, so a
 * response that arrives after a newer call has started goes to the newer callback. Requests on one
 * instance therefore should not overlap.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils;

import android.content.Context;
import android.util.Log;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.FourGBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourGUtiles {
    /**
     * Created on first use by any of the three methods and then reused. HttpUtils binds its
     * handler to the thread that creates it, so the first call fixes which thread receives all
     * results.
     */
    private HttpUtils utilHttp;
   /**
    * Base address; HttpUtils appends each endpoint path below to it.
    */
   public static  String FG_domain = "https://api.szyanyun.com";
   public static  String FG_token = "/web/api/v2/xxtx/get/token";//1:获取token
    public static  String FG_info = "/web/api/v2/xxtx/sim/info";//2:获取物联网卡信息
    public static  String FG_pay = "/web/api/v2/xxtx/sim/order/insert";//3:支付

    //iccid:物联网卡卡号
    public static  String iccid = "89860472042050123999";
    /**
     * Requests a token. On success the callback gets the data field as a string, which getInfo and
     * setPay take as their token argument.
     */
    public void getToken(final Context context, final CallBack1<String> callBack1){
        if (utilHttp == null) {
            utilHttp = new HttpUtils();
        }
        utilHttp.setUrl(FourGUtiles.FG_domain);
        utilHttp.setOnOKHttpGetListener(new HttpUtils.OKHttpGetListener() {
            @Override
            public void success(String json) {
                Log.e("SMSPushUtile2", "json=" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Android's JSONObject.getString coerces a numeric 200 to "200", so both a
                    // string code and a number code match.
                    if (jsonObject.getString("code").equals("200")) {
                        String data = jsonObject.getString("data");
                        callBack1.listener(data, 0);
                    } else {
                        callBack1.listener("error", 2);
                    }
                } catch (JSONException e) {
                    // A missing code or data field, or a body that is not JSON, ends here with
                    // status 2, the same as a non-200 code.
                    e.printStackTrace();
                    Log.e("SMSPushUtile2", "json=e"+e.toString());
                    callBack1.listener("error", 2);
                }
            }

            @Override
            public void error(String error) {
                Log.e("SMSPushUtile2", "json=error" + error);
                callBack1.listener("error", 2);
            }
        });
        // Content-Type here only selects JSON mode in HttpUtils; it is also serialized into the
        // JSON body along with the other entries.
        Map<String, String> map = new HashMap<>();
        map.put("accountName", "YOUR_ACCOUNT_NAME");
        map.put("pwd", "YOUR_PASSWORD");
        map.put("Content-Type", "application/json");
        utilHttp.post(context, map, FourGUtiles.FG_token);


    }
    /**
     * Queries one card by its ICCID (device) using a token from getToken, and returns a FourGBean
     * filled from the data object.
     */
    public void getInfo(final Context context,final String token, String device, final CallBack1<FourGBean> callBack1 ){
        if (utilHttp == null) {
            utilHttp = new HttpUtils();
        }
        utilHttp.setUrl(FourGUtiles.FG_domain);
        utilHttp.setOnOKHttpGetListener(new HttpUtils.OKHttpGetListener() {
            @Override
            public void success(String json) {
                Log.e("SMSPushUtile2", "json=" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("200")){
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        FourGBean mFourGBean=new FourGBean();
                        // Each field read here must be present with a convertible type. Otherwise
                        // getString, getLong or getDouble throws, and the callback gets null with
                        // status 2.
                        mFourGBean.setIntoNo(dataObject.getString("intoNo"));
                        mFourGBean.setIccid(dataObject.getString("iccid"));//卡号
                        mFourGBean.setState(dataObject.getLong("state"));//卡状态
                        mFourGBean.setTotalFlow(dataObject.getLong("totalFlow"));//总流量
                        mFourGBean.setUseFlow(dataObject.getDouble("useFlow"));//用量
                        mFourGBean.setRemainsFlow(dataObject.getDouble("remainsFlow"));//剩余量
                        mFourGBean.setActivationrTime(dataObject.getString("activationrTime"));//激活时间
                        mFourGBean.setExpireTime(dataObject.getString("expireTime"));//到期时间
                        mFourGBean.setSimType(dataObject.getLong("simType"));//卡类型
                        JSONArray pkgArray = dataObject.getJSONArray("pkgList");//套餐包列表，只保留最后一项
                        // An empty pkgList leaves the three package fields unset. With three
                        // packages, for example, the values from index 2 are the ones kept.
                        for (int i = 0; i < pkgArray.length(); i++) {
                            mFourGBean.setProdid(pkgArray.getJSONObject(i).getString("prodid"));//套餐编码
                            mFourGBean.setProdname(pkgArray.getJSONObject(i).getString("prodname"));//套餐名称
                            mFourGBean.setProdinstid(pkgArray.getJSONObject(i).getString("prodinstid"));//套餐实例编码

                        }

                        callBack1.listener(mFourGBean,0);
                    }else {
                        callBack1.listener(null,2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("SMSPushUtile2", "json=e"+e.toString());
                    callBack1.listener(null,2);
                }
            }

            @Override
            public void error(String error) {
                Log.e("SMSPushUtile2", "json=error" + error);
                callBack1.listener(null,2);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("accountName", "YOUR_ACCOUNT_NAME");
        map.put("pwd", "YOUR_PASSWORD");
        map.put("iccid", device);
        map.put("Content-Type", "application/json");
        // HttpUtils removes this entry from the map and sends it as a header instead of in the
        // body.
        map.put("token", token);

        utilHttp.post(context, map, FourGUtiles.FG_info);

    }

    /**
     * Submits a payment order for the card in mFourGBean. On success the callback receives a new,
     * empty FourGBean with status 0, not the response data.
     */
    public void setPay(final Context context, String token, FourGBean mFourGBean, final CallBack1<FourGBean> callBack1){
        if (utilHttp == null) {
            utilHttp = new HttpUtils();
        }
        utilHttp.setUrl(FourGUtiles.FG_domain);
        utilHttp.setOnOKHttpGetListener(new HttpUtils.OKHttpGetListener() {
            @Override
            public void success(String json) {
                Log.e("SMSPushUtile2", "json=" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("200")){
                        // The result is not kept; this call only makes a data value that is not a
                        // JSON object fail with status 2.
                        jsonObject.getJSONObject("data");
                        FourGBean mFourGBean=new FourGBean();
                        callBack1.listener(mFourGBean,0);
                    }else {
                        callBack1.listener(null,2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("SMSPushUtile2", "json=e"+e.toString());
                    callBack1.listener(null,2);
                }
            }

            @Override
            public void error(String error) {
                Log.e("SMSPushUtile2", "json=error" + error);
                callBack1.listener(null,2);
            }
        });
        Map<String, String> map = new HashMap<>();
        // The order id and price are fixed strings; only the iccid and the phone, sent as remark,
        // come from the bean.
        map.put("orderId", "80012");
        map.put("price", "1");
        map.put("iccid",mFourGBean.getIccid());
        map.put("remark", mFourGBean.getPhone());
        map.put("Content-Type", "application/json");
        map.put("token", token);

        utilHttp.post(context, map, FourGUtiles.FG_pay);

    }
}
