/*
 * Shared constants for the LPBS bridge layer: a log tag, the ids used to find the built-in ICA
 * bridge and plugin, string codes for device model type and data format, and integer result codes.
 */
package com.aliyun.alink.linksdk.alcs.lpbs.api;

public class AlcsPalConst {
    public static final String TAG = "[AlcsLPBS]";
    public static final String ICA_PAL_ID = "LPBSBridgeImplIca";
    /**
     * AlcsPalSdk.init looks up this id to decide whether to create the default ICAPlugin.
     */
    public static final String ICA_PLUGIN_ID = "iot_ica";

    public static final String MODEL_TYPE_UNKNOWN="0";
    //ali breeze
    public static final String MODEL_TYPE_ALI_BREEZE="2";
    //ali wifi
    public static final String MODEL_TYPE_ALI_WIFI="1";
    public static final String MODEL_TYPE_ALI_THIRD_PART="3";

    //data format unknown
    public static final String DATA_FORMAT_UNKNOWN="UNKNOWN_FORMAT";
    //alink data format
    public static final String DATA_FORMAT_ALINK="ALINK_FORMAT";
    //custom data format
    public static final String DATA_FORMAT_CUNSTOM="CUSTOM_FORMAT";

    /**
     * Result codes are distinct integers, with 0 meaning success.
     */
    public static final int PAL_RESULT_OK = 0;
    public static final int PAL_RESULT_FAIL = 1;
    public static final int PAL_RESULT_INSUFFICIENT_MEM = 2;
    public static final int PAL_RESULT_NOTFOUND = 3;
    public static final int PAL_RESULT_INVALIDPARAM = 4;
    public static final int PAL_RESULT_DUPLICATE = 5;
}
