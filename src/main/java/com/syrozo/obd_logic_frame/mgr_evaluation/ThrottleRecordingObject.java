/*
 * Describes one throttle recording: its time span, vehicle, owner, app, city and weather strings,
 * plus initial and last throttle readings and an initial battery reading.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

public class ThrottleRecordingObject
{
    public long start_time;
    public long end_time;
    public String vehicleNumber;
    public String vehicle_type;
    public int vehicle_type_code;
    public String vehicle_displacement;

    public String APPVersion = "";
    public String City = "";
    public String CityCode = "";
    public String mWindDesc = "";       //风力
    public String mWeather = "";        //天气情况

    public String owner_id;
    public String owner_nickName;
    public String vehicle_uuid;
    public ThrottleData mInitialData;
    public ThrottleData mlastData;
    public BatteryData mInitialBatteryData;

    /**
     * Creates the three reading objects up front, so they are non-null on a fresh instance;
     * strings without an initializer stay null.
     */
    public ThrottleRecordingObject()
    {
        mInitialData = new ThrottleData();
        mlastData = new ThrottleData();
        mInitialBatteryData = new BatteryData();

    }

}
