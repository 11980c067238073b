/*
 * Holds the logs and sampled series of one battery test. BatteryReportDetail owns it, and Gson
 * fills it from the detail JSON.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

import java.util.ArrayList;
import java.util.List;

// 单次测试的启动行程的整个记录，从a到b
public class BatteryLogModle {
    public List<LogDetailModel> allLog =new ArrayList<LogDetailModel>();//对数据的描述文字信息。，格式错误，空值都放到这个地方

    public List<engine_speedModel> engine_speed =new ArrayList<engine_speedModel>();
    public List<artvModel> artv_list=new ArrayList<>();
    public List<computationalLoadModel> computationalLoad_list=new ArrayList<>();


    public ArrayList<staticRpm> staticRpms = new ArrayList<>();
    /**
     * It is static nested, so it can be created without an enclosing BatteryLogModle, as Gson must
     * do when it fills staticRpms.
     */
    public static class staticRpm {

        public int rpm = 0;
        public double timeDiff = 0.0;// 可以删除的数据
        public double slopeMovingAvg = 0.0;
        public double slopeMovingAvgDiff = 0.0;
        public String time;// 可以删除的数据
        public long timestamp = 0;
        public Double slope;
        public Double number;
    }
}
