/*
 * Drives a firmware upgrade of a Breeze device. It asks the cloud for new firmware, downloads it,
 * checks the device, sends the image over the device channel and asks the device to apply it,
 * reporting progress to listeners, to analytics and to the cloud. startUpgrade queues six tasks on
 * one DependenceManager and runs them on a private HandlerThread, so init must run first. Each
 * task reads what earlier tasks left in shared fields such as mFirmwareInfo, mFirmwareFile and
 * mUpgradeStep. Cloud queries go either through mtop requests from the link SDK or through the API
 * gateway, chosen by the static NETWORK_ENV. When a sub-device channel and device info are given,
 * progress, version and new-firmware pushes also travel over MQTT topics built from the product
 * key and device name.
 */
package com.aliyun.iot.breeze.ota;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.linksdk.channel.gateway.api.GatewayChannel;
import com.aliyun.alink.linksdk.channel.gateway.api.IGatewayDownstreamListener;
import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceActionListener;
import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceChannel;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.ble.dependence.AbsWaitTask;
import com.aliyun.iot.ble.dependence.DependenceManager;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.breeze.AnalyticsAgent;
import com.aliyun.iot.breeze.BreezeDevice;
import com.aliyun.iot.breeze.biz.BreezeHelper;
import com.aliyun.iot.breeze.ota.api.ILinkOTABusiness;
import com.aliyun.iot.breeze.ota.entity.FirmwareInfo;
import com.aliyun.iot.breeze.ota.entity.FirmwareInfoData;
import com.aliyun.iot.breeze.util.Util;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one upgrade session at a time. mUuid, mOtaListener and mUpgradeStep are overwritten by
 * each startUpgrade call, while the progress throttle fields and the cached device version carry
 * over between calls.
 */
public class LinkOTABusiness implements ILinkOTABusiness {
    /**
     * State values passed to changeOtaState and read back through getOtaStatus; toStateStr maps
     * each one to a name for logs.
     */
    @State
    static final int STATE_NONE = -1;
    static final int STATE_GET_VERSION = 10;
    static final int STATE_GET_OTA_INFO = 20;
    static final int STATE_REQUEST_UPGRADE = 30;
    static final int STATE_GET_LAST_RCVD_INFO = 31;
    static final int STATE_DOWNLOADING = 40;
    static final int STATE_TRANSMIT = 50;
    static final int STATE_WAIT_LAST_RCVD_INFO = 51;
    static final int STATE_CHECK_FIRMWARE = 52;
    static final int STATE_REBOOT = 60;
    static final int STATE_WAIT_OTA_STATUS = 61;
    static final int STATE_SUCCESS = 70;

    /**
     * Source-only marker for ints that hold one of the STATE_ values; it has no members and
     * nothing checks it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }


    private static final String TAG = "LinkOTABusiness";
    private static final boolean DEBUG_LOCAL = true;
    private static final long TIMEOUT = 10000;

    /**
     * Analytics event names sent through statistics; each event ending in "Result" carries one of
     * the OTA_FAIL_ or OTA_SUCCESS codes under PARAM_CODE.
     */
    private static final String EVENT_REQUEST_OTA_INFO = "BLE_otaRequstInfoUrl";
    private static final String EVENT_REQUEST_OTA_INFO_RESULT = "BLE_otaRequstInfoUrlResult";
    private static final String EVENT_PRE_CHECK = "BLE_otaPrecheckStart";
    private static final String EVENT_PRE_CHECK_RESULT = "BLE_otaPrecheckResult";
    private static final String EVENT_DOWNLOAD_OTA = "BLE_otaDownloadStart";
    private static final String EVENT_DOWNLOAD_OTA_RESULT = "BLE_otaDownloadResult";
    private static final String EVENT_START_TRANSMIT = "BLE_otaTransmitStart";
    private static final String EVENT_TRANSMIT_RESULT = "BLE_otaTransmitResult";
    private static final String EVENT_REBOOT = "BLE_otaRebootStart";
    private static final String EVENT_REBOOT_RESULT = "BLE_otaRebootResult";

    /**
     * statistics adds these keys to every analytics map.
     */
    private static final String PARAM_OTA_VERSION = "ota_sdk_ver";
    private static final String PARAM_CODE = "code";
    private static final String PARAM_IOT_ID = "iotId";
    /**
     * Result codes used only in analytics events. They are separate from the numeric codes put in
     * OtaError notifications, such as 601, 603 or 612.
     */
    private static final int OTA_FAIL_DEVICE_NOT_SUPPORT_OTA = 1;
    private static final int OTA_FAIL_DEVICE_NOT_PERMIT_OTA = 2;
    private static final int OTA_FAIL_VERSION_IS_NEWEST = 3;
    private static final int OTA_FAIL_GET_OTA = 4;
    private static final int OTA_FAIL_OTA_INFO_INVALID = 5;
    private static final int OTA_FAIL_DOWNLOAD = 6;
    private static final int OTA_FAIL_TRANSMIT = 7;
    private static final int OTA_FAIL_REBOOT = 8;
    private static final int OTA_SUCCESS = 0;

    /**
     * Selects the cloud path in inquiryNewVersion. The field is static and public, so setting it
     * changes every instance in the process.
     */
    public static final int NETWORK_ENV_AUTO = 1;
    public static final int NETWORK_ENV_TANNEI_MTOP = 2;
    public static final int NETWORK_ENV_TANWAI_API = 3;
    public static int NETWORK_ENV = NETWORK_ENV_AUTO;

    /**
     * Runs the six upgrade tasks; it is recreated on each startUpgrade and cancelled by
     * stopUpgrade.
     */
    private DependenceManager mDm;
    private int mOtaState;
    /**
     * Firmware description shared by the tasks. A cloud query or an MQTT push fills it, and it
     * gets a size and crc once the download finishes.
     */
    private FirmwareInfo mFirmwareInfo;
    private OTAChannel mChannel;
    private String mUuid;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Both are set only when the constructor receives a matching pair; while they are null, every
     * MQTT report and push subscription is skipped.
     */
    private ISubDeviceChannel mSubdeviceChannel;
    private IGatewayDownstreamListener mDownloadstreamListener;
    private IOtaPushListener mOtaPushListener;
    /**
     * Raw firmware image read from mFirmwareFile after the download.
     */
    private byte[] mFirmwareData;
    private BreezeHelper.DeviceInfo mDeviceInfo;
    /**
     * Device version cache; once it is non-empty, getVersionFromDevice returns it without asking
     * the device again.
     */
    private String mDeviceFirmwareVersion;
    private File mFirmwareFile;
    private IOtaListener mOtaListener;
    private AnalyticsAgent mAgent;
    /**
     * Last step given to postUpgradeProgress. Starting at Integer.MIN_VALUE means the first real
     * step never counts as a repeat.
     */
    private int mCurrentStep = Integer.MIN_VALUE;
    /**
     * Time in ms of the last posted step; the starting value of zero lets the first step pass the
     * one-second throttle.
     */
    private long mCurrentStepTime = 0;
    private BreezeDevice mDevice = null;
    /**
     * Final step reported when the task chain ends: 100 on success, -2 after a failed download, -3
     * when the device rejects the upgrade with code -2, and -1 for any other failure.
     */
    private int mUpgradeStep;
    private String mDeviceVersion;
    private String mDevicePoductKey;
    private String mDeviceKey;
    private String mDeviceSign;

    /**
     * Requires a BreezeDevice as channel and throws IllegalArgumentException for anything else,
     * null included. The sub-device channel and device info are kept only as a pair of the right
     * types; if either is missing or has the wrong type, both stay null and the MQTT features are
     * off. A failure to get the analytics agent, whether Exception or Error, is ignored so
     * construction still succeeds.
     */
    public LinkOTABusiness(Object channel, Object SubdeviceChannel, Object SubDeviceInfo) {
        if (channel instanceof BreezeDevice) {
            if (DEBUG_LOCAL) {
                mChannel = new OTAChannel((BreezeDevice) channel);
            }
            mDevice = (BreezeDevice) channel;

        } else {
            throw new IllegalArgumentException("channel is null");
        }
        if (SubdeviceChannel != null && SubdeviceChannel instanceof ISubDeviceChannel && SubDeviceInfo != null && SubDeviceInfo instanceof BreezeHelper.DeviceInfo) {
            mSubdeviceChannel = (ISubDeviceChannel) SubdeviceChannel;
            mDeviceInfo = (BreezeHelper.DeviceInfo) SubDeviceInfo;
        }

        try {
            mAgent = AnalyticsAgent.getsInstance(null);
        } catch (Exception e) {
            // ignore
        } catch (Error e) {
            // ignore
        }

        Version version = new Version();
        version.logcat();
    }

    /**
     * Builds an instance with no MQTT sub-device support.
     */
    public LinkOTABusiness(Object channel) {
        this(channel, null, null);
    }

    @Override
    public void init() {
        Log.d(TAG, "init");

        // startUpgrade and getVersionFromDevice post work to this handler, so calling them before
        // init throws NullPointerException on the null mHandler.
        mThread = new HandlerThread("ota-business");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());

    }

    @Override
    public void deInit() {
        Log.d(TAG, "deInit");
        // Unsubscribes the push topic before stopping the thread. quit drops queued messages, and
        // interrupt wakes the thread if it is blocked in an interruptible wait.
        unRegisterOtaPushListener(null);
        if (mThread != null) {
            mThread.quit();
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Reads mDeviceInfo. Both callers reach it only after checking the sub-device channel, which
     * the constructor sets together with the info.
     */
    private String getOtaTopic() {
        String topic = "/ota/device/upgrade/" + mDeviceInfo.productKey + "/" + mDeviceInfo.deviceName;

        return topic;
    }

    /**
     * Resets the session and queues the whole upgrade as one job on the handler thread, returning
     * at once. Results arrive as listener notifications of types 1 to 5, named by toOtaTypeStr;
     * isNewApi and ta are only logged.
     */
    @Override
    public void startUpgrade(final String uuid, boolean isNewApi, String ta, IOtaListener listener) {
        Log.d(TAG, "startUpgrade. uuid:" + uuid + " alcsOta:" + isNewApi + " type:" + ta + " listener:" + listener);
        Version ver = new Version();
        ver.logcat();

        mUuid = uuid;
        mUpgradeStep = 0;
        mOtaListener = listener;
        // Resetting to STATE_NONE before the job is queued keeps getOtaStatus from showing a
        // previous run's state.
        changeOtaState(STATE_NONE);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Tasks are added in the order they must run, because each later one reads fields
                // the earlier ones fill; for example, TransmitTask needs mFirmwareFile from
                // DownloadFirmwareTask.
                mDm = new DependenceManager();
                mDm.add(new GetFirmwareUpdateInfoFromCloudTask(uuid));
                // The download and transmit tasks get 18 * 1000000 as their timeout, in whatever
                // unit AbsWaitTask uses; the other tasks wait with Long.MAX_VALUE.
                mDm.add(new DownloadFirmwareTask(18 * 1000000));
                mDm.add(new PreCheckTask());
                mDm.add(new TransmitTask(18 * 1000000));
                mDm.add(new StartUpgradeTask());
                mDm.add(new SuccessTask(uuid));

                // Runs the chain on this handler thread; the returned flag decides both the final
                // step and the FINISH code.
                boolean success = mDm.execute();

                if (success) {
                    Log.i(TAG, "ota success");
                } else {
                    Log.w(TAG, "ota fail");
                }

                // A failure that no task tagged with its own step is reported as -1, so a failed
                // run never reports step 0.
                if (!success && mUpgradeStep == 0) {
                    mUpgradeStep = -1;
                }

                postUpgradeProgress(mUpgradeStep);
                // FINISH carries 0 on success and Integer.MAX_VALUE on any failure; the details
                // are in the earlier per-phase notifications.
                int code = success ? OTA_SUCCESS : Integer.MAX_VALUE;
                OtaError error = new OtaError(code, "");
                dispatchOnNotification(5, error);
            }
        });
    }

    /**
     * Stops an in-flight transmit and cancels the task chain. It then drops the listener, so no
     * further notifications reach the caller, FINISH included.
     */
    @Override
    public void stopUpgrade() {
        Log.d(TAG, "stopUpgrade");
        if (mChannel != null) {
            mChannel.stopTransmitPackage();
        }

        if (mDm != null) {
            mDm.cancel();
        }

        mOtaListener = null;
    }

    /**
     * Reports an overall step from 0 to 100, or a negative failure step, over MQTT and, when the
     * API gateway exists, to /ota/progress/postByUser. A repeat of the last step is dropped, and
     * steps strictly between 0 and 100 are limited to one per second, while 0, 100 and negatives
     * bypass the throttle. Example: 50 at t=0 is sent, 51 at t=400 ms is dropped, and 52 at t=1100
     * ms is sent.
     */
    void postUpgradeProgress(int step) {
        if (mCurrentStep == step) {
            return;
        }

        // Recorded before the throttle check, so a throttled step still counts as the last one,
        // and the same value sent again later is dropped as a repeat.
        mCurrentStep = step;

        long now = System.currentTimeMillis();

        if (step > 0 && step < 100 && now - mCurrentStepTime < 1000) {
            return;
        }

        mCurrentStepTime = now;

        Log.d(TAG, "postUpgradeProgress. step:" + step);

        // topic
        reportStepByMqtt(step);

        // network
        if (Util.apiGatewayExist()) {
            // version and desc fall back to empty strings when no firmware info has been loaded
            // yet.
            IoTRequestBuilder builder = newApiRequestBuilder()
                    .setPath("/ota/progress/postByUser")
                    .addParam("step", "" + step)
                    .addParam("version", mFirmwareInfo != null ? mFirmwareInfo.version : "")
                    .addParam("desc",
                            mFirmwareInfo != null ? mFirmwareInfo.desc : "");
            IoTRequest request = builder.build();

            IoTAPIClient apiClient = new IoTAPIClientFactory().getClient();
            // The server reply is only logged, so a failed progress report never affects the
            // upgrade.
            apiClient.send(request, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest aRequest, Exception e) {
                    Log.w(TAG, "reportProgress onFailure", e);
                }

                @Override
                public void onResponse(IoTRequest aRequest, IoTResponse aIoTResponse) {
                    int code = aIoTResponse.getCode();

                    Log.d(TAG, "reportProgress onResponse. code:" + code + " message:" + aIoTResponse.getMessage());

                }
            });
        }
    }

    /**
     * Publishes {"id":1,"params":{"step":"<step>","desc":""}} to the device's progress topic, with
     * the step sent as a string. Without a sub-device channel nothing is sent.
     */
    private void reportStepByMqtt(int step) {
        if (mSubdeviceChannel != null) {
            String topic = "/ota/device/progress/" + mDeviceInfo.productKey
                    + "/" + mDeviceInfo.deviceName;
            Map<String, Object> messageDataMapTmp = new HashMap<String, Object>();
            messageDataMapTmp.put("id", 1);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("step", "" + step);
            params.put("desc", "");
            messageDataMapTmp.put("params", params);
            JSONObject jsonObject = new JSONObject(messageDataMapTmp);
            String messageData = jsonObject.toString();

            Log.d(TAG, "reportProgress topic:" + topic);
            Log.d(TAG, "reportProgress  data:" + messageData);

            mSubdeviceChannel.uploadData(topic, messageData, new ISubDeviceActionListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "reportProgress success");
                }

                @Override
                public void onFailed(AError aError) {
                    Log.w(TAG, "reportProgress fail. aError:" + aError);
                }
            });
        }
    }

    /**
     * Every API gateway request starts here with API version 1.0.0, iotAuth, and as iotId the
     * mUuid set by the latest startUpgrade.
     */
    private IoTRequestBuilder newApiRequestBuilder() {
        IoTRequestBuilder builder = new IoTRequestBuilder();

        builder.setApiVersion("1.0.0")
               .addParam(PARAM_IOT_ID, mUuid)
               .setAuthType("iotAuth");

        return builder;
    }

    /**
     * Calls the current listener on whatever thread calls this method; with no listener the event
     * is only logged.
     */
    void dispatchOnNotification(int type, IOtaError para) {
        Log.d(TAG, "dispatchOnNotification, type:" + toOtaTypeStr(type) + " para:" + para);
        if (mOtaListener != null) {
            mOtaListener.onNotification(type, para);
        }
    }

    /**
     * Without a sub-device channel it returns early and does not store the listener. Otherwise it
     * hooks a downstream listener for the upgrade topic, subscribes to that topic, reports the
     * device version, and only then stores the listener. A push handled before that last step
     * updates mFirmwareInfo but is not forwarded.
     */
    @Override
    public void registerOtaPushListener(IOtaPushListener listener) {
        Log.d(TAG, "registerOtaPushListener listener:" + listener);
        if (mSubdeviceChannel == null) {
            Log.w(TAG, "registerOtaPushListener fail registerOtaPushListener is null");
            return;
        }
        if (mSubdeviceChannel != null) {
            final String otaTopic = getOtaTopic();
            mDownloadstreamListener = new IGatewayDownstreamListener() {
                @Override
                public void onCommand(String topic, byte[] bytes) {
                    try {
                        String data = new String(bytes);

                        Log.i(TAG, "rcvd push topic:" + topic + " data:" + data);

                        // A push replaces mFirmwareInfo, which GetFirmwareUpdateInfoFromCloudTask
                        // relies on when it skips the cloud query. A payload that fails to parse
                        // throws before the assignment, so mFirmwareInfo keeps its old value.
                        mFirmwareInfo = JSON.parseObject(data, FirmwareInfoData.class).data;
                        Log.d(TAG, "mFirmwareInfo:" + mFirmwareInfo);
                        if (mOtaPushListener != null && mFirmwareInfo != null) {
                            mOtaPushListener.onNewVersion(mFirmwareInfo.version, mFirmwareInfo.desc);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean shouldHandle(String topic) {
                    // Matches only the exact upgrade topic, ignoring case.
                    boolean res = otaTopic.equalsIgnoreCase(topic);

                    Log.d(TAG, "shouldHandle topic:" + topic);

                    return res;
                }
            };

            GatewayChannel.getInstance().registerDownstreamListener(true, mDownloadstreamListener);

            mSubdeviceChannel.subscribe(otaTopic, new ISubDeviceActionListener() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "subscribe " + otaTopic + " succsss.");
                }

                @Override
                public void onFailed(AError aError) {
                    Log.w(TAG, "subscribe " + otaTopic + " fail.");
                }
            });

        }
        reportVersion();
        mOtaPushListener = listener;
    }

    /**
     * The argument is only logged. Whatever was registered is removed, and mOtaPushListener is
     * cleared even without a sub-device channel.
     */
    @Override
    public void unRegisterOtaPushListener(IOtaPushListener listener) {
        Log.d(TAG, "unRegisterOtaPushListener listener:" + listener);
        if(mSubdeviceChannel != null) {
            GatewayChannel.getInstance().unRegisterDownstreamListener(mDownloadstreamListener);
            final String topic = getOtaTopic();
            mSubdeviceChannel.unSubscribe(topic, new ISubDeviceActionListener() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "unSubscribe " + topic + " succsss.");
                }

                @Override
                public void onFailed(AError aError) {
                    Log.w(TAG, "unSubscribe " + topic + " fail.");
                }
            });
        }

        mOtaPushListener = null;
    }

    /**
     * Reads the device version, cached or fresh, and publishes it; an empty version is logged and
     * nothing is sent.
     */
    public void reportVersion() {
        if (mSubdeviceChannel != null) {
            getVersionFromDevice(new IDeviceVersionCallback() {
                @Override
                public void onResult(String version, IOtaError code) {
                    if (!TextUtils.isEmpty(version)) {
                        reportVersion(version);
                    } else {
                        Log.w(TAG, "getVersionFromDevice fail");
                    }
                }
            });
        }
    }

    /**
     * Publishes {"id":1,"params":{"version":...}} to the inform topic. It reads mDeviceInfo and
     * mSubdeviceChannel directly, so callers must first check that the sub-device channel exists.
     */
    void reportVersion(final String version) {
        Log.d(TAG, "reportVersion:" + version);
        String topic = "/ota/device/inform/" + mDeviceInfo.productKey
                + "/" + mDeviceInfo.deviceName;

        Map<String, Object> messageDataMapTmp = new HashMap<String, Object>();
        messageDataMapTmp.put("id", 1);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("version", version);
        messageDataMapTmp.put("params", param);
        JSONObject jsonObject = new JSONObject(messageDataMapTmp);
        String messageData = jsonObject.toString();
        mSubdeviceChannel.uploadData(topic, messageData, new ISubDeviceActionListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "reportVersion success version:" + version
                        + " topic:" + topic);
            }

            @Override
            public void onFailed(AError aError) {
                Log.w(TAG, "reportVersion fail. aError:" + aError);
            }
        });
    }

    /**
     * Chooses the cloud path from NETWORK_ENV. Value 2, or AUTO when the link SDK is present, uses
     * the mtop query; value 3, or AUTO with only the API gateway, uses the gateway. Under AUTO the
     * link SDK wins when both exist, and with neither available it throws RuntimeException listing
     * all three settings.
     */
    @Override
    public void inquiryNewVersion(String uuid, IInquiryNewVersionCallback callback) {
        Log.d(TAG, "NETWORK_ENV:" + NETWORK_ENV);
        if (NETWORK_ENV == NETWORK_ENV_TANNEI_MTOP
                || (NETWORK_ENV == NETWORK_ENV_AUTO
                    && Util.linkSdkExist())) {
            inquiryNewVersion_N(uuid, callback);
        } else if (NETWORK_ENV == NETWORK_ENV_TANWAI_API
                || (NETWORK_ENV == NETWORK_ENV_AUTO
                    && Util.apiGatewayExist())) {
            inquiryNewVersion_W(uuid, callback);
        } else {
            throw new RuntimeException("invalid config:\n"
                    + "NETWORK_ENV    :" + NETWORK_ENV + "\n"
                    + "apiGatewayExist:" + Util.apiGatewayExist() + "\n"
                    + "linkSdkExist   :" + Util.linkSdkExist());
        }
    }

    /**
     * Asks the device for its version first and caches it, then queries
     * /thing/ota/info/queryByUser. An empty device version fails without any network call.
     */
    private void inquiryNewVersion_W(String uuid, IInquiryNewVersionCallback callback) {
        Log.d(TAG, "inquiryNewVersion_W. uuid:" + uuid);
        statistics(EVENT_REQUEST_OTA_INFO, null);

        mChannel.getCurrentVersion(new IOTAChannel.IVersionCallback() {
            @Override
            public void onVersion(final String version) {
                mDeviceFirmwareVersion = version;

                if (TextUtils.isEmpty(version)) {
                    callback.onResult(false, "get version from device failed.", "");
                } else {
                    IoTRequest request = newApiRequestBuilder()
                            .addParam(PARAM_IOT_ID, uuid)
                            .setPath("/thing/ota/info/queryByUser")
                            .build();

                    IoTAPIClient apiClient = new IoTAPIClientFactory().getClient();
                    apiClient.send(request, new IoTCallback() {
                        @Override
                        public void onFailure(IoTRequest aRequest, Exception e) {
                            Log.w(TAG, "onFailure", e);
                            statistics(EVENT_REQUEST_OTA_INFO_RESULT, OTA_FAIL_GET_OTA);
                            callback.onResult(false, "get upgrade info failed.", "");
                        }

                        @Override
                        public void onResponse(IoTRequest aRequest, IoTResponse aIoTResponse) {
                            int code = aIoTResponse.getCode();
                            String msg = "onResponse. code:" + code + " message:" + aIoTResponse.getMessage();

                            if (HttpURLConnection.HTTP_OK != code) {
                                Log.w(TAG, msg);
                            } else {
                                Log.d(TAG, msg);
                            }

                            // Any code other than 200 fails the inquiry and passes the server
                            // message on as the third argument.
                            if (HttpURLConnection.HTTP_OK != code) {
                                String errorMsg = aIoTResponse.getMessage();
                                statistics(EVENT_REQUEST_OTA_INFO_RESULT, OTA_FAIL_OTA_INFO_INVALID);
                                callback.onResult(false, "get upgrade info failed.", errorMsg);
                                return;
                            } else {
                                String data = aIoTResponse.getData().toString();

                                mFirmwareInfo = JSON.parseObject(data, FirmwareInfo.class);
                                // If the cloud offers the version the device already runs,
                                // compared ignoring case, the version is blanked so
                                // processFirmwareInfo reports "no new version". Example: cloud
                                // "1.0.3" and device "1.0.3" give "".
                                if (mFirmwareInfo != null && mFirmwareInfo.version != null && mFirmwareInfo.version.equalsIgnoreCase(version)) {
                                    Log.w(TAG, "firmwareInfoVersion:" + mFirmwareInfo.version + " deviceVersion:" + version + " force firmwareInfoVersion to empty");
                                    mFirmwareInfo.version = "";
                                }

                                processFirmwareInfo(callback, data);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Queries the mtop upgrade info method with extend=1 and the uuid. Unlike the gateway path, it
     * does not compare against the device version, so only an empty version from the server means
     * no update.
     */
    private void inquiryNewVersion_N(final String uuid, final IInquiryNewVersionCallback callback) {
        Log.d(TAG, "inquiryNewVersion_N. uuid:" + uuid);

        statistics(EVENT_REQUEST_OTA_INFO, null);

        TransitoryRequest request = new TransitoryRequest();
        request.setMethod("mtop.openalink.ota.upgrade.info.get");
        request.putParam("extend", "1");
        request.putParam("uuid", uuid);
        ALinkBusinessEx business = new ALinkBusinessEx();
        business.request(request, new ALinkBusinessEx.IListener() {
            public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse response) {
                try {
                    Log.v(TAG, "onSuccess data:" + response.data);
                    // Response data that is not a String throws ClassCastException, which the
                    // catch below reports as invalid info.
                    String jsonStr = (String) response.data;
                    mFirmwareInfo = JSON.parseObject(jsonStr, FirmwareInfo.class);
                    processFirmwareInfo(callback, jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    statistics(EVENT_REQUEST_OTA_INFO_RESULT, OTA_FAIL_OTA_INFO_INVALID);
                    callback.onResult(false, "exception.", e.getMessage());
                }
            }

            public void onFailed(TransitoryRequest transitoryRequest, com.aliyun.alink.sdk.net.anet.api.AError aError) {
                Log.w(TAG, "onFailed. " +
                        (aError == null ? ""
                         : "aError:" + aError.getMsg() + " " + aError.getSubMsg()));
                // Error code 3300 also sends a CHECK notification with code 614 straight to the
                // current upgrade listener, before the inquiry callback reports the failure.
                if (aError != null && aError.getCode() == 3300) {
                    OtaError error = new OtaError(614, "");
                    IOtaListener listener = mOtaListener;
                    if (listener != null) {
                        listener.onNotification(1, error);
                    }
                }

                statistics(EVENT_REQUEST_OTA_INFO_RESULT, OTA_FAIL_GET_OTA);
                callback.onResult(false, "onFailed.", "");
            }
        });
    }

    /**
     * Sorts a parsed reply into three outcomes. Info with an empty version means no new version,
     * and that case also records a pre-check result of OTA_FAIL_VERSION_IS_NEWEST. Info with a
     * version succeeds and passes the raw JSON on. No info at all is an invalid response.
     */
    private void processFirmwareInfo(IInquiryNewVersionCallback callback, String data) {
        if (mFirmwareInfo != null && TextUtils.isEmpty(mFirmwareInfo.version)) {
            statistics(EVENT_REQUEST_OTA_INFO_RESULT, OTA_FAIL_OTA_INFO_INVALID);

            callback.onResult(false, "no new version", "");
            statistics(EVENT_PRE_CHECK, null);
            statistics(EVENT_PRE_CHECK_RESULT, OTA_FAIL_VERSION_IS_NEWEST);
        } else if (mFirmwareInfo != null && !TextUtils.isEmpty(mFirmwareInfo.version)) {
            statistics(EVENT_REQUEST_OTA_INFO_RESULT, OTA_SUCCESS);
            callback.onResult(true, null, data);
        } else {
            String message = "invalid response rcvd. info" + mFirmwareInfo;

            Log.w(TAG, message);
            statistics(EVENT_REQUEST_OTA_INFO_RESULT, OTA_FAIL_OTA_INFO_INVALID);
            callback.onResult(false, message, "");
        }
    }

    /**
     * Returns the state of the running or last task: STATE_NONE after a failed task, and
     * STATE_SUCCESS after a full success.
     */
    public int getOtaStatus() {
        return mOtaState;
    }

    /**
     * A cached version is returned at once on the caller's thread; otherwise the device is asked
     * on the handler thread and the callback runs from the device reply. With a null mChannel it
     * answers "" with code Integer.MAX_VALUE.
     */
    @Override
    public void getVersionFromDevice(final IDeviceVersionCallback callback) {
        if (mChannel == null) {
            callback.onResult("", new OtaError(Integer.MAX_VALUE, "channel is null"));
            return;
        }

        if (!TextUtils.isEmpty(mDeviceFirmwareVersion)) {
            Log.i(TAG, "use saved version");
            OtaError error = new OtaError(0, "");
            callback.onResult(mDeviceFirmwareVersion, error);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    GetCurrentVersionTask task = new GetCurrentVersionTask(callback);
                    task.execute();
                }
            });
        }
    }

    void changeOtaState(@State int state) {
        mOtaState = state;
        Log.d(TAG, "change ota state:" + toStateStr(state));
    }

    /**
     * Names notification types 1 to 5 for logs; any other value gives "".
     */
    public static String toOtaTypeStr(int type) {
        String str = "";
        switch (type) {
        case 1:
            str = "CHECK";
            break;
        case 2:
            str = "DOWNLOAD";
            break;
        case 3:
            str = "TRANSMIT";
            break;
        case 4:
            str = "REBOOT";
            break;
        case 5:
            str = "FINISH";
            break;
        default:
            break;
        }

        return str;
    }

    /**
     * Any value that is not a STATE_ constant gives "unknown state[n]".
     */
    public static String toStateStr(@State int state) {
        String str = "unknown state[" + state + "]";

        switch (state) {
        case STATE_NONE:
            str = "NONE";
            break;
        case STATE_GET_VERSION:
            str = "GET_VERSION";
            break;
        case STATE_REQUEST_UPGRADE:
            str = "REQUEST_UPGRADE";
            break;
        case STATE_GET_LAST_RCVD_INFO:
            str = "GET_LAST_RCVD_INFO";
            break;
        case STATE_GET_OTA_INFO:
            str = "GET_OTA_INFO";
            break;
        case STATE_DOWNLOADING:
            str = "DOWNLOADING";
            break;
        case STATE_TRANSMIT:
            str = "TRANSMIT";
            break;
        case STATE_REBOOT:
            str = "REBOOT";
            break;
        case STATE_WAIT_OTA_STATUS:
            str = "WAIT_OTA_STATUS";
            break;
        case STATE_WAIT_LAST_RCVD_INFO:
            str = "WAIT_LAST_RCVD_INFO";
            break;
        case STATE_CHECK_FIRMWARE:
            str = "CHECK_FIRMWARE";
            break;
        case STATE_SUCCESS:
            str = "SUCCESS";
            break;
        default:
            break;
        }

        return str;
    }

    /**
     * Always adds iotId from mUuid and ota_sdk_ver 1.2.2, overwriting those keys if the caller set
     * them; a null map is replaced by a new one.
     */
    void statistics(String event, Map<String, String> param) {
        if (param == null) {
            param = new HashMap<String, String>();
        }

        param.put(PARAM_IOT_ID, mUuid);
        param.put(PARAM_OTA_VERSION, "1.2.2");

        AnalyticsAgent.sendSafely(event, param);
    }

    /**
     * Wraps a single result code, for example 6 for a failed download, as {"code":"6"} before the
     * common keys are added.
     */
    void statistics(String event, int code) {
        HashMap<String, String> param = new HashMap<String, String>();

        param.put(PARAM_CODE, "" + code);

        statistics(event, param);
    }

    /**
     * Asks the device whether it accepts an upgrade. Code 0 passes; any other code sends CHECK
     * with 612 and fails the task. It shares STATE_REQUEST_UPGRADE with StartUpgradeTask and waits
     * with no timeout.
     */
    class PreCheckTask extends BaseTask implements IOTAChannel.IPreCheckUpgrade {
        public PreCheckTask() {
            super(STATE_REQUEST_UPGRADE, Long.MAX_VALUE);
        }

        @Override
        protected void doAction() {
            statistics(EVENT_PRE_CHECK, null);
            mChannel.preCheckUpgrade("", this);
        }

        @Override
        public void onCheckRes(int code, String msg) {
            boolean res = (code == 0);

            if (res) {
                OtaError error = new OtaError(0, "");
                dispatchOnNotification(1, error);
            } else {
                statistics(EVENT_PRE_CHECK_RESULT, OTA_FAIL_DEVICE_NOT_SUPPORT_OTA);
                OtaError error = new OtaError(612, "");
                dispatchOnNotification(1, error);
            }

            resultReady(res);
        }
    }

    /**
     * Sends the downloaded file over the device channel, so it needs mFirmwareFile and
     * mFirmwareInfo from DownloadFirmwareTask.
     */
    class TransmitTask extends BaseTask implements IOTAChannel.ITransmitPackCallback {
        public TransmitTask(long timeOut) {
            super(STATE_TRANSMIT, timeOut);
        }

        @Override
        protected void doAction() {
            statistics(EVENT_START_TRANSMIT, null);
            mChannel.startTransmitPackage(mFirmwareFile.getPath(), mFirmwareInfo.version, this);
        }

        @Override
        public void onTransmitProgress(int progress) {
            Log.d(TAG, "onTransmitProgress progress:" + progress);
            // transmit covers the second half of the overall progress (50~99)
            int step = Math.min(progress / 2, 49);

            // Example: progress 37 gives min(18, 49) + 50 = 68, and progress 100 gives 99, leaving
            // 100 for SuccessTask; a negative progress clamps to 50.
            step = Math.max(step, 0) + 50;

            postUpgradeProgress(step);
            // The notification carries the raw device progress, not the overall step.
            OtaError error = new OtaError(0, "" + progress);
            dispatchOnNotification(3, error);
        }

        /**
         * Always records both a pre-check and a transmit analytics result. -2 marks the device
         * refusing and -1 marks a transmit failure; any other non-zero code records success in
         * both while the task still fails. Success notifies TRANSMIT with "100", and failure with
         * 605.
         */
        @Override
        public void onTransmitRes(int code, String msg) {
            boolean res = (code == 0);

            int preCheckCode = OTA_SUCCESS;
            int transmitCode = OTA_SUCCESS;
            if (code == -2) {
                preCheckCode = OTA_FAIL_DEVICE_NOT_PERMIT_OTA;
            } else if (code == -1) {
                transmitCode = OTA_FAIL_TRANSMIT;
            }

            statistics(EVENT_PRE_CHECK_RESULT, preCheckCode);
            statistics(EVENT_TRANSMIT_RESULT, transmitCode);

            if (res) {
                OtaError error = new OtaError(0, "100");
                dispatchOnNotification(3, error);
            } else {
                OtaError error = new OtaError(605, "");
                dispatchOnNotification(3, error);
            }

            resultReady(res);
        }
    }

    /**
     * Tells the device to apply the image. Code 0 sends REBOOT with 0 and any other code sends
     * 602; -2 also sets the final step to -3.
     */
    class StartUpgradeTask extends BaseTask implements IOTAChannel.IUpgradeCallback {
        public StartUpgradeTask() {
            super(STATE_REQUEST_UPGRADE, Long.MAX_VALUE);
        }

        @Override
        protected void doAction() {
            statistics(EVENT_REBOOT, null);
            mChannel.startUpgrade(this);
        }

        @Override
        public void onUpgradeRes(int code, String msg) {
            Log.d(TAG, "onUpgradeRes. code:" + code + " msg:" + msg);
            boolean res = (code == 0);

            statistics(EVENT_REBOOT_RESULT, res ? OTA_SUCCESS : OTA_FAIL_REBOOT);

            if (res) {
                OtaError error = new OtaError(0, "");
                dispatchOnNotification(4, error);
            } else {
                OtaError error = new OtaError(602, "");
                dispatchOnNotification(4, error);

                if (code == -2) {
                    mUpgradeStep = -3;
                }
            }

            resultReady(res);
        }
    }

    /**
     * Last task in the chain. It sets the final step to 100, sends the result reports, and
     * completes at once without waiting for them.
     */
    class SuccessTask extends BaseTask {
        private String mUuid;

        SuccessTask(String uuid) {
            super(STATE_SUCCESS, Long.MAX_VALUE);
            mUuid = uuid;
        }

        @Override
        protected void doAction() {
            mUpgradeStep = 100;
            uploadOtaResult();
            resultReady(true);
        }

        /**
         * Reports over MQTT, and to mtop as step "6" with stepPercent "100" when the link SDK
         * exists; both read mFirmwareInfo.version, so firmware info must be loaded.
         * reportStepByMqtt is called directly, so mCurrentStep is unchanged and the
         * postUpgradeProgress(100) in startUpgrade still goes out afterwards.
         */
        private void uploadOtaResult() {
            if (mSubdeviceChannel != null) {
                reportStepByMqtt(100);
                // The version reported is the new firmware's version, not one read back from the
                // device.
                reportVersion(mFirmwareInfo.version);
            }

            if (Util.linkSdkExist()) {
                TransitoryRequest request = new TransitoryRequest();
                request.setMethod("mtop.openalink.ota.bd.result");
                request.putParam("uuid", mUuid);
                request.putParam("version", mFirmwareInfo.version);
                request.putParam("step", "6");
                request.putParam("stepPercent", "100");
                ALinkBusinessEx business = new ALinkBusinessEx();

                business.request(request, new ALinkBusinessEx.IListener() {
                    public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse response) {
                        Log.v(TAG, "uploadOtaResult onSuccess data:" + response.data);
                    }

                    public void onFailed(TransitoryRequest transitoryRequest, com.aliyun.alink.sdk.net.anet.api.AError aError) {
                        Log.w(TAG, "uploadOtaResult onFailed aError:" + aError);
                    }
                });
            }
        }
    }

    /**
     * Downloads mFirmwareInfo through LinkOtaDownloader, reporting DOWNLOAD progress from 0 to 100
     * and overall steps from 0 to 50.
     */
    class DownloadFirmwareTask extends BaseTask {
        private LinkOtaDownloader mDownloader;

        public DownloadFirmwareTask(long timeOut) {
            super(STATE_DOWNLOADING, timeOut);
        }

        @Override
        protected void doAction() {
            // Sends 0% before the downloader starts, so the phase is announced even when no
            // progress callback arrives.
            OtaError error = new OtaError(0, "0");
            dispatchOnNotification(2, error);

            mDownloader = new LinkOtaDownloader(mFirmwareInfo, new LinkOtaDownloader.IDownlodListener() {
                @Override
                public void OnProgress(int progress, int total) {
                    // Example: 300 of 1200 gives 25%, posted as overall step 12. A total of 0
                    // makes the float division non-finite, and the int cast turns 0/0 into 0 and
                    // any positive count into Integer.MAX_VALUE.
                    int realPrgrss = (int) (progress / (float) total * 100);

                    OtaError error = new OtaError(0, "" + realPrgrss);
                    dispatchOnNotification(2, error);
                    postUpgradeProgress(realPrgrss / 2);//0~50
                }

                @Override
                public void onResult(int code, String description) {
                    statistics(EVENT_DOWNLOAD_OTA_RESULT, (code == 0 ? OTA_SUCCESS : OTA_FAIL_DOWNLOAD));

                    if (code == 0) {
                        // The file, bytes and crc are set before resultReady, because the next
                        // tasks read them.
                        mFirmwareFile = mDownloader.getFirmwarFile();
                        extraceFileBytesAndCrc(mFirmwareFile);
                        resultReady();
                    } else {
                        mUpgradeStep = -2;//下载失败
                        // The failure is signalled first, then the 603 notification carries the
                        // downloader's description as its text.
                        resultReady(false);
                        OtaError error = new OtaError(603, description);
                        dispatchOnNotification(2, error);
                    }
                }
            });

            statistics(EVENT_DOWNLOAD_OTA, null);
            mDownloader.startDownload();
        }

        /**
         * Reads the whole file into memory and overwrites the size and crc from the firmware info
         * with values computed from the actual bytes by Util.crc16ccitt_0xFFFF.
         */
        private void extraceFileBytesAndCrc(File firmwareFile) {
            mFirmwareData = Util.toByteArray(firmwareFile);
            mFirmwareInfo.size = mFirmwareData.length;
            mFirmwareInfo.crc = com.aliyun.iot.breeze.util.Util.crc16ccitt_0xFFFF(mFirmwareData);
        }

        /**
         * Only a download that has started can be stopped; before doAction there is no downloader
         * to cancel.
         */
        @Override
        public void cancel() {
            if (mDownloader != null) {
                mDownloader.cancel();
            }
        }
    }

    /**
     * With a sub-device channel it completes at once without asking the cloud, relying on
     * mFirmwareInfo set earlier by an MQTT push. Otherwise the inquiry's result decides the task,
     * with CHECK 0 or 601 sent first.
     */
    class GetFirmwareUpdateInfoFromCloudTask extends BaseTask implements IInquiryNewVersionCallback {
        private String mUuid;

        public GetFirmwareUpdateInfoFromCloudTask(String uuid) {
            super(STATE_GET_OTA_INFO, Long.MAX_VALUE);
            mUuid = uuid;
        }

        @Override
        protected void doAction() {
            if (mSubdeviceChannel != null) {
                resultReady();
            } else {
                inquiryNewVersion(mUuid, this);
            }
        }

        @Override
        public void onResult(boolean flag, String message, String data) {
            Log.d(TAG, "onResult. needUpgrade:" + flag + " error:" + message + " result:" + data);
            if (flag) {
                OtaError error = new OtaError(0, "");
                dispatchOnNotification(1, error);
            } else {
                OtaError error = new OtaError(601, "");
                dispatchOnNotification(1, error);
            }

            resultReady(flag);
        }
    }

    /**
     * Reads the version from the device and caches it. With the link SDK present, the cached value
     * gains a suffix, so "1.0.3" becomes "1.0.3;APP2.0;OTA1.0". An empty reply fails with 602, and
     * the callback receives whatever was cached before, which may be null.
     */
    class GetCurrentVersionTask extends AbsWaitTask {
        private final IDeviceVersionCallback mCallback;
        public GetCurrentVersionTask(IDeviceVersionCallback callback) {
            super(Long.MAX_VALUE);
            mCallback = callback;
        }

        @Override
        protected void doAction() {
            mChannel.getCurrentVersion(new IOTAChannel.IVersionCallback() {
                @Override
                public void onVersion(String version) {
                    OtaError error = new OtaError(0, "");
                    if (TextUtils.isEmpty(version)) {
                        error = new OtaError(602, "");
                        resultReady(false);
                    } else {
                        if(Util.linkSdkExist()) {
                            version = version + ";APP2.0" + ";OTA1.0";
                        }
                        mDeviceFirmwareVersion = version;
                        resultReady(true);
                    }

                    mCallback.onResult(mDeviceFirmwareVersion, error);
                }
            });
        }
    }

    /**
     * Base for each upgrade step. It sets the OTA state before the action runs and resets it to
     * STATE_NONE after a failure, leaving it unchanged after success.
     */
    abstract class BaseTask extends AbsWaitTask {
        @State
        private int mState;

        BaseTask(@State int state, long timeOut) {
            super(timeOut);
            mState = state;
        }

        @Override
        public void onPrepareAction() {
            super.onPrepareAction();
            changeOtaState(mState);
        }

        @Override
        public void onPostAction(boolean success) {
            super.onPostAction(success);

            if (!success) {
                changeOtaState(STATE_NONE);
            }
        }

        /**
         * Subclasses start their work here and must end it through resultReady, either directly or
         * from a device or network callback.
         */
        @Override
        protected abstract void doAction();

    }
}
