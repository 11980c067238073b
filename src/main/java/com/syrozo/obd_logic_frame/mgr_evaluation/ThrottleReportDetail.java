/*
 * Pairs a throttle log model with its recording object; the constructor creates both, so neither
 * field starts null.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

public class ThrottleReportDetail
{
    public ThrottleLogModle mLogModel;
    public ThrottleRecordingObject mRecordingObject;

    public ThrottleReportDetail()
    {
        mLogModel = new ThrottleLogModle();
        mRecordingObject = new ThrottleRecordingObject();
    }

}
