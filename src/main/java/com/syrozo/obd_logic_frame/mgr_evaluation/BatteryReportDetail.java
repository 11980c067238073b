/*
 * Gson target for battery report JSON, pairing its log with its recording data.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

public class BatteryReportDetail {
    public BatteryLogModle mLogModel=new BatteryLogModle();   //日志
    public BatteryRecordingObject mRecordingObject=new BatteryRecordingObject(); //数据统计


    public BatteryReportDetail() {
    }
}
