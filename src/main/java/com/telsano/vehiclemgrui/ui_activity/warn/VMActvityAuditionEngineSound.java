/*
 * onCreate fills the shared engine-sound layout with the car's name and icon and hides its
 * progress area. It then starts a background thread that runs play, and posts mStop for 30 s
 * later. play starts the sound engine and streams its mono float samples at 44100 Hz into an
 * AudioTrack. As time passes each recorded point, play feeds that point's rpm to the engine. The
 * running flag, cleared in onDestroy, is what ends the thread; the exit button and mStop both lead
 * there through finish.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsano.engine_sound.Api;
import com.telsano.engine_sound.UpdateParams;
import com.telsano.engine_sound.ex.CarNotFound;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Audition of one car's engine sound without the vehicle: the sound engine follows the recorded
 * rpm trace (asset rpm.txt, lines "time:rpm" with the time in ms) for 30 s, then the screen
 * closes. It takes the extras engineSound, car_name and car_icon, like VMActvityEngineSound.
 */
public class VMActvityAuditionEngineSound extends BaseActivity {
    private static final long AUDITION_MILLIS = 30000;
    private final UpdateParams params = new UpdateParams();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the main thread writes it and the playback thread's loop reads it.
     */
    private volatile boolean running = false;
    private String mEngineSound;

    private final Runnable mStop = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vmactvity_engine_sound);
        Intent intent = getIntent();
        mEngineSound = intent.getStringExtra("engineSound");
        ((ImageView) findViewById(R.id.whiteCar)).setImageResource(intent.getIntExtra("car_icon", R.drawable.car_aodir8));
        ((TextView) findViewById(R.id.car_Type)).setText(intent.getStringExtra("car_name"));
        findViewById(R.id.fl_progress).setVisibility(View.GONE);
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }).start();
        // Whichever comes first, the exit button or this timer, finishes the activity.
        mHandler.postDelayed(mStop, AUDITION_MILLIS);
    }

    @Override
    public void onDestroy() {
        // The loop sees this after its current blocking write and then stops the player and the
        // engine.
        running = false;
        // A timer still pending would otherwise call finish after the screen is gone.
        mHandler.removeCallbacks(mStop);
        super.onDestroy();
    }

    private void play() {
        try {
            // If the engine has no such car, the thread returns before any AudioTrack exists, and
            // the screen stays silent until it is closed.
            Api.start(this, mEngineSound, 44100);
        } catch (CarNotFound carNotFound) {
            carNotFound.printStackTrace();
            return;
        }
        List<long[]> trace = readTrace();
        // The track's buffer is the smallest the platform allows for mono float PCM at this rate.
        int minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_FLOAT);
        AudioTrack player = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
                        .setSampleRate(44100)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build())
                .setBufferSizeInBytes(minBufferSize)
                .build();
        player.play();
        // Each pass fetches 1024 samples, about 23 ms at 44100 Hz, and the blocking write paces
        // the loop to real time.
        float[] data = new float[1024];
        long begin = System.currentTimeMillis();
        int next = 0;
        while (running) {
            // Every trace line whose time has passed sets the rpm, as a fraction of 4500 rpm.
            long elapsed = System.currentTimeMillis() - begin;
            // Trace points are applied in file order, each once its time has passed: "1200:2250"
            // sets rpm to 0.5 once 1200 ms have elapsed. Points that fall behind in a slow pass
            // are all applied together in the next.
            while (next < trace.size() && trace.get(next)[0] <= elapsed) {
                params.rpm = trace.get(next)[1] / 4500.0f;
                Api.update_params(params, 0.2f);
                next++;
            }
            // A return of -1 ends playback early, through the same cleanup as a cleared flag.
            if (Api.get_sample(player.getChannelCount(), player.getSampleRate(), data) == -1) {
                break;
            }
            player.write(data, 0, data.length, AudioTrack.WRITE_BLOCKING);
        }
        // Reached on either exit of the loop, so the track and the engine are always released once
        // play has got this far.
        player.stop();
        player.release();
        Api.stop();
    }

    private List<long[]> readTrace() {
        List<long[]> trace = new ArrayList<>();
        // The asset stream is closed by try-with-resources, also when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("rpm.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.split(":");
                // Lines that do not split into exactly two fields are skipped. The rpm field goes
                // through VMActivityGarage.replaceBlank before parsing.
                if (columns.length == 2) {
                    trace.add(new long[]{Long.parseLong(columns[0].trim()), Long.parseLong(VMActivityGarage.replaceBlank(columns[1]))});
                }
            }
        } catch (IOException e) {
            // After a read error, the lines read so far are kept. An empty trace leaves the rpm
            // parameter as it was, never updated.
            e.printStackTrace();
        }
        return trace;
    }
}
