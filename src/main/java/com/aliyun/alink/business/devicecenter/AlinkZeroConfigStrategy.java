/*
 * Provisions a single device by asking the cloud to connect it through an already-registered
 * device, then waits for discovery to report that device. startConfig checks the params, sets a
 * default timeout error, starts the timer and installs a found-device callback. It then sends the
 * "/awss/enrollee/connect" request on a background task. A 200 response calls notifyResult and
 * updates the error subcode, but provisioning ends only when the callback sees a device whose
 * productKey and deviceName both match. Request failures replace the error and report a null
 * device. stopConfig cancels the request, discovery, the background task and the timer, then
 * clears the error.
 */
package com.aliyun.alink.business.devicecenter;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.concurrent.Future;

/**
 * ZeroConfig配网策略
 */
public class AlinkZeroConfigStrategy extends BaseConfigStrategy implements ConfigStrategy {

    /**
     * Handle to the background request task; cancelConfigTask interrupts it if it is unfinished
     * and always resets it to null.
     */
    private Future configTask = null;

    @Override
    public void startConfig(ConfigCallback callback, DCConfigParams params) throws Exception {
        AlinkLog.d("AlinkZeroConfigStrategy", "startConfig");
        // Cancelling first keeps a repeated startConfig from leaving the previous request task
        // running next to the new one.
        cancelConfigTask();

        // Input of the wrong type ends here with a params error, before callback or configParams
        // are replaced; the null device passed to notifyDeviceFound goes with the error set just
        // before it.
        if (!(params instanceof DeviceConfigParams)) {
            AlinkLog.e("AlinkZeroConfigStrategy", "startConfig params error.");
            error = new DCErrorCode("ParamsError", 101602).setMsg("configParams error:").setSubcode(60204);
            notifyDeviceFound(null);
            return;
        }

        this.configParams = (DeviceConfigParams) params;
        this.callback = callback;

        if (TextUtils.isEmpty(this.configParams.productKey)) {
            error = new DCErrorCode("ParamsError", 101602).setMsg("productKey=empty").setSubcode(60201);
            notifyDeviceFound(null);
            return;
        }

        // This is the default error while waiting. Later steps change only its subcode and message
        // (61719 before the request, 61717 after a successful response), so the error records how
        // far provisioning got.
        error = new DCErrorCode("ProvisionTimeout", 101617);
        startTimeout();  // 支持超时

        // Discovery may report unrelated devices; only one whose productKey and deviceName both
        // equal the configured values ends provisioning.
        setDeviceFoundCallback(new DeviceFoundCallback() {
            @Override
            public void onDeviceFound(DeviceInfo deviceInfo) {
                DeviceInfo otherDeviceInfo = deviceInfo;
                if (null != otherDeviceInfo && null != configParams) {
                    // Once waitForResult is false, later reports return here, so a second matching
                    // report cannot notify twice.
                    if (!waitForResult.get()) {
                        AlinkLog.d("AlinkZeroConfigStrategy", "provision finished return.");
                        return;
                    }

                    if (CommonUtils.isEqual(otherDeviceInfo.productKey, configParams.productKey) &&
                            CommonUtils.isEqual(otherDeviceInfo.deviceName, configParams.deviceName)) {
                        AlinkLog.i("AlinkZeroConfigStrategy", "onDeviceFound Zero Provision Success.");
                        PerformanceLog.trace("AlinkZeroConfigStrategy", "connectap");
                        saveDeviceInfo(otherDeviceInfo);

                        // 配网成功，就改成false
                        waitForResult.set(false);

                        // The flag is cleared before notifying so that duplicate reports arriving
                        // meanwhile stop at the check above.
                        setConfigRunning(false);
                        notifyDeviceFound(otherDeviceInfo);  // 找到配网的设备
                        // stopConfig also sets error to null, so nothing stale is reported after
                        // success.
                        stopConfig(); // 调用stopConfig()通知配网结束
                    } else {
                        AlinkLog.i("AlinkZeroConfigStrategy", "onDeviceFound Zero otherDeviceInfo=" + otherDeviceInfo);
                    }
                }
            }
        });

        configTask = BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PerfTimer.record("startTime-requestEnrollee", String.valueOf(System.currentTimeMillis()));
                requestEnrollee();
            }

            private void requestEnrollee() {
                AlinkLog.d("AlinkZeroConfigStrategy", "startConfig requestEnrollee data=" + String.valueOf(configParams));
                // error can already be null if stopConfig ran before this task started.
                if (error != null) {
                    error.setSubcode(61719).setMsg("requestEnrolleeTimeout");
                }

                IoTRequestBuilder builder = new IoTRequestBuilder()
                        .setApiVersion("1.0.2")
                        .setPath("/awss/enrollee/connect")
                        .setAuthType("iotAuth")
                        .addParam("regDeviceName", configParams.regDeviceName)
                        .addParam("regProductKey", configParams.regProductKey)
                        .addParam("enrolleeDeviceName", configParams.deviceName)
                        .addParam("enrolleeProductKey", configParams.productKey);

                IoTRequest ioTRequest = builder.build();
                PerformanceLog.trace("AlinkZeroConfigStrategy", "reqEnrollee");
                // Cancelling the earlier request leaves only the newest response to drive the
                // outcome.
                cancelRequest(enrolleeRequest);  // 请求前取消上次enrolleeRequest
                enrolleeRequest = IoTApiClient.getInstance().send(ioTRequest, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest request, Exception e) {
                        PerformanceLog.trace("AlinkZeroConfigStrategy", "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "fail"));
                        PerfTimer.record("endTime-requestEnrollee", String.valueOf(System.currentTimeMillis()));

                        error = new DCErrorCode("NetworkError", 101601)
                                .setSubcode(60109).setMsg("ZApiClientError:" + e);
                        notifyDeviceFound(null);
                    }

                    @Override
                    public void onResponse(IoTRequest request, IoTResponse response) {
                        PerfTimer.record("endTime-requestEnrollee", String.valueOf(System.currentTimeMillis()));

                        // Only a non-null response with code 200 counts as success; anything else
                        // is reported as a server error.
                        if (response != null && response.getCode() == 200) {
                            // Zero只要请求成功，就可以通知配网成功
                            PerformanceLog.trace("AlinkZeroConfigStrategy", "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "success", "alinkid", IoTApiClient.getInstance().getAlinkId(response)));
                            AlinkLog.i("AlinkZeroConfigStrategy", "Zero requestEnrollee success.");
                            // This success does not finish provisioning: completion still comes
                            // from the found-device callback once the device itself is reported.
                            notifyResult(true, 0L);

                            // If the timer later fires, this subcode shows the request succeeded
                            // but the device was never reported.
                            if (error != null) {
                                error.setSubcode(61717).setMsg("noConnectApOrCheckTokenSuccess");
                            }
                        } else {
                            PerformanceLog.trace("AlinkZeroConfigStrategy", "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "fail", "alinkid", IoTApiClient.getInstance().getAlinkId(response)));
                            // Zero请求失败，直接报错
                            AlinkLog.e("AlinkZeroConfigStrategy", "ZeroRequestEnrolleeFail request=" + IoTApiClient.getInstance().getRequestData(request) + ",response=" + IoTApiClient.getInstance().getResponseData(response));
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

    @Override
    public void stopConfig() {
        AlinkLog.d("AlinkZeroConfigStrategy", "stopConfig");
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
        // cancel(true) interrupts a running task; finished tasks are skipped. Resetting to null in
        // every case makes repeated calls harmless.
        if (configTask != null && !configTask.isDone()) {
            configTask.cancel(true);
        }
        configTask = null;
    }
}
