/*
 * Carries one result segment of a straight-line report: arrival time, speed, distance and
 * accelerations measured from the start. Gson builds these through the no-argument constructor
 * when it parses RecordingObject. DealWithEvaluationReport reads only table_name, time and
 * obd_acceleration_g_from_0.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

/**
 * Des : 每一段td对应的数据
 */
public class Grades {

    public Grades() {
    }

    /**
     * obd_distance arrives as an int and is widened into the float field.
     */
    public Grades(float obd_speed, int obd_distance, long time, float obd_acceleration_from_0, float obd_acceleration_g_from_0, float obd_avgSpeed) {
        this.obd_speed = obd_speed;
        this.obd_distance = obd_distance;
        this.time = time;
        this.obd_acceleration_from_0 = obd_acceleration_from_0;
        this.obd_acceleration_g_from_0 = obd_acceleration_g_from_0;
        this.obd_avgSpeed = obd_avgSpeed;
    }

    public String title = "";//里程，速度
    public long time = 0;//到达时间
    public long timemm = 0;//分
    public float time_LastTime = 0;// 可以删除的数据
    public float obd_speed = 0f;
    public float obd_distance = 0;// 里程
    public float obd_acceleration_from_0 = 0f;
    public float obd_acceleration_from_LastTime = 0f;// 可以删除的数据
    public float obd_acceleration_g_from_0 = 0f;
    public float obd_acceleration_g_from_LastTime = 0f;// 可以删除的数据
    public float obd_avgSpeed = 0f;//平均速度
    public String table_name = "";

}
