/*
 * Holds one set of K1 running readings as text: three phase values A/B/C for each measured
 * quantity, plus single temperature, version and lk fields. Nothing is parsed here.
 * DeviceDetailsAFragment turns each string into a number with its num helper when it builds rows
 * or saves readings.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

/**
 * K1 running parameters from the mrrpc service, one value per loop A/B/C, all kept as the text the
 * device sent: p 有功功率, q 无功功率, np 功率因数, e 电量, v 电压, f 频率, i 电流, plus t 温度, version
 * and lk 漏电流. A bean built after a parse failure holds only "0".
 */
public class DeviceRunningParaBeanK1 {
    /**
     * Every reading starts as "0", so a bean that only receives some values still parses cleanly.
     * For example, getDeviceRunning restores just phase A, t and eA; the B and C phases then add 0
     * to the power and energy sums.
     */
    private String pA = "0", pB = "0", pC = "0";
    private String qA = "0", qB = "0", qC = "0";
    private String npA = "0", npB = "0", npC = "0";
    private String eA = "0", eB = "0", eC = "0";
    private String vA = "0", vB = "0", vC = "0";
    private String fA = "0", fB = "0", fC = "0";
    private String iA = "0", iB = "0", iC = "0";
    private String t = "0";
    /**
     * Unlike the readings, version starts empty rather than "0".
     */
    private String version = "";
    /**
     * Read only for device types other than 0, where it feeds the 漏电电流 row.
     */
    private String lk = "0";

    /**
     * The getter and setter names keep the lower-case letter after get/set exactly as in the field
     * names (getpA, geteA, getvA), so callers must use these spellings.
     */
    public String getpA() { return pA; }
    public void setpA(String pA) { this.pA = pA; }
    public String getpB() { return pB; }
    public void setpB(String pB) { this.pB = pB; }
    public String getpC() { return pC; }
    public void setpC(String pC) { this.pC = pC; }

    public String getqA() { return qA; }
    public void setqA(String qA) { this.qA = qA; }
    public String getqB() { return qB; }
    public void setqB(String qB) { this.qB = qB; }
    public String getqC() { return qC; }
    public void setqC(String qC) { this.qC = qC; }

    public String getNpA() { return npA; }
    public void setNpA(String npA) { this.npA = npA; }
    public String getNpB() { return npB; }
    public void setNpB(String npB) { this.npB = npB; }
    public String getNpC() { return npC; }
    public void setNpC(String npC) { this.npC = npC; }

    public String geteA() { return eA; }
    public void seteA(String eA) { this.eA = eA; }
    public String geteB() { return eB; }
    public void seteB(String eB) { this.eB = eB; }
    public String geteC() { return eC; }
    public void seteC(String eC) { this.eC = eC; }

    public String getvA() { return vA; }
    public void setvA(String vA) { this.vA = vA; }
    public String getvB() { return vB; }
    public void setvB(String vB) { this.vB = vB; }
    public String getvC() { return vC; }
    public void setvC(String vC) { this.vC = vC; }

    public String getfA() { return fA; }
    public void setfA(String fA) { this.fA = fA; }
    public String getfB() { return fB; }
    public void setfB(String fB) { this.fB = fB; }
    public String getfC() { return fC; }
    public void setfC(String fC) { this.fC = fC; }

    public String getiA() { return iA; }
    public void setiA(String iA) { this.iA = iA; }
    public String getiB() { return iB; }
    public void setiB(String iB) { this.iB = iB; }
    public String getiC() { return iC; }
    public void setiC(String iC) { this.iC = iC; }

    public String getT() { return t; }
    public void setT(String t) { this.t = t; }

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }

    public String getLk() { return lk; }
    public void setLk(String lk) { this.lk = lk; }
}
