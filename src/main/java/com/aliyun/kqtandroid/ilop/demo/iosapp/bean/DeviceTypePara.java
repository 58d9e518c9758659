/*
 * Maps a device's product key to the property names that differ between device models, and decodes
 * small integer codes into type labels and amp ratings. Each name getter passes three candidate
 * names to getPara, which picks one by product key. All methods are static and keep no state.
 * productKey must not be null, because every comparison calls equals on it.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

/**
 * 哪些参数不一样
 */
public class DeviceTypePara {
    public static String getCircuitBreakerReclosingState(String productKey) {
        return getPara(productKey, "CircuitBreakerReclosingState", "bs", "bs");
    }
    public static String getRunning_state_code(String productKey) {//设备运行状态
        return getPara(productKey, "running_state_code", "rs", "state");
    }
    public static String getLine_info(String productKey) {
        return getPara(productKey, "line_info", "mrrpc", "mrrpc");
    }

    public static String getRunning_state_operate(String productKey) {//设备 控制参数
        // For the keys that getPara routes to paraAlt, this returns an empty name; the same
        // applies to LineCurrent and LineVotage below.
        return getPara(productKey, "running_state_operate", "srs", "");
    }


    public static String getLineCurrent(String productKey) {
        return getPara(productKey, "LineCurrent", "current", "");
    }


    public static String getLineVotage(String productKey) {
        return getPara(productKey, "LineVotage", "votage", "");
    }

    /**
     * Returns an index from 0 to 5 for the six listed keys; any unlisted key falls back to 1.
     */
    public static int getParaType(String productKey) {
        if(productKey.equals("a14RgBqVG2p"))  return 0;
        if(productKey.equals("a1Q0aBOL1Fn"))  return 1;
        if(productKey.equals("a11MPTH5Z48"))  return 2;
        if(productKey.equals("a1rBVDckshL"))  return 3;
        if(productKey.equals("a1ovmkpKzJm"))  return 4;
        if(productKey.equals("a146o7Yw1ym"))  return 5;
        return 1;
    }

    /**
     * Two listed keys and any unlisted key yield paraDefault, two keys yield paraAlt, and one
     * yields paraOne. For example, getRunning_state_code with an unlisted key returns "rs".
     */
    public static String getPara(String productKey, String paraOne, String paraDefault, String paraAlt) {
        if(productKey.equals("a1Q0aBOL1Fn")) return paraDefault;
        if(productKey.equals("a146o7Yw1ym")) return paraDefault;
        if(productKey.equals("a1rBVDckshL")) return paraAlt;
        if(productKey.equals("a1ovmkpKzJm")) return paraAlt;
        if(productKey.equals("a14RgBqVG2p")) return paraOne;
        return paraDefault;
    }
    /**
     * Codes 0 to 3 map to a pole count and leakage-protection label; any other code returns the
     * empty string.
     */
    public static String getK1DeviceType(int dianliu){
        String deviceType = "";
        switch (dianliu){
            case 0:deviceType = "2P";break;
            case 1:deviceType = "2P漏保";break;
            case 2:deviceType = "4P";break;
            case 3:deviceType = "4P漏保";break;
        }
        return deviceType;
    }

    /**
     * Same scheme for the three-phase labels: codes 0 to 3 choose the wiring and leakage label,
     * and other codes return an empty string.
     */
    public static String getSXDeviceType(int dianliu){
        String deviceType = "";
        switch (dianliu){
            case 0:deviceType = "三相四线";break;
            case 1:deviceType = "三相三线";break;
            case 2:deviceType = "三相四线漏保";break;
            case 3:deviceType = "三相三线漏保";break;
        }
        return deviceType;
    }
    /**
     * Codes 0 to 4 map to amp ratings from 16 up to 100; any other code keeps the default 16, so 7
     * yields 16.
     */
    public static int getK1Anpei(int anpei){
        int anp = 16;
        switch (anpei){
            case 0:anp = 16;break;
            case 1:anp = 32;break;
            case 2:anp = 63;break;
            case 3:anp = 80;break;
            case 4:anp = 100;break;
        }
        return anp;
    }
    /**
     * Same table and the same default of 16 as getK1Anpei.
     */
    public static int getSXAnpei(int anpei){
        int anp = 16;
        switch (anpei){
            case 0:anp = 16;break;
            case 1:anp = 32;break;
            case 2:anp = 63;break;
            case 3:anp = 80;break;
            case 4:anp = 100;break;
        }
        return anp;
    }
}
