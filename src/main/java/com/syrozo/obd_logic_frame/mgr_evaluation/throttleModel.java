/*
 * Time-stamped throttle position sample with a number; the empty constructor leaves time and
 * number null and the position at 0.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

public class throttleModel
{
    public String time;
    public float throttle_position;
    public Double number;

    public throttleModel(String t,float a,Double n)
    {
        time = t;
        throttle_position = a;
        number = n;
    }

    public throttleModel()
    {

    }
}
