package com.syrozo.obd_logic_frame.mgr_evaluation;

/**
 * One reading of the throttle check: engine speed, vehicle speed, coolant temperature, throttle
 * position and computed load. The fields start at zero.
 */
public class ThrottleData {
    public int rpm = 0;
    public int speed = 0;
    public int temp = 0;
    public float throttle = 0;
    public float Computeload = 0;

    public ThrottleData() {
    }

    public int getRpm() {
        return rpm;
    }

    public void setRpm(int rpm) {
        this.rpm = rpm;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public float getThrottle() {
        return throttle;
    }

    public void setThrottle(float throttle) {
        this.throttle = throttle;
    }

    public float getComputeload() {
        return Computeload;
    }

    public void setComputeload(float computeload) {
        Computeload = computeload;
    }
}
