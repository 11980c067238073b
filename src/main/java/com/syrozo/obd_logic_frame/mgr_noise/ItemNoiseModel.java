/*
 * Holds one noise sample: the time both as text and as a long, the noise level, engine speed and
 * OBD vehicle speed, road type, position and the vehicle it belongs to. The fields are public and
 * also have accessors, and both routes reach the same value.
 */
package com.syrozo.obd_logic_frame.mgr_noise;

public class ItemNoiseModel {
    public String timeStr;//时间字符串
    public double noiseDB;//噪音值
    public double engine_speed;//发动机速度rpm
    public double obd_speed;//obd采集车速（km/h）
    public long time;//时间
    public  String road_type;//道路类型
    public Double lat;//纬度
    public Double lon;//经度
    public  String Vehicle_id;//车辆uuid

    public String getTimeStr() {
        return timeStr;
    }

    public long getTime() {
        return time;
    }

    public String getVehicle_id() {
        return Vehicle_id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setVehicle_id(String vehicle_id) {
        Vehicle_id = vehicle_id;
    }

    public double getEngine_speed() {
        return engine_speed;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public double getNoiseDB() {
        return noiseDB;
    }

    public double getObd_speed() {
        return obd_speed;
    }

    public String getRoad_type() {
        return road_type;
    }

    public void setEngine_speed(double engine_speed) {
        this.engine_speed = engine_speed;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setNoiseDB(double noiseDB) {
        this.noiseDB = noiseDB;
    }

    public void setObd_speed(double obd_speed) {
        this.obd_speed = obd_speed;
    }

    public void setRoad_type(String road_type) {
        this.road_type = road_type;
    }

    /**
     * The explicit zeros match Java's defaults. lat and lon are boxed Double and stay null here,
     * so getLat and getLon return null for objects built this way.
     */
    public ItemNoiseModel(){
        engine_speed = 0.0;
        noiseDB = 0.0;
    }
    /**
     * noiseDB arrives as an int and both speeds as floats, and all are widened to double on
     * assignment, so fractional noise readings cannot come in through this constructor. lat and
     * lon are autoboxed, so they are never null here.
     */
    public ItemNoiseModel(String timeStr,long time,int noiseDB,float engine_speed,float obd_speed,String road_type,double lat,double lon,String Vehicle_id){
        this.timeStr=timeStr;
        this.time = time;
        this.noiseDB=noiseDB;
        this.obd_speed=obd_speed;
        this.engine_speed=engine_speed;
        this.road_type=road_type;
        this.lat=lat;
        this.lon=lon;
        this.Vehicle_id=Vehicle_id;
    }


}
