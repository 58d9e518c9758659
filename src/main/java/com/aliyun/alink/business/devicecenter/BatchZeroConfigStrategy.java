/*
 * Provisions a batch of devices through one registered device identified by regProductKey and
 * regDeviceName. startConfig checks the keys and loads the expected enrollees from CacheManager.
 * It then generates a random bind token, starts the timeout, installs a found-device callback and
 * sends "/awss/enrollees/connect" with every cached enrollee on a background task. Each discovered
 * device in the batch list is reported at most once, tracked in cacheCallbackMap, and provisioning
 * stops once that map holds as many entries as the list. A 200 response passes check-token models
 * for the list to notifyResult; failures replace the error and report a null device. stopConfig
 * cancels the request, discovery, the task and the timer, then clears the error.
 */
package com.aliyun.alink.business.devicecenter;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.cache.CacheType;
import com.aliyun.alink.business.devicecenter.discover.CloudEnrolleeDeviceModel;
import com.aliyun.alink.business.devicecenter.model.CheckTokenModel;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public class BatchZeroConfigStrategy extends BaseConfigStrategy implements ConfigStrategy {

    /**
     * Handle to the background request task; replaced on every start after cancelConfigTask
     * interrupts any unfinished one.
     */
    private Future configTask = null;
    /**
     * Devices expected in this batch, loaded from the cache at start; used to build the request,
     * to filter discovered devices and as the target count for completion.
     */
    private List<CloudEnrolleeDeviceModel> batchEnrolleeList = null;
    /**
     * Keys of the form "productKey&&deviceName" for devices already reported; its size is compared
     * with batchEnrolleeList to decide when every device is done.
     */
    private ConcurrentHashMap<String, Boolean> cacheCallbackMap = new ConcurrentHashMap<>();

    public BatchZeroConfigStrategy(Context context) {
    }

    @Override
    public void startConfig(ConfigCallback callback, DCConfigParams params) throws Exception {
        AlinkLog.d("BatchZeroConfigStrategy", "startConfig() called with: callback = [" + callback + "], configParams = [" + params + "]");
        // Cancelling the old task and clearing the reported-device keys lets a new run report the
        // same devices again.
        cancelConfigTask();
        cacheCallbackMap.clear();

        this.configParams = (DeviceConfigParams) params;
        this.callback = callback;

        // All three keys are required: productKey selects the cached batch, and
        // regProductKey/regDeviceName identify the registering device for both the cache query and
        // the request.
        if (TextUtils.isEmpty(this.configParams.productKey) ||
                TextUtils.isEmpty(this.configParams.regProductKey) ||
                TextUtils.isEmpty(this.configParams.regDeviceName)) {
            error = new DCErrorCode("ParamsError", 101602).setMsg("pk or regPk or regDn is empty").setSubcode(60201);
            notifyDeviceFound(null);
            return;
        }

        // While waitForResult is false, both the found-device callback and onResponse below return
        // early without acting.
        setWaitForResult(false);


        List modelList = CacheManager.getInstance().queryList(
                CacheType.BATCH_CLOUD_ENROLLEE,
                this.configParams.productKey,
                null,
                this.configParams.regProductKey,
                this.configParams.regDeviceName);
        // A null or empty result, or one whose first item is not a CloudEnrolleeDeviceModel, ends
        // with a params error; only element 0's type is checked before the list is kept.
        if (modelList == null || modelList.isEmpty() || !(modelList.get(0) instanceof CloudEnrolleeDeviceModel)) {
            error = new DCErrorCode("ParamsError", 101602)
                    .setMsg("batch zero provision device list is empty.")
                    .setSubcode(60207);
            notifyDeviceFound(null);
            return;
        }
        batchEnrolleeList = modelList;

        AlinkLog.d("BatchZeroConfigStrategy", " batchEnrolleeDeviceList=" + batchEnrolleeList);

        error = new DCErrorCode("ProvisionTimeout", 101617);
        // Default error while waiting; the task and the response later change only its subcode
        // (61713 before the request, 61717 after success).
        startTimeout();  // 支持超时

        /**
         * 自行创建一个bindToken，再获取配网信息
         */
        this.configParams.bindToken = CommonUtils.randomString(32);

        setDeviceFoundCallback(new DeviceFoundCallback() {
            @Override
            public void onDeviceFound(DeviceInfo deviceInfo) {
                DeviceInfo otherDeviceInfo = deviceInfo;
                if (null != otherDeviceInfo && null != configParams) {
                    if (!waitForResult.get()) {
                        AlinkLog.d("BatchZeroConfigStrategy", "provision finished return.");
                        return;
                    }

                    // Devices with a different productKey are only logged.
                    if (CommonUtils.isEqual(otherDeviceInfo.productKey, configParams.productKey)) {
                        AlinkLog.i("BatchZeroConfigStrategy", "onDeviceFound batch Zero Provision Success.");

                        // The registering device can share the productKey. Example: productKey
                        // "A", regProductKey "A", regDeviceName "gw" makes a report of A/gw return
                        // here without being saved or counted.
                        if (CommonUtils.isEqual(otherDeviceInfo.productKey, configParams.regProductKey) &&
                                CommonUtils.isEqual(otherDeviceInfo.deviceName, configParams.regDeviceName)) {
                            // 发现的设备是已配网的设备，则不处理该设备
                            AlinkLog.d("BatchZeroConfigStrategy", "onDeviceFound batch Zero, find provisioned device, return.");
                            return;
                        }

                        PerformanceLog.trace("BatchZeroConfigStrategy", "connectap");
                        saveDeviceInfo(otherDeviceInfo);

                        // 通知配网成功的设备信息
                        String keyStr = otherDeviceInfo.productKey + "&&" + otherDeviceInfo.deviceName;
                        // The registering device is attached to the device info before it reaches
                        // the callback.
                        otherDeviceInfo.regProductKey = configParams.regProductKey;
                        otherDeviceInfo.regDeviceName = configParams.regDeviceName;
                        // A device outside the batch list is still saved above but never enters
                        // the map, so it is neither reported nor counted toward completion.
                        if (!cacheCallbackMap.containsKey(keyStr)
                                && isBatchDeviceSuccess(otherDeviceInfo.productKey, otherDeviceInfo.deviceName)) {
                            // 只有当配网列表中该设备，且cacheCallbackMap中不存在时，才发送回调
                            AlinkLog.d("BatchZeroConfigStrategy", "cacheCallbackMap not contain " + keyStr);
                            cacheCallbackMap.put(keyStr, true);
                            notifyDeviceFound(otherDeviceInfo);  // 找到配网的设备
                        } else {
                            AlinkLog.d("BatchZeroConfigStrategy", "cacheCallbackMap contains " + keyStr);
                        }

                        // 当批量配网设备找到一个设备，就返回，直到全部返回
                        if (BatchZeroConfigStrategy.this.batchEnrolleeList != null
                                && cacheCallbackMap.size() == batchEnrolleeList.size()) {
                            waitForResult.set(false);
                            stopConfig(); // 调用stopConfig()通知配网结束
                        }
                    } else {
                        AlinkLog.i("BatchZeroConfigStrategy", "onDeviceFound batch Zero otherDeviceInfo=" + otherDeviceInfo);
                    }
                }
            }
        });

        configTask = BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PerfTimer.record("startTime-requestEnrollee", String.valueOf(System.currentTimeMillis()));
                // Set before sending, so a timeout during the request reports getCipherTimeout.
                if (error != null) {
                    error.setSubcode(61713).setMsg("getCipherTimeout");
                }
                requestEnrollee();
            }

            private void requestEnrollee() {
                AlinkLog.d("BatchZeroConfigStrategy", "startConfig requestEnrollee data=" + String.valueOf(configParams));

                IoTRequestBuilder builder = new IoTRequestBuilder()
                        .setApiVersion("1.0.0")
                        .setPath("/awss/enrollees/connect")
                        .setAuthType("iotAuth")
                        .setScheme(Scheme.HTTPS)
                        .addParam("token", configParams.bindToken)
                        .addParam("regDeviceName", configParams.regDeviceName)
                        .addParam("regProductKey", configParams.regProductKey);

                // 增加批量配网设备列表
                List<Map<String, Object>> batchDeviceList = new ArrayList<>();
                // Null list entries are skipped, so the request may name fewer devices than
                // batchEnrolleeList holds.
                for (int i = 0; i < batchEnrolleeList.size(); i++) {
                    CloudEnrolleeDeviceModel model = batchEnrolleeList.get(i);
                    if (model != null) {
                        Map<String, Object> enrolleeParamItem = new HashMap<>();
                        enrolleeParamItem.put("enrolleeProductKey", model.enrolleeProductKey);
                        enrolleeParamItem.put("enrolleeDeviceName", model.enrolleeDeviceName);
                        batchDeviceList.add(enrolleeParamItem);
                    }
                }
                builder.addParam("enrolleeDeviceList", batchDeviceList);

                IoTRequest ioTRequest = builder.build();
                PerformanceLog.trace("BatchZeroConfigStrategy", "reqEnrollee");
                // Cancelling the earlier request leaves only the newest response to drive the
                // outcome.
                cancelRequest(enrolleeRequest);  // 请求前取消上次enrolleeRequest
                enrolleeRequest = IoTApiClient.getInstance().send(ioTRequest, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest request, Exception e) {
                        PerformanceLog.trace("BatchZeroConfigStrategy", "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "fail"));
                        PerfTimer.record("endTime-requestEnrollee", String.valueOf(System.currentTimeMillis()));

                        error = new DCErrorCode("NetworkError", 101601)
                                .setSubcode(60109).setMsg("BZApiClientError:" + e);
                        notifyDeviceFound(null);
                    }

                    @Override
                    public void onResponse(IoTRequest request, IoTResponse response) {
                        PerfTimer.record("endTime-requestEnrollee", String.valueOf(System.currentTimeMillis()));

                        // Responses that arrive while waitForResult is false are ignored;
                        // onFailure has no such check and always reports its error.
                        if (!waitForResult.get()) {
                            AlinkLog.d("BatchZeroConfigStrategy", "request enrollee bz onresponse waitForResult=false, return.");
                            return;
                        }

                        if (response != null && response.getCode() == 200) {
                            // Zero只要请求成功，就可以通知配网成功
                            PerformanceLog.trace("BatchZeroConfigStrategy", "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "success", "alinkid", IoTApiClient.getInstance().getAlinkId(response)));
                            AlinkLog.i("BatchZeroConfigStrategy", "BZero requestEnrollee success.");
                            if (configParams != null) {
                                // The check-token models are built from the whole batch list and
                                // the generated bindToken.
                                notifyResult(true, 5L, CheckTokenModel.getCheckModelList(batchEnrolleeList, configParams.bindToken));
                            }
                            // If the timer later fires, this subcode shows the request succeeded
                            // but not every device was reported.
                            if (error != null) {
                                error.setSubcode(61717).setMsg("noConnectApOrCheckTokenSuccess");
                            }
                        } else {
                            // Zero请求失败，直接报错
                            PerformanceLog.trace("BatchZeroConfigStrategy", "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "fail", "alinkid", IoTApiClient.getInstance().getAlinkId(response)));
                            AlinkLog.e("BatchZeroConfigStrategy", "BZeroRequestEnrolleeFail request=" + IoTApiClient.getInstance().getRequestData(request) + ",response=" + IoTApiClient.getInstance().getResponseData(response));
                            // A null response gets the fixed subcode 60603; otherwise the response
                            // code and localized message are copied into the error.
                            if (response == null) {
                                error = new DCErrorCode("ServerError", 101606).setSubcode(60603).setMsg("getCipherError");
                            } else {
                                error = new DCErrorCode("ServerError", 101606).setSubcode(response.getCode()).setMsg(response.getLocalizedMsg());
                            }
                            notifyDeviceFound(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * 检查batch的结果是否都在列表中，进行结果过滤
     * 只有结果在列表中才是成功的
     */
    private boolean isBatchDeviceSuccess(String pk, String dn) {
        // Linear scan with exact equals on both keys. It returns false for a missing or empty list
        // or an empty pk/dn. Example: pk "A" and dn "d1" match only an entry whose
        // enrolleeProductKey is "A" and whose enrolleeDeviceName is "d1".
        AlinkLog.d("BatchZeroConfigStrategy", "batchDeviceSuccess() called with: pk = [" + pk + "], dn = [" + dn + "]");
        if (batchEnrolleeList == null || batchEnrolleeList.isEmpty()) {
            return false;
        }

        if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(dn)) {
            return false;
        }

        int size = batchEnrolleeList.size();
        for (int i = 0; i < size; i++) {
            CloudEnrolleeDeviceModel model = batchEnrolleeList.get(i);
            if (model != null && pk.equals(model.enrolleeProductKey) && dn.equals(model.enrolleeDeviceName)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void stopConfig() {
        AlinkLog.d("BatchZeroConfigStrategy", "stopConfig");
        // cacheCallbackMap is not cleared here; it is reset only at the next startConfig.
        cancelRequest(enrolleeRequest);
        stopDiscovery();
        cancelConfigTask();
        error = null;
        stopTimer();
        setConfigRunning(false);
    }

    /**
     * 取消配网任务
     */
    private void cancelConfigTask() {
        // cancel(true) interrupts a running task; finished tasks are skipped. Resetting to null
        // every time makes repeated calls harmless.
        if (configTask != null && !configTask.isDone()) {
            configTask.cancel(true);
        }
        configTask = null;
    }
}
