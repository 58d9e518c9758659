/*
 * Validates and compares dotted numeric versions of two or three parts. Two-part versions get a
 * zero third part, so both forms compare alike.
 */
package com.aliyun.iot.breeze.ota;

import android.text.TextUtils;

import com.aliyun.iot.ble.util.Log;

public class VersionUtil {
    private static final String TAG = "VersionUtil";
    private static final String VERSION_PATTERM_3 = "^([0-9]+)\\.([0-9]+)\\.([0-9]+)$";
    private static final String VERSION_PATTERM_2 = "^([0-9]+)\\.([0-9]+)$";

    public static boolean valid(String version) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }

        return version.matches(VERSION_PATTERM_2) || version.matches(VERSION_PATTERM_3);
    }

    /**
     * True only when reg is strictly newer. "1.10" against "1.9.5" compares [1,10,0] with [1,9,5]
     * and wins at index 1; "1.2" against "1.2.0" is equal and gives false, as does invalid input.
     */
    public static boolean newer(String reg, String desk) {
        if (!valid(reg) || !valid(desk)) {
            Log.w(TAG, "invalid version:" + reg + " version:" + desk);
            return false;
        }

        int[] regArray = toVersionArray(reg);
        int[] deskArray = toVersionArray(desk);

        for (int index = 0; index < regArray.length; index++) {
            if (regArray[index] > deskArray[index]){
                return true;
            }
            if (regArray[index] < deskArray[index]) {
                return false;
            }
        }

        return false;
    }

    /**
     * Input matching neither pattern gives [0,0,0]; a part too long for int makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int[] toVersionArray(String version){
        int[] array = new int[3];

        if (version.matches(VERSION_PATTERM_2)) {
            String[] regStringArray = version.split("\\.");
            array[0] = Integer.parseInt(regStringArray[0]);
            array[1] = Integer.parseInt(regStringArray[1]);
        }

        if (version.matches(VERSION_PATTERM_3)) {
            String[] regStringArray = version.split("\\.");
            array[0] = Integer.parseInt(regStringArray[0]);
            array[1] = Integer.parseInt(regStringArray[1]);
            array[2] = Integer.parseInt(regStringArray[2]);
        }

        return array;
    }
}
