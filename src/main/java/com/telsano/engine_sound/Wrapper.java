/*
 * Declares the native functions of the engine_sound library; the static block loads that library
 * when the class initializes, before any native call can run.
 */
package com.telsano.engine_sound;

import android.content.Context;

public class Wrapper {
    public final static int ERROR_OK = 0;

    public native static int start(byte[] data, Context context);

    public native static int update_params(UpdateParams params, float time_passed_seconds);

    public native static int get_sample(int samples_to_do, int channels, float[] samples);

    /**
     * 关闭sdk。
     * @return 0 成功
     */
    public native static int stop();

    static {
        System.loadLibrary("engine_sound");
    }
}
