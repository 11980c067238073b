/*
 * Accumulates fuel statistics for a period: its time bounds, distance, dynamic and static
 * durations, fuel use and cost. Clear resets the sample to its freshly built state. mergeFrom
 * folds another sample in by widening the time range and adding the counters, so summing many
 * samples starts from a cleared one.
 */
package com.syrozo.obd_logic_frame.mgr_fuel;

import java.io.Serializable;
import java.util.Date;

public class OLFuelGasSample implements Serializable {
    private static final long serialVersionUID = -7867420265850322982L;

    public Date beginTime = null;      // 起始时间
    public Date endTime = null;        // 结束时间
    public int distance = 0;           // 里程
    public int dynamicTime = 0;        // 动态时间
    public int staticTime = 0;         // 静态时间
    public float dynamicGasUse = 0.0f; // 动态油耗
    public float staticGasUse = 0.0f;  // 静态油耗
    public float dynamicGasSpend = 0.0f; // 动态花费
    public float staticGasSpend = 0.0f;  // 静态花费
    
    public void Clear() {
        beginTime = null;
        endTime = null;
        distance = 0;
        dynamicTime = 0;
        staticTime = 0;
        dynamicGasUse = 0.0f;
        staticGasUse = 0.0f;
        dynamicGasSpend = 0.0f;
        staticGasSpend = 0.0f;
    }
    
    /**
     * Each step sits in its own try block, so a failure in one step does not stop the others.
     * Example: an own beginTime of 10:00 and a sample beginTime of 09:00 give 09:00. A null
     * sample.beginTime against a set beginTime throws inside the try and keeps the current value.
     * A null sample changes nothing.
     */
    public void mergeFrom(OLFuelGasSample sample) {
        // 合并起始时间取小
        try {
            if (null == beginTime) {
                beginTime = sample.beginTime;
            } else {
                beginTime = (beginTime.getTime() > sample.beginTime.getTime()) ? sample.beginTime : beginTime;
            }
        } catch (Exception err) {
        }
        
        // 合并结束时间取大
        try {
            if (null == endTime) {
                endTime = sample.endTime;
            } else {
                endTime = (endTime.getTime() > sample.endTime.getTime()) ? endTime : sample.endTime;
            }            
        } catch (Exception err) {
        }
        
        // Plain additions; the int totals wrap on overflow without an exception, so the catch here
        // only matters for a null sample.
        try {
            distance += sample.distance;
            dynamicTime += sample.dynamicTime;
            staticTime += sample.staticTime;
            dynamicGasUse += sample.dynamicGasUse;
            staticGasUse += sample.staticGasUse;
            dynamicGasSpend += sample.dynamicGasSpend;
            staticGasSpend += sample.staticGasSpend;
        } catch (Exception err) {
        }
    }    
}
