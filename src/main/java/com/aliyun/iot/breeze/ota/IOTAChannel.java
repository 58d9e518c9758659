/*
 * Declares the steps of a firmware-update channel to a device: reading its version, announcing the
 * target version, sending an MD5-checked package file, cancelling that transfer and starting the
 * upgrade. Each step reports back through its own callback interface.
 */
package com.aliyun.iot.breeze.ota;

public interface IOTAChannel {
    // 检查版本回调
    interface IPreCheckUpgrade {
        void onCheckRes(int code, String msg);
    }

    // 传输回调
    interface ITransmitPackCallback {
        void onTransmitRes(int code, String msg);

        /**
         * Reports transfer progress separately from the final result given by onTransmitRes.
         */
        void onTransmitProgress(int progress);
    }

    // 设备版本回调
    interface IVersionCallback {
        void onVersion(String version);
    }

    // 升级回调
    interface IUpgradeCallback {
        void onUpgradeRes(int code, String msg);
    }

    int CODE_SUCCESS = 0;

    int CODE_DEVICE_DENIED = -2;

    int CODE_ERROR = -1;


    /**
     * 请求设备当前版本号
     */
    void getCurrentVersion(IVersionCallback callback);

    /**
     * 自动升级前， 通知设备要去下载版本
     *
     * @param nextVersion 要升级到的版本
     */
    void preCheckUpgrade(String nextVersion, IPreCheckUpgrade callback);

    /**
     * 开始传输固件包
     *
     * @param localFile 固件包文件路径
     * @param md5       用于比对文件内容的MD5
     */
    void startTransmitPackage(String localFile, String md5, ITransmitPackCallback callback);

    /**
     * 停止/取消 传输固件包到设备的动作
     */
    void stopTransmitPackage();

    /**
     * 开始升级
     */
    void startUpgrade(IUpgradeCallback callback);

}
