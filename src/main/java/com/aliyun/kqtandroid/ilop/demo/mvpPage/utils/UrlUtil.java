/*
 * Holds relative API paths for the IoT cloud gateway and a file host prefix, and sends a request
 * to one of those paths through the IoT API client. getData builds an HTTPS request with iotAuth
 * authentication, the given API version and the caller's parameter map, then hands the outcome to
 * an ApiAli listener asynchronously.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.utils;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.callback.ApiAli;

import java.util.Map;

public class UrlUtil {
    /**
     * Prefix that ApiManagers.uploadHead joins to an uploaded file key to form the avatar URL sent
     * to the profile service.
     */
    public final static String ACCUNT_FROFILE_ADDR = "http://files.vendor.example/";

    public final static String SERVER_ID = "https://api.vendor.example/ALIYUN/";
    public final static String DATAS = "queryELe/";
    public final static String URL_4 = "/thing/properties/get";

    /**
     * 获取产品信息
     */
    public final static String URL_productInfo = "/thing/productInfo/getByAppKey";
    public final static String URL_account_unregister = "account/unregister";
    public final static String URL_properties_get = "/thing/properties/get";
    public final static String URL_properties_set = "/thing/properties/set";
    public final static String URL_message_notice_list = "/message/center/device/notice/list";
    /**
     * 设置通知开关
     */
    public final static String URL_message_notice_set = "/message/center/device/notice/set";

    public final static String URL_extended_get = "/thing/extended/property/get";
    public final static String URL_extended_set = "/thing/extended/property/set";

    public final static String URL_feedback_add = "/feedback/add";

    public final static String URL_clearShareNoticeList = "/uc/clearShareNoticeList";
    public final static String URL_confirmShare = "/uc/confirmShare";
    public final static String URL_bindPushChanne = "/uc/bindPushChannel";
    public final static String URL_listBindingByDev = "/uc/listBindingByDev";
    public final static String URL_unbindPushChannel = "/uc/unbindPushChannel";
    public final static String URL_generateShareQrCode = "/uc/generateShareQrCode";
    public final static String URL_unbindByManager = "/uc/unbindByManager";

    /**
     * 新增定时触发
     */
    public final static String URL_scene_create = "/scene/timing/create";
    /**
     * 获取定时触发详情
     */
    public final static String URL_scene_info_get = "/scene/timing/info/get";
    /**
     * 获取定时触发列表
     */
    public final static String URL_scene_list_get = "/scene/timing/list/get";
    /**
     * 定时触发更新
     */
    public final static String URL_scene_update = "/scene/timing/update";
    /**
     * 定时触发删除
     */
    public final static String URL_scene_delet = "/scene/timing/delete";
    /**
     * 设置消息中心所有设备通知开关状态
     */
    public final static String URL_message_notice_setall = "/message/center/device/global/notice/set";

    public final static String URL_service_invoke = "/thing/service/invoke";

    /**
     * 查询消息列表
     */
    public final static String URL_message_record_query = "/message/center/record/query";

    /**
     * Convenience overload that fixes the API version at 1.0.2; it is private, so outside callers
     * must use the four-argument form.
     */
    private static void getData(Map<String, Object> maps, String url, ApiAli back) {
        getData(maps, url, "1.0.2", back);
    }

    /**
     * url becomes the request path, so it is expected to be one of the path constants above, and
     * maps becomes the request parameters unchanged. The method returns before the call completes.
     */
    public static void getData(Map<String, Object> maps, String url, String apiVersion, final ApiAli back) {
        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setPath(url)
                .setScheme(Scheme.HTTPS)
                .setApiVersion(apiVersion)
                .setAuthType("iotAuth")
                .setParams(maps);
        IoTRequest request = builder.build();
        // A client is obtained from a new factory on every call, and no client is kept in this
        // class.
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                back.onListening(ioTRequest, null, e);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                back.onListening(ioTRequest, ioTResponse, null);
            }}
        );
    }
}
