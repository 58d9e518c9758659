package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.util;

/** Date text helpers of the pickers. */
public class DateUtils {
    /** Two digits for numbers below 10: 5 gives "05", 12 gives "12". */
    public static String fillZero(int number) {
        return number >= 0 && number < 10 ? "0" + number : String.valueOf(number);
    }
}
