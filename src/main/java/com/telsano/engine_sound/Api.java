/*
 * Static entry point to the native engine-sound code. getCarList names the engine assets, start
 * reads one asset fully into memory and hands its bytes to Wrapper.start, and the other methods
 * forward directly to Wrapper.
 */
package com.telsano.engine_sound;

import android.content.Context;

import com.telsano.engine_sound.ex.CarNotFound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Api {
    /**
     * Set true on entry to start, before the asset is opened, so it is already true even when
     * CarNotFound is thrown.
     */
    public static boolean isStart;
    public static String[] getCarList(Context context) {
        try {
            // Lists only the 44100 folder, whatever sample rate start is later given; a file
            // v8.bytes is returned as v8, and null is returned if listing fails.
            String[] carSet = context.getAssets().list("engines/44100");
            for (int i=0;i<carSet.length;++i) {
                carSet[i]=carSet[i].replace(".bytes","");
            }
            return carSet;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int get_sample(int samples_to_do, int channels, float[] samples)
    {
        return Wrapper.get_sample(samples_to_do,channels,samples);
    }

    public static int start(Context context,String car,int sample_rate) throws CarNotFound
    {
        isStart = true;
        InputStream is = null;
        try {
            is = context.getAssets().open("engines/"+sample_rate+"/"+car+".bytes");
        } catch (IOException e) {
            throw new CarNotFound();
        }

        byte[] buf = new byte[8192];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while (true) {
            try {
                if (!((len = is.read(buf)) != -1))
                    break;
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.write(buf, 0, len);
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Wrapper.start(bos.toByteArray(),context.getApplicationContext());
    }
    public static int stop()
    {
        return Wrapper.stop();
    }
    public static int update_params(UpdateParams params,float time_passed_seconds)
    {
        return Wrapper.update_params(params,time_passed_seconds);
    }

}
