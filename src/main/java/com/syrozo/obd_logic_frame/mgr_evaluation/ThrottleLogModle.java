/*
 * Container for a throttle log. Each of its three lists starts out empty rather than null, so
 * callers can add to them at once.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

import java.util.ArrayList;
import java.util.List;

public class ThrottleLogModle
{
    public List<LogDetailModel> allLog = new ArrayList<>();
    public List<engine_speedModel> engine_speed = new ArrayList<>();
    public ArrayList<staticRpm> staticRpms = new ArrayList<>();

    /**
     * One row of RPM analysis; the boxed number and slope fields may be null, unlike the primitive
     * fields.
     */
    static public class staticRpm
    {
        public long timestamp;
        public Double number;
        public String time;         //时间
        public double  timeDiff;
        public int rpm;             //转速
        public Double slope;        //斜率
        public double slopeMovingAvg;
        public double slopeMovingAvgDiff;
    }

    public ThrottleLogModle()
    {

    }
}
