/*
 * Receives refreshed values for watched OBD PIDs; SPEED and RPM are the PID codes defined here.
 */
package com.syrozo.obd_logic_frame;

public interface IOLDevicePidWatchDelegate {

    // 动态刷新的OBD监控项
    public static final int SPEED = 0x0D; // （车速，单位km/h）
    public static final int RPM = 0x0C; // （引擎转速，单位rpm）

    // Pid的值刷新
    void OnPidValueUpdate(final int pidcd, final int pidValue);
}
