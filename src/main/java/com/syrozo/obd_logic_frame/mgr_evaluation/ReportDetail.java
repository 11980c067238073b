/*
 * Gson target for straight-line report JSON: the log plus the run statistics.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

public class ReportDetail {
    public LogModel mLogModel=new LogModel();   //日志
    public RecordingObject mRecordingObject=new RecordingObject(); //数据统计


}
