package com.telsano.vehiclemgrui.ui_activity.warn;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * Measures the microphone's sound level with a MediaRecorder whose output is thrown away, and
 * reports it in decibels to one callback every SPACE milliseconds until stopRecord.
 */
public class MediaRecorderDemo {

    public interface NoiseValueUpdateCallback {
        void onUpdateNoiseValue(double volume);
    }

    private static final int SPACE = 100;
    private final NoiseValueUpdateCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mMediaRecorder;

    private final Runnable mUpdateMicStatus = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    public MediaRecorderDemo(NoiseValueUpdateCallback callback) {
        mCallback = callback;
    }

    public void startRecord() {
        if (mMediaRecorder != null) {
            return;
        }
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mMediaRecorder.setOutputFile("/dev/null");
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            updateMicStatus();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public void stopRecord() {
        mHandler.removeCallbacks(mUpdateMicStatus);
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    /**
     * The peak amplitude since the last call, as decibels over an amplitude of 1: 20 * log10(peak).
     * A peak of 0 or 1 reads as 0 dB.
     */
    private void updateMicStatus() {
        if (mMediaRecorder == null) {
            return;
        }
        double ratio = mMediaRecorder.getMaxAmplitude();
        double db = 0;
        if (ratio > 1) {
            db = 20 * Math.log10(ratio);
        }
        mCallback.onUpdateNoiseValue(db);
        mHandler.postDelayed(mUpdateMicStatus, SPACE);
    }
}
