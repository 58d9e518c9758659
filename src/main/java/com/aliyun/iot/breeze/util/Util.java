/*
 * Adds PDU dumping and library-presence checks to the ble Util helpers. The API Gateway, Link and
 * Gateway SDKs are each probed through Class.forName while the class initializes. The results are
 * cached in static final flags, which the three accessor methods read.
 */
package com.aliyun.iot.breeze.util;

import com.aliyun.iot.breeze.fragment.Pdu;

public class Util extends com.aliyun.iot.ble.util.Util {

    /**
     * Appends two lines to sb, each indented by level: the PDU's description, then its raw bytes
     * in hex.
     */
    public static void dump(StringBuilder sb, int level, Pdu pdu) {
        Util.appendln(sb, makeIndent(level) + "header  :" + pdu.describe());
        Util.appendln(sb, makeIndent(level) + "raw data:" + toHexString(pdu.getRaw(), 4));
    }


    /**
     * 判断是否存在API Gateway SDK
     * @return true - 存在API Gateway SDK
     */
    public static boolean apiGatewayExist() {
        return apiGatewayFound;
    }

    /**
     * 判断是否存在Link-Sdk
     * @return true - 存在Link-Sdk
     */
    public static boolean linkSdkExist() {
        return linkSdkFound;
    }

    /**
     * 判断是否存在Gateway SDK
     * @return true - 存在Gateway SDK
     */
    public static boolean gatewaySdkExist() {
        return gatewaySdkFound;
    }

    private static final String TAG = Util.class.getSimpleName();
    /**
     * Static finals are initialized in textual order once, at class load, so each probe runs a
     * single time and the accessors return the cached result from then on.
     */
    private static final boolean gatewaySdkFound = detectGatewaySdk();
    private static final boolean apiGatewayFound = detectApiGateway();
    private static final boolean linkSdkFound = detectLinkSdk();

    /**
     * Class.forName throws ClassNotFoundException when the named class is not on the classpath,
     * which leaves found false. The other two probes follow the same pattern.
     */
    static boolean detectApiGateway() {
        boolean found = false;
        try {
            if (Class.forName("com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl") != null) {
                found = true;
            }
        } catch (ClassNotFoundException e) {
        }

        return found;
    }

    static boolean detectLinkSdk() {
        boolean found = false;
        try {
            if (Class.forName("com.aliyun.alink.business.alink.ALinkBusinessEx") != null) {
                found = true;
            }
        } catch (ClassNotFoundException e) {
        }

        return found;
    }

    static boolean detectGatewaySdk() {
        boolean found = false;
        try {
            if (Class.forName("com.aliyun.alink.linksdk.channel.gateway.api.GatewayChannel") != null) {
                found = true;
            }
        } catch (ClassNotFoundException e) {
        }

        return found;
    }
}
