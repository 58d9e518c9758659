/*
 * Declares the OTA contract for a channel: setup and teardown, push-listener registration, asking
 * for a newer version, reading the device's version, and starting or stopping an upgrade. Results
 * come back through the nested callback interfaces, and upgrade progress is reported as an
 * IOtaListener type code paired with an IOtaError.
 */
package com.aliyun.iot.breeze.ota.api;

public interface ILinkOTABusiness {

    String DEVICE_TYPE_BLE = "ble";

    void init();

    void deInit();

    void registerOtaPushListener(IOtaPushListener listener);

    void unRegisterOtaPushListener(IOtaPushListener listener);

    void inquiryNewVersion(String imei, IInquiryNewVersionCallback listener);

    void getVersionFromDevice(IDeviceVersionCallback callback);

    void startUpgrade(String newVersion, boolean forceCheck, String md5, IOtaListener callback);

    void stopUpgrade();

    interface IInquiryNewVersionCallback {
        void onResult(boolean hasNewVersion, String newVersion, String desc);
    }

    interface IOtaListener {
        int TYPE_CHECK = 1;
        int TYPE_DOWNLOAD = 2;
        int TYPE_TRANSMIT = 3;
        int TYPE_REBOOT = 4;
        int TYPE_FINISH = 5;

        /**
         * The type argument takes the TYPE_ values declared just above, from TYPE_CHECK (1) to
         * TYPE_FINISH (5).
         */
        void onNotification(int type, IOtaError error);
    }

    interface IDeviceVersionCallback {
        void onResult(String deviceVersion, IOtaError error);
    }

    interface IOtaPushListener {
        void onNewVersion(String newVersion, String message);
    }

    /**
     * NO_ERROR is 0, failures sit in 600 to 606 and 610 to 614, and ERROR_UNKNOWN uses
     * Integer.MAX_VALUE so it cannot clash with any of them.
     */
    interface IOtaError {
        int NO_ERROR = 0;

        int ERROR_MTOP_FAILED = 600;
        int ERROR_UPGRADE_NOT_PERMITTED = 601;
        int ERROR_DEVICE_TIMEOUT = 602;
        int ERROR_DOWNLOAD_ERR = 603;
        int ERROR_DOWNLOAD_TIMEOUT = 604;
        int ERROR_TRANSMIT = 605;
        int ERROR_DEVICE_UPGRADE = 606;

        /**
         * 设备不存在
         */
        public int ERROR_CHANNEL_NOT_EXIST = 611;
        /**
         * 设备不支持OTA
         */
        public int ERROR_OTA_NOT_SUPPORTED = 612;

        /**
         * OTA升级中
         */
        public int ERROR_OTA_IS_GOING = 613;

        /**
         * 设备未绑定，或已被解绑
         */
        public int ERROR_DEVICE_NOT_BIND = 614;

        /**
         * Interface fields are implicitly public static final, so the explicit public modifiers in
         * this block have no effect.
         */
        public int ERROR_DEVICE_PARAM_INVALID = 610;


        public int ERROR_UNKNOWN = Integer.MAX_VALUE;


        int getCode();

        Object getData();
    }
}
