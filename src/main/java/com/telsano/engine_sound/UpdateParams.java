/*
 * Mutable bundle of engine parameters passed to the native update_params; @Keep preserves its
 * members through code shrinking, and the constructor sets defaults.
 */
package com.telsano.engine_sound;

import androidx.annotation.Keep;

@Keep
public class UpdateParams {
    public float volume;
    public float throttle;
    public float velocity;
    public int gear;
    public float pitch;
    public float rpm;
    public int shifting;
    public UpdateParams()
    {
        //设置默认参数
        volume = 0.8f;
        throttle = 1.0f;
        velocity = 0;
        gear = 3;
        pitch = 1.0f;
        rpm = 0;
        shifting = 1;

    }

}
