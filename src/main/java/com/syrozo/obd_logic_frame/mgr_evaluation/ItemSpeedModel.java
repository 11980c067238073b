/*
 * Holds one sampled point of a drive, pairing OBD speed, distance, acceleration, engine speed and
 * throttle with GPS speed, heading and altitude. LogModel keeps these in vehicle_speed.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

public class ItemSpeedModel {
    public String time;
    public int obd_speed;
    public double number;//时间的时间戳
    public double gps_speed;
    public float gps_direction;
    public double gps_altitude;
    public float obd_acceleration = 0;
    public float obd_accelerationG = 0;
    public float obd_distance = 0;
    public float engine_speed = 0;
    public float throttle_position = 0;


    public ItemSpeedModel() {
    }

    /**
     * Several neighbouring parameters share numeric types: gps_speed and gps_altitude are doubles,
     * and the run from obd_acceleration to throttle_position is all float. A swapped argument
     * therefore compiles without error, so keep the call order exactly as declared.
     */
    public ItemSpeedModel(String time, int obd_speed, double number, double gps_speed, float gps_direction, double gps_altitude, float obd_acceleration, float obd_accelerationG, float obd_distance, float engine_speed, float throttle_position) {
        this.time = time;
        this.obd_speed = obd_speed;
        this.number = number;
        this.gps_altitude = gps_altitude;
        this.gps_speed = gps_speed;
        this.gps_direction = gps_direction;
        this.obd_acceleration = obd_acceleration;
        this.obd_accelerationG = obd_accelerationG;
        this.obd_distance = obd_distance;
        this.engine_speed = engine_speed;
        this.throttle_position = throttle_position;
    }
}
