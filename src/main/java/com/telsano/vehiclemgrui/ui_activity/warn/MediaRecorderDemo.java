package com.telsano.vehiclemgrui.ui_activity.warn;
// TEST SCAFFOLD (shadow only)
public class MediaRecorderDemo {
    public interface NoiseValueUpdateCallback { void onUpdateNoiseValue(double noiseValue); }
    public MediaRecorderDemo(NoiseValueUpdateCallback cb) {}
    public boolean startRecord() { return false; }
    public boolean stopRecord() { return false; }
    public static boolean startRecord(Object o) { return false; }
}
