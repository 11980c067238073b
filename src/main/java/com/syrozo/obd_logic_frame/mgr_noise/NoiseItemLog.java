package com.syrozo.obd_logic_frame.mgr_noise;

/**
 * All numeric fields start at zero, whether set explicitly or by default.
 */
public class NoiseItemLog {
    public  NoiseItemLog(){

    }
    public double e = 0.0;/** 发动机转速   */
    public double o;  /**  车速  */
    public double n = 0.0;/** 噪音值  */
    public double lat = 0.0;/** 纬度  */
    public double lon = 0.0;/** 经度  */
    public long t; //时间
}
