package com.syrozo.obd_logic_frame;

/**
 * Plain value holder; every field is zero until filled in.
 */
public class OLAddTourInfo {
    // idle_fuel_spend 怠速油耗
    public float idle_fuel_spend;
    // drive_fuel_spend 驾驶油耗
    public float drive_fuel_spend;
    // idle_fuel 怠速卡路里
    public float idle_fuel;
    // drive_fuel 驾驶卡路里
    public float drive_fuel;
    // idle_seconds 怠速时间（秒）
    public int idle_seconds;
    // drive_seconds 行驶时间（秒）
    public int drive_seconds;
    // drive_distance 行驶里程（米）
    public int drive_distance;
}
