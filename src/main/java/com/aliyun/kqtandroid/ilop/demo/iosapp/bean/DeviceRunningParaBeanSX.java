/*
 * Holds one set of three-phase meter readings as plain doubles, along with key strings, display
 * labels, unit strings and divisor constants used to present them. Callers store raw values
 * through the setters and turn them into display numbers with getShowData, passing the matching
 * ratio field and a number of decimal places. The setters for sx_p, sx_ww and sx_nw store 0 for
 * any value under 3; every other setter stores its value as given. No method reads another field,
 * so the order of setter calls does not matter.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

import java.math.BigDecimal;

public class DeviceRunningParaBeanSX {
    /**
     * 三相电表
     */
    public final static String SX_VA = "AV";//A相电压(V)
    public final static String SX_VB = "BV";//B相电压(V)
    public final static String SX_VC = "CV";//C相电压(V)
    public final static String SX_IA = "AI";//A相电流(mA)
    public final static String SX_IB = "BI";//B相电流(mA)
    public final static String SX_IC = "CI";//C相电流(mA)
    public final static String SX_ELE = "ELE";//剩余用量
    public final static String SX_THE = "THE";//累计用电量总和
    public final static String SX_T = "T";
    public final static String SX_THV = "THV";
    public final static String SX_THW = "THW";

    public final static String SX_N0THE = "NOTHE";
    public final static String SX_THWW = "THWW";
    public final static String SX_THNW = "THNW";
    public final static String SX_THLE = "THLE";

    /**
     * 参数名称
     */
    public final static String SX_NAME_AlignPower = "合相视在功率";
    public final static String SX_NAME_CombinedActiveCharge = "合相有功总电量";
    public final static String SX_NAME_CombinedActivePower = "合相有功功率";
    public final static String SX_NAME_CombinedReactiveCharge = "合相无功总电量";
    public final static String SX_NAME_CombinedReactivePower = "合相无功功率";
    public final static String SX_NAME_DumpEnergy = "剩余有功总电量";
    public final static String SX_NAME_LeakageCurrent = "漏电流";
    public final static String SX_NAME_Temperature = "温度";
    public final static String SX_NAME_UnbalancedVoltage = "三相电流不平衡值";
    public final static String SX_NAME_current = "电流";
    public final static String SX_NAME_currentH = "合相电流";
    public final static String SX_NAME_voltage = "电压";
    public final static String SX_NAME_voltageH = "合相电压";
    /**
     * 单位
     */
    public final static String unit_V = "V";
    public final static String unit_I = "A";
    public final static String unit_mI = "mA";
    public final static String unit_p = "W";
    public final static String unit_e = "kW·h";
    public final static String unit_t = "℃";
    public final static String unit_100 = "%";
    public final static String unit_null = "";//无单位

    /**
     * Divisors meant for getShowData. Every one is 1, so getShowData only rounds those readings,
     * except sx_ele_ratio: a remaining-usage value of 6400 passed with it shows as 2.0.
     */
    public final int sx_p_ratio = 1, sx_v_ratio = 1, sx_i_ratio = 1, sx_t_ratio = 1, sx_e_ratio = 1, sx_ne_ratio = 1, sx_no_v_ratio = 1;
    public final int sx_ww_ratio = 1, sx_nw_ratio = 1, sx_le_ratio = 1, sx_ele_ratio = 3200;


    /**
     * Raw readings, stored without conversion; scaling only happens when a value goes through
     * getShowData.
     */
    private double sx_p;//总有功功率(w)
    private double sx_e;//总用电量(kw*h)
    private double sx_va, sx_vb, sx_vc;//各相电压(V)
    private double sx_v_sum;
    private double sx_ia, sx_ib, sx_ic;
    private double sx_i_sum;
    private double sx_t;
    private double sx_no_v;
    private double sx_no_e;
    private double sx_ww;
    private double sx_nw;
    private double sx_le;
    private double sx_ele; //剩余用量

    public boolean isHaveLe() {
        return haveLe;
    }

    public void setHaveLe(boolean haveLe) {
        this.haveLe = haveLe;
    }

    /**
     * Defaults to true, so an instance reports leakage data until setHaveLe(false) is called; no
     * other method in the class reads it.
     */
    private boolean haveLe = true;

    /**
     * Divides data by ratio and rounds half-up to i decimal places using BigDecimal; for example,
     * data 1234.567 with ratio 1 and i 2 gives 1234.57.
     */
    public double getShowData(double data, int ratio, int i) {//i:--保留小数位
        int newRatio=1;
        // A ratio of 0 or below is replaced by 1, so the division below never divides by zero or
        // flips the sign.
        if (ratio <= 0) newRatio=1;
        else newRatio=ratio;

        // Zero, negative and NaN inputs all fail this test and return 0, so a negative reading
        // always displays as 0. Positive infinity reaches the BigDecimal constructor, which throws
        // NumberFormatException.
        if (data > 0) {
            // The quotient is computed in double arithmetic and its exact binary value is wrapped,
            // so setScale rounds that value; 0.125 is exact in binary and with i 2 becomes 0.13.
            BigDecimal bd = new BigDecimal((data) / newRatio);
            bd = bd.setScale(i, BigDecimal.ROUND_HALF_UP);
            return bd.doubleValue();
        } else return 0;
    }

    public double getSx_p() {
        return sx_p;
    }

    public void setSx_p(double sx_p) {
        // Any reading below 3, including a negative one, is stored as 0: 2.9 becomes 0, while 3.0
        // stays 3.0.
        if (sx_p >= 3) {
            this.sx_p = sx_p;
        } else this.sx_p = 0;
    }

    public double getSx_ele() {
        return sx_ele;
    }

    public void setSx_ele(double sx_ele) {
        // Stored raw; the displayed form divides it by sx_ele_ratio in getShowData.
        this.sx_ele = sx_ele;
    }

    public double getSx_v_sum() {
        return sx_v_sum;
    }

    public void setSx_v_sum(double sx_v_sum) {
        this.sx_v_sum = sx_v_sum;
    }

    public double getSx_i_sum() {
        return sx_i_sum;
    }

    public void setSx_i_sum(double sx_i_sum) {
        this.sx_i_sum = sx_i_sum;
    }

    public double getSx_e() {
        return sx_e;
    }

    public void setSx_e(double sx_e) {
        this.sx_e = sx_e;
    }

    public double getSx_va() {
        return sx_va;
    }

    public void setSx_va(double sx_va) {
        this.sx_va = sx_va;
    }

    public double getSx_vb() {
        return sx_vb;
    }

    public void setSx_vb(double sx_vb) {
        this.sx_vb = sx_vb;
    }

    public double getSx_vc() {
        return sx_vc;
    }

    public void setSx_vc(double sx_vc) {
        this.sx_vc = sx_vc;
    }

    public double getSx_ia() {
        return sx_ia;
    }

    public void setSx_ia(double sx_ia) {
        this.sx_ia = sx_ia;
    }

    public double getSx_ib() {
        return sx_ib;
    }

    public void setSx_ib(double sx_ib) {
        this.sx_ib = sx_ib;
    }

    public double getSx_ic() {
        return sx_ic;
    }

    public void setSx_ic(double sx_ic) {
        this.sx_ic = sx_ic;
    }

    public double getSx_t() {
        return sx_t;
    }

    public void setSx_t(double sx_t) {
        this.sx_t = sx_t;
    }

    public double getSx_no_v() {
        return sx_no_v;
    }

    public void setSx_no_v(double sx_no_v) {
        this.sx_no_v = sx_no_v;
    }

    public double getSx_no_e() {
        return sx_no_e;
    }

    public void setSx_no_e(double sx_no_e) {
        this.sx_no_e = sx_no_e;
    }

    public double getSx_ww() {
        return sx_ww;
    }

    public void setSx_ww(double sx_ww) {
        // Same threshold as setSx_p: anything under 3 is stored as 0.
        if (sx_ww >= 3) {
            this.sx_ww = sx_ww;
        } else this.sx_ww = 0;
    }

    public double getSx_nw() {
        return sx_nw;
    }

    public void setSx_nw(double sx_nw) {
        // Same threshold as setSx_p and setSx_ww: values under 3 become 0.
        if (sx_nw >= 3) {
            this.sx_nw = sx_nw;
        } else this.sx_nw = 0;


    }

    public double getSx_le() {
        return sx_le;
    }

    public void setSx_le(double sx_le) {
        this.sx_le = sx_le;
    }
}
