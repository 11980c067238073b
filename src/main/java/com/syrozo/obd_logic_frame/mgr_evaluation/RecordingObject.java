/*
 * Holds the statistics of one straight-line run. insert reads vehicle_uuid and start_time, and
 * DealWithEvaluationReport reads maxAccG, totalDistance and both Grades lists.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

import java.util.ArrayList;
import java.util.List;

// 单次行程的整个记录
public class RecordingObject {
    public String vehicle_uuid;
    public String vehicle_type;
    public int vehicle_type_code;
    public String vehicleNumber;
    public long start_time;
    public long end_time;
    public float totalDistance;//总共行程
    public String vehicle_displacement;

    public String City = "";// 城市

    public String CityCode = "";// 城市编码

    public String mWindDesc = "";// 风向

    public float maxAccG = 0;// 最大重力加速度

    public String owner_id;// 行程owner
    public String owner_nickName;
    public Double lon, lat;
    public String racing_type;
    /**
     * Both lists start empty, so the summary loops run zero times when no grades were recorded.
     */
    public List<Grades> GradesSpeed = new ArrayList<>();
    public List<Grades> GradesDistance = new ArrayList<>();
}
