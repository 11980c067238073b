/*
 * One time-stamped engine speed reading with a number and an optional slope. Constructors without
 * a slope argument leave slope null; the empty constructor also leaves engine_speed at 0.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

public class engine_speedModel
{
    public String time;
    public int engine_speed;
    public Double number;
    public Double slope;

    public engine_speedModel(String t,int a,Double n)
    {
        time = t;
        engine_speed = a;
        number = n;
    }

    public engine_speedModel(String t,int a,Double n,Double s)
    {
        time = t;
        engine_speed = a;
        number = n;
        slope = s;
    }

    public engine_speedModel()
    {

    }
}
