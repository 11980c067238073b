/*
 * One time-stamped computational load reading with a number and an optional slope. Constructors
 * without a slope argument leave slope null; the no-argument constructor also leaves time and
 * number null and the load at 0.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

public class computationalLoadModel
{
    public String time;
    public float computationalLoad;
    public Double number;
    public Double slope;

    public computationalLoadModel(String t,float a,Double n)
    {
        time = t;
        computationalLoad = a;
        number = n;
    }

    public computationalLoadModel(String t,float a,Double n,Double s)
    {
        time = t;
        computationalLoad = a;
        number = n;
        slope = s;
    }

    public computationalLoadModel()
    {

    }
}
