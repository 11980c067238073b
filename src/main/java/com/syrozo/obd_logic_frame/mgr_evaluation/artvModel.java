/*
 * One time-stamped atrv sample with a number and an optional slope. The three-argument constructor
 * leaves slope null, and the empty constructor leaves every field null.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

public class artvModel
{
    public String time;
    public Double atrv;
    public Double number;
    public Double slope;

    public artvModel(String t,Double a,Double n)
    {
        time = t;
        atrv = a;
        number = n;
    }

    public artvModel()
    {

    }

    public artvModel(String t,Double a,Double n,Double s)
    {
        time = t;
        atrv = a;
        number = n;
        slope = s;
    }
}
