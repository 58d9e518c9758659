/*
 * Holds one snapshot of line running readings as seven doubles, with plain getters and setters and
 * a comma-separated toString; unlike the two parameter beans, it implements no interface.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

public class DeviceRunningParaBean {
    private double linePower;                 // 功率
    private double lineElectricityQuantity;                 //电量
    private double linePowerFactor;                 //功率因数
    private double lineCurrent;                 //电流
    private double circuitBreakerInternalTemperature;                 //温度
    /**
     * No unit conversion or scaling happens here; each setter stores the double as given, and each
     * getter returns it unchanged.
     */
    private double line_nopower;
    private double lineVotage;

    public double getLinePower() {
        return linePower;
    }

    public void setLinePower(double linePower) {
        this.linePower = linePower;
    }

    public double getLineElectricityQuantity() {
        return lineElectricityQuantity;
    }

    public void setLineElectricityQuantity(double lineElectricityQuantity) {
        this.lineElectricityQuantity = lineElectricityQuantity;
    }

    public double getLinePowerFactor() {
        return linePowerFactor;
    }

    public void setLinePowerFactor(double linePowerFactor) {
        this.linePowerFactor = linePowerFactor;
    }

    public double getLineCurrent() {
        return lineCurrent;
    }

    public void setLineCurrent(double lineCurrent) {
        this.lineCurrent = lineCurrent;
    }

    public double getCircuitBreakerInternalTemperature() {
        return circuitBreakerInternalTemperature;
    }

    public void setCircuitBreakerInternalTemperature(double circuitBreakerInternalTemperature) {
        this.circuitBreakerInternalTemperature = circuitBreakerInternalTemperature;
    }

    public double getLine_nopower() {
        return line_nopower;
    }

    public void setLine_nopower(double line_nopower) {
        this.line_nopower = line_nopower;
    }

    public double getLineVotage() {
        return lineVotage;
    }

    public void setLineVotage(double lineVotage) {
        this.lineVotage = lineVotage;
    }

    @Override
    public String toString() {
        // Prints key=value pairs separated by commas in declaration order, for example
        // linePower=1.5,lineElectricityQuantity=0.0,...; readings that were never set print as 0.0
        // because doubles default to zero.
        return "linePower="+linePower
                +",lineElectricityQuantity="+lineElectricityQuantity
                +",linePowerFactor="+linePowerFactor
                 +",lineCurrent="+lineCurrent
                +",circuitBreakerInternalTemperature="+circuitBreakerInternalTemperature
                +",line_nopower="+line_nopower
                +",lineVotage="+lineVotage
                ;
    }
}
