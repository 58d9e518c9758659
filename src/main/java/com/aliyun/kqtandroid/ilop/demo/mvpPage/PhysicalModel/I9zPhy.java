/*
 * Holds the string keys for a line's breaker settings, thresholds, warning limits, running state,
 * error info and timers. It also holds two-element integer ranges for the numeric settings. All
 * fields are static constants, and the one instance method reads no instance state. The values are
 * exact key strings, so correcting a spelling such as hign or votage changes the key itself, not
 * just the name.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.PhysicalModel;

public class I9zPhy {

    public static final String service_attr = "line_info";

    public static final String attr_BreakerAddress = "CircuitBreakerAddress";//断路器地址
    public static final String attr_BreakerType = "CircuitBreakerType";//断路器类型
    public static final String attr_ReclosingState = "CircuitBreakerReclosingState";//断路器重合闸状态
    public static final String attr_LineName = "LineName";//回路名称
    public static final String attr_Timer = "Timer";//定时
    public static final String attr_LineElectricityQuantity = "LineElectricityQuantity";//回路电量阈值配置
    public static final String attr_LinePowerThreshold = "LinePowerThreshold";//回路功阈值配置
    public static final String attr_LineCurrentThreshold = "LineCurrentThreshold";//回路电流阈值设置
    public static final String attr_running_state = "running_state_code";//允许操作状态
    public static final String attr_line_infomation = "line_infomation";

    public static final String attr_running_state_operate = "running_state_operate";

    public static final String attr_BaseInformation = "si";

    public static final String attr_all_timer_task = "all_timer_task";

    public static final String attr_hign_limit_votage = "hign_limit_votage";
    public static final String attr_low_limit_votage = "low_limit_votage";
    public static final String attr_limit_power = "limit_power";
    public static final String attr_limit_temperature = "limit_temperature";
    public static final String attr_ele_warning = "ele_warning";

    //对应报警信息
    public static final String attr_power_warning = "power_warning";
    public static final String attr_current_warning = "current_warning";
    public static final String attr_hign_votage_warning = "hign_votage_warning";
    public static final String attr_low_vatage_warning = "low_vatage_warning";
    public static final String attr_hign_temperature_warning = "hign_temperature_warning";
    public static final String attr_low_temperatur_warning = "low_temperatur_warning";
    public static final String attr_warning_protect_switch = "warning_protect_switch";

    public static final String attr_error_info = "error_info";

    public static final String attr_timer_switch_on = "timer_switch_on";
    public static final String attr_timer_visbile_on = "timer_visbile_on";


    //阈值范围，防止越界
    public static final int[] bound_LineElectricityQuantity = new int[]{0, 1000};
    /**
     * Each bound array holds two values with the smaller first. For example, a power threshold
     * range runs from 0 up to 28750.
     */
    public static final int[] bound_LinePowerThreshold = new int[]{0, 28750};
    public static final int[] bound_LineCurrentThreshold = new int[]{0, 125};
    public static final int[] bound_ele_warning = new int[]{0, 1000};
    public static final int[] bound_limit_power = new int[]{0, 1000};
    public static final int[] bound_limit_temperature = new int[]{35, 125};
    /**
     * The high-voltage range of 260 to 400 and the low-voltage range of 100 to 200 do not overlap,
     * which leaves a gap between 200 and 260 that neither limit accepts.
     */
    public static final int[] bound_hign_limit_votage = new int[]{260, 400};
    public static final int[] bound_low_limit_votage = new int[]{100, 200};


    /**
     * These warning ranges repeat the matching threshold ranges above, such as 0 to 28750 for
     * power and 0 to 125 for current. The low-temperature warning is the only one without a
     * counterpart, and its range of -40 to 10 is the only one that goes below zero.
     */
    public static final int[] bound_power_warning = new int[]{0, 28750};
    public static final int[] bound_current_warning = new int[]{0, 125};
    public static final int[] bound_hign_votage_warning = new int[]{260, 400};
    public static final int[] bound_low_vatage_warning = new int[]{100, 200};
    public static final int[] bound_hign_temperature_warning = new int[]{35, 125};
    public static final int[] bound_low_temperatur_warning = new int[]{-40, 10};

    /**
     * Returns the ele_warning key, the same value as reading attr_ele_warning directly.
     */
    public String s() {
        return attr_ele_warning;
    }


}
