package com.syrozo.obd_logic_frame.mgr_noise;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆基础信息
 */

public class NoiseRecordingObject {
    //记录开始时间
    public  long start_time;
    //记录结束时间
    public  long end_time;
    //所在城市
    public  String City = "",
                    owner_id,//车主ID
                    owner_nickName,//车主昵称
                    vehicle_type,//车辆品牌
                    vehicle_uuid,//车辆唯一标识
                    vehicleNumber,//车牌号码
                    road_type;//驾驶道路
    /**
     * distance is an int starting at 0. It is separate from the Double total_distance below.
     */
    public int  distance = 0 ,  //次数
                vehicle_type_code;//车辆类型
    /**
     * City and mWindDesc start as empty strings. The other String fields start null.
     */
    public String mWindDesc = "";//风向;
    /**
     * Only total_distance starts non-null. Every other Double here is null until set, so unboxing
     * it throws NullPointerException.
     */
    public Double
        min_value,//最小值
        max_value, //最大值
        mid_value,//中间值
        total_distance = 0.0,//累计路程
        min_value_speed,//最小值车速
        max_value_speed,// 最大值车速
        min_value_rpm,//最小值转速
        max_value_rpm,// 最大值转速
        median_speed,//中位车速
        upper_quartile_speed,//上四分位车速
        lower_quartile_speed,//下四分位车速
        median_rpm,//中位转速
        upper_quartile_rpm,//上四分位转速
        lower_quartile_rpm,//下四分位转速
        avg_value,//平均数
        median_value,//中位值
        upper_quartile_value,//上四分位
        lower_quartile_value;//下四分位

    //驾驶场景
    public  List<AnalyticalNoiseModel>
        GradesBig = new ArrayList<>(),//驾驶场景极端数据
        Grades = new ArrayList<>();
    //车辆排量
    public String vehicle_displacement;
    //是否公开
    public  boolean isPulic  ;

}
