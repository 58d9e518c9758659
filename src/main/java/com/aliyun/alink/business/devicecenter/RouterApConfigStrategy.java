/*
 * Runs router-assisted provisioning as a singleton. startConfig checks the parameters, stores the
 * callback and a timeout error, and starts provisioning. It then registers a device-found callback
 * that ends the attempt when both the productKey and the deviceName match. A background task then
 * subscribes to the gateway's CoAP router-event notifications and asks the cloud API
 * /awss/enrollee/connect to admit the enrollee. The shared error field is rewritten at each stage,
 * and the provisioning flag, request future and subscription handle are shared with the callbacks.
 * stopConfig cancels all of these and clears the error.
 */
package com.aliyun.alink.business.devicecenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.business.devicecenter.channel.coap.response.CoapResponsePayload;
import com.aliyun.alink.business.devicecenter.config.model.RouterAwssEventWrapper;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * 路由器热点配网
 */
public class RouterApConfigStrategy extends BaseConfigStrategy implements ConfigStrategy {
    // 配网任务
    private Future configTask = null;

    // 监听RouterAP事件通知
    private AlcsCoAPRequest coapRequest = null;
    /**
     * Handle returned by the CoAP subscribe call; -1 is the initial no-subscription value, and it
     * is passed to cancelCoapRequest before resubscribing and on stop.
     */
    private long coapRequestHandle = -1;
    /**
     * Set when the router event subscription is built, reused by unsubscribeRouterEvent so the
     * unsubscribe targets the same URI, and cleared at the end of stopConfig.
     */
    private String coapUri = null;

    /**
     * The holder class is loaded on the first call, so the instance is created lazily, and JVM
     * class initialisation makes that creation thread-safe.
     */
    public static RouterApConfigStrategy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 开始配网
     *
     * @param callback     配网回调
     * @param configParams 配网参数，实际类型为{@link DeviceConfigParams}
     */
    @Override
    public void startConfig(ConfigCallback callback, ProvisionConfigParams configParams) throws Exception {
        AlinkLog.debug("AlinkRouterAPConfigStrategy", "startConfig RouterAP configParams=" + configParams);

        // The cast means a params object of another ProvisionConfigParams type throws
        // ClassCastException out of this method. A null params or an empty productKey is reported
        // through notifyProvisionResult(null) with 101602/60201 before any field of this attempt
        // is assigned.
        if (configParams == null || TextUtils.isEmpty(((DeviceConfigParams) configParams).productKey)) {
            error = new DCErrorCode("ParamsError", 101602);
            error.setMsg("productKey=empty").setSubcode(60201);
            notifyProvisionResult(null);
            return;
        }

        this.configParams = (DeviceConfigParams)configParams;

        this.callback = callback;
        // The attempt starts with a timeout error, so a failure report with no more specific cause
        // carries 101617; later stages only adjust its subcode and message.
        this.error = new DCErrorCode("ProvisionTimeout", 101617);

        startProvision();

        setDeviceFoundCallback(new DeviceFoundCallback() {
            @Override
            public void onDeviceFound(DeviceInfo otherDeviceInfo) {
                if (null == otherDeviceInfo) {
                    return;
                }
                // Discovery results that arrive after the attempt has ended are ignored, which
                // keeps success from being reported twice.
                if (!provisioning.get()) {
                    AlinkLog.debug("AlinkRouterAPConfigStrategy", "provision finished return.");
                    return;
                }
                // Both identifiers must match the configured ones; any other device found during
                // discovery is only logged.
                if (CommonUtils.isSame(otherDeviceInfo.productKey, RouterApConfigStrategy.this.configParams.productKey)
                    && CommonUtils.isSame(otherDeviceInfo.deviceName, RouterApConfigStrategy.this.configParams.deviceName)) {
                    AlinkLog.info("AlinkRouterAPConfigStrategy", "onDeviceFound RouterAP Provision Success.");
                    PerformanceLog.trace("AlinkRouterAPConfigStrategy","connectap");
                    setProvisionDevice(otherDeviceInfo);

                    // 标记配网结束
                    provisioning.set(false);
                    updateProvisionState(false);

                    // 回调配网成功
                    notifyProvisionResult(otherDeviceInfo);

                    // 若配网成功则停止配网
                    stopConfig();

                } else {
                    AlinkLog.info("AlinkRouterAPConfigStrategy",
                        "onDeviceFound RouterAP otherDeviceInfo=" + otherDeviceInfo);
                }
            }
        });

        configTask = BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Router configuration starts only when both regProductKey and regDeviceName are
                // non-empty; for example regProductKey "a" with an empty regDeviceName skips it,
                // and the attempt then depends on discovery alone.
                if (!(TextUtils.isEmpty(RouterApConfigStrategy.this.configParams.regProductKey)
                    || TextUtils.isEmpty(RouterApConfigStrategy.this.configParams.regDeviceName))) {
                    // 使用进行了set device info
                    AlinkLog.warn("AlinkRouterAPConfigStrategy", "startConfig RAP use use set device info.");
                    startRouterConfig(RouterApConfigStrategy.this.configParams.toDeviceInfo());
                }
            }

            private void startRouterConfig(final DeviceInfo deviceInfo) {
                // A failed subscription is only logged; the enrollee request below is still sent,
                // since the subscription only traces router events.
                try {
                    // 监听RouterAP配网通知
                    subscribeRouterEvent(deviceInfo);

                } catch (Exception e) {
                    AlinkLog.warn("AlinkRouterAPConfigStrategy", "startRouterConfig subcribeRouterEvent exception=" + e);
                }

                // 报低细节错误
                if (null != error) {
                    error.setSubcode(61719).setMsg("requestEnrolleeTimeout");
                }

                try {
                    // 通知设备进行配网
                    requestEnrollee(deviceInfo);
                } catch (Exception e) {
                    AlinkLog.warn("AlinkRouterAPConfigStrategy", "startRouterConfig requestEnrollee exception=" + e);
                }
            }

            // Any earlier cloud request is cancelled before the new one is sent, so at most one
            // enrollee request is outstanding through requestFuture.
            private void requestEnrollee(final DeviceInfo data) {
                AlinkLog.debug("AlinkRouterAPConfigStrategy", "startConfig requestEnrollee data=" + data);
                PerfTimer.record("startTime-requestEnrollee", String.valueOf(System.currentTimeMillis()));
                // C->S /awss/enrollee/connect
                IoTRequest request = new IoTRequestBuilder().setApiVersion("1.0.2")
                    .setPath("/awss/enrollee/connect")
                    .setAuthType("iotAuth")
                    .addParam("regDeviceName", data.regDeviceName)
                    .addParam("regProductKey", data.regProductKey)
                    .addParam("enrolleeDeviceName", data.deviceName)
                    .addParam("enrolleeProductKey", data.productKey)
                    .build();

                PerformanceLog.trace("AlinkRouterAPConfigStrategy","reqEnrollee");
                cancelRequest(requestFuture);
                requestFuture = ApiRequestClient.getInstance().send(request, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest request, Exception e) {
                        PerformanceLog.trace("AlinkRouterAPConfigStrategy","reqEnrolleeResult", PerformanceLog.getJsonObject("result", "fail"));
                        PerfTimer.record("endTime-requestEnrollee", String.valueOf(System.currentTimeMillis()));
                        // SDK接口调用出错
                        error = new DCErrorCode("NetworkError", 101601).setSubcode(60109)
                            .setMsg("RApiClientError:" + e);

                        notifyProvisionResult(null);
                    }

                    @Override
                    public void onResponse(IoTRequest request, IoTResponse response) {
                        PerfTimer.record("endTime-requestEnrollee", String.valueOf(System.currentTimeMillis()));
                        // Only HTTP-style code 200 counts as accepted. It starts the result check
                        // and moves the subcode to 61717, so a later timeout reports that the
                        // device never connected or its token check failed.
                        if (null != response && response.getCode() == 200) {
                            PerformanceLog.trace("AlinkRouterAPConfigStrategy","reqEnrolleeResult", PerformanceLog.getJsonObject("result", "success", "alinkid", ApiRequestClient.getInstance().getAlinkId(response)));
                            // S->C 200
                            AlinkLog.info("AlinkRouterAPConfigStrategy", "RAP requestEnrollee success");
                            startResultCheck(true, 0);
                            if (null != error) {
                                error.setSubcode(61717).setMsg("noConnectApOrCheckTokenSuccess");
                            }

                        } else {
                            PerformanceLog.trace("AlinkRouterAPConfigStrategy","reqEnrolleeResult", PerformanceLog.getJsonObject("result", "fail", "alinkid", ApiRequestClient.getInstance().getAlinkId(response)));
                            AlinkLog.warn("AlinkRouterAPConfigStrategy",
                                "routerRequestEnrolleeFail request="
                                    + ApiRequestClient.getInstance().requestToString(request)
                                    + ",response="
                                    + ApiRequestClient.getInstance().responseToString(response));
                            // A null response gets subcode 60603. Otherwise the server's code
                            // becomes the subcode, for example a response code of 460 yields
                            // ServerError 101606 with subcode 460 and the server's localized
                            // message.
                            if (null == response) {
                                error = new DCErrorCode("ServerError", 101606).setSubcode(60603).setMsg(
                                    "getCipherError");
                            } else {
                                error = new DCErrorCode("ServerError", 101606).setSubcode(response.getCode()).setMsg(
                                    response.getLocalizedMsg());
                            }

                            notifyProvisionResult(null);
                        }
                    }
                });
            }

        });

    }

    private void subscribeRouterEvent(DeviceInfo routerDeviceInfo) {
        AlinkLog.debug("AlinkRouterAPConfigStrategy", "subcribeRouterEvent routerInfo=" + routerDeviceInfo);
        // Any earlier subscription is cancelled first, so repeated starts do not leave several
        // subscriptions on the gateway.
        cancelCoapRequest(coapRequest, coapRequestHandle);

        // The URI is the gateway address plus the standard CoAP port 5683 and the router event
        // path; it is kept in coapUri for the later unsubscribe.
        coapUri = GatewayAddressProvider.getInstance().getGatewayAddress() + ":5683/sys/awss/router/event/notification/get";
        CoapRequestPayload payload = new CoapRequestPayload()
            .new Builder()
            .setVersion("1.0")
            .setParams(new HashMap())
            .setMethod("awss.router.event.notification.get")
            .build();
        AlinkLog.debug("AlinkRouterAPConfigStrategy", "coapUri=" + coapUri);
        coapRequestHandle = CoapRequestManager.getInstance()
            .subscribe(payload.toString(), coapUri, new IAlcsCoAPReqHandler() {
                @Override
                public void onReqComplete(AlcsCoAPContext mCoAPContext, int code, AlcsCoAPResponse mCoAPResponse) {
                    AlinkLog.debug("AlinkRouterAPConfigStrategy", "subcribeRouterEvent onReqComplete");
                    // 回复ACK
                    CoapRequestManager.getInstance().ackResponse(mCoAPContext, mCoAPResponse);

                    if (null != mCoAPResponse) {

                        AlinkLog.log((byte)3, "AlinkRouterAPConfigStrategy",
                            "subcribeRouterEvent onReqComplete data=" + mCoAPResponse.getPayloadString());

                        try {
                            // Event notifications are parsed as an event wrapper, and a non-empty
                            // eventType is sent to the performance trace.
                            CoapResponsePayload<RouterAwssEventWrapper> response = JSONObject.parseObject(
                                mCoAPResponse.getPayloadString(), new TypeReference<CoapResponsePayload<RouterAwssEventWrapper>>() {
                                }.getType());

                            if (null != response && null != response.data) {
                                AlinkLog.debug("AlinkRouterAPConfigStrategy",
                                    "subcribeRouterEvent onReqComplete eventType="
                                        + response.data.eventType);
                                if (!TextUtils.isEmpty(response.data.eventType)) {
                                    PerformanceLog.trace("AlinkRouterAPConfigStrategy",response.data.eventType);
                                }
                            }

                        } catch (Exception e) {
                            AlinkLog.warn("AlinkRouterAPConfigStrategy",
                                "subcribeRouterEvent onReqComplete1 exception = " + e);

                            try {
                                // If the event parse throws, the payload is parsed again with
                                // string data, which fits the subscription reply whose data is a
                                // plain status such as "success". Both outcomes are only logged,
                                // and a second failure is logged and dropped.
                                CoapResponsePayload<String> subscribeResponse = JSONObject.parseObject(
                                    mCoAPResponse.getPayloadString(), new TypeReference<CoapResponsePayload<String>>() {
                                    }.getType());
                                if (null != subscribeResponse && "success".equalsIgnoreCase(subscribeResponse.data)) {
                                    AlinkLog.debug("AlinkRouterAPConfigStrategy",
                                        "subcribeRouterEvent onReqComplete subscribeResult="
                                            + subscribeResponse.data);
                                } else if (null != subscribeResponse) {
                                    AlinkLog.debug("AlinkRouterAPConfigStrategy",
                                        "subcribeRouterEvent onReqComplete subscribeResult="
                                            + subscribeResponse.data);
                                }

                            } catch (Exception err) {
                                AlinkLog.warn("AlinkRouterAPConfigStrategy",
                                    "subcribeRouterEvent onReqComplete2 exception = " + err);
                            }

                        }
                    }

                }
            });
    }

    /**
     * Builds the same method, version and empty params as the subscribe call and passes the stored
     * coapUri, so the manager is given the same pair that was subscribed.
     */
    private void unsubscribeRouterEvent() {
        CoapRequestPayload payload = new CoapRequestPayload()
            .new Builder()
            .setVersion("1.0")
            .setParams(new HashMap())
            .setMethod("awss.router.event.notification.get")
            .build();
        CoapRequestManager.getInstance().unsubscribe(payload.toString(), coapUri);
    }

    /**
     * 停止配网
     */
    @Override
    public void stopConfig() {
        AlinkLog.debug("AlinkRouterAPConfigStrategy", "stopConfig");
        // Teardown order: the cloud request, discovery, CoAP request and background task are
        // cancelled first. Then error is cleared so callbacks already in flight skip their
        // null-guarded error updates. Provisioning is reset, the router events are unsubscribed
        // while coapUri is still set, and only then is the URI cleared.
        cancelRequest(requestFuture);
        stopDiscovery();
        cancelCoapRequest(coapRequest, coapRequestHandle);
        // 取消可能正在生成的配网指令
        cancelConfigTask();
        error = null;

        resetProvision();

        unsubscribeRouterEvent();

        coapUri = null;

        updateProvisionState(false);
    }

    private void cancelConfigTask() {
        // A task still running is cancelled with interruption; the reference is cleared either
        // way, so the next start begins with no task.
        if (null != configTask && !configTask.isDone()) {
            configTask.cancel(true);
        }
        configTask = null;
    }

    /**
     * Private so that getInstance is the only way to obtain the strategy.
     */
    private RouterApConfigStrategy() {
    }

    static class SingletonHolder {
        private static final RouterApConfigStrategy INSTANCE = new RouterApConfigStrategy();
    }
}
