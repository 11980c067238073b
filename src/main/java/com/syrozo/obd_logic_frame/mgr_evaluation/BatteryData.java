/*
 * Holds one set of engine and battery readings, and BatteryRecordingObject keeps one as
 * mInitialBatteryData.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

/**
 * 每一次记录的数据
 */
public class BatteryData {
    public int rpm = 0;
    public float temp = 0;
    /**
     * atrv, Computeload and IntakeAirTemperature are boxed Doubles that start at 0.0. Their
     * setters accept null, so unboxing a getter's result can throw NullPointerException.
     */
    public Double atrv = 0.0;// 电瓶信息
    public Double Computeload =0.0;
    public Double IntakeAirTemperature =0.0;

    public BatteryData() {
    }

    public Double getAtrv() {
        return atrv;
    }

    public Double getComputeload() {
        return Computeload;
    }

    public Double getIntakeAirTemperature() {
        return IntakeAirTemperature;
    }

    public int getRpm() {
        return rpm;
    }

    public float getTemp() {
        return temp;
    }

    public void setAtrv(Double atrv) {
        this.atrv = atrv;
    }

    public void setComputeload(Double computeload) {
        Computeload = computeload;
    }

    public void setIntakeAirTemperature(Double intakeAirTemperature) {
        IntakeAirTemperature = intakeAirTemperature;
    }

    public void setRpm(int rpm) {
        this.rpm = rpm;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }
}
