/*
 * Holds vehicle, owner, weather and timing data for one battery test. DealWithBatteryReport copies
 * its start and end times and vehicle fields into the summary.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

// 单次行程的整个记录
public class BatteryRecordingObject {

    public String vehicleNumber;
    public String vehicle_uuid;
    public String vehicle_type;
    public int vehicle_type_code;
    public String vehicle_displacement;

    public String APPVersion = "";
    public String City = "";// 城市
    public String mWindDesc = "";// 风向
    public String mWeather = "";// 天气
    public String mWindTemp = "";// 室外温度

    public long start_time = 0;
    public long end_time;

    public String owner_id;// 行程owner
    public String owner_nickName;

    /**
     * Starts as a BatteryData with default values rather than null.
     */
    public BatteryData mInitialBatteryData = new BatteryData();

}
