package com.telsano.vehiclemgrui.converter;

import android.media.AudioRecord;

/**
 * 8-bit PCM is already the visualizer's unsigned wave form, so the samples are read as they are.
 */
public class PCM8BitAudioDataConverter extends AbsAudioDataConverter {

    public PCM8BitAudioDataConverter(AudioRecord audioRecord) {
        super(audioRecord);
    }

    @Override
    public void convertWaveDataTo(byte[] buffer) {
        getAudioRecord().read(buffer, 0, buffer.length);
    }
}
