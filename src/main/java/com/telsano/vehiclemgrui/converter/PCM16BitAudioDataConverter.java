package com.telsano.vehiclemgrui.converter;

import android.media.AudioRecord;

/**
 * Reads 16-bit PCM and keeps each sample's high byte, shifted to the visualizer's unsigned
 * wave form (silence is 128).
 */
public class PCM16BitAudioDataConverter extends AbsAudioDataConverter {
    private short[] mSamples;

    public PCM16BitAudioDataConverter(AudioRecord audioRecord) {
        super(audioRecord);
    }

    @Override
    public void convertWaveDataTo(byte[] buffer) {
        if (mSamples == null || mSamples.length != buffer.length) {
            mSamples = new short[buffer.length];
        }
        int count = getAudioRecord().read(mSamples, 0, mSamples.length);
        for (int i = 0; i < count; i++) {
            buffer[i] = (byte) ((mSamples[i] >> 8) + 128);
        }
    }
}
