/*
 * Base for converters that fill a byte buffer with wave data, keeping the AudioRecord and its
 * lazily computed minimum buffer size.
 */
package com.telsano.vehiclemgrui.converter

import android.media.AudioRecord

abstract class AbsAudioDataConverter(val audioRecord: AudioRecord){

    val minBufferSize by lazy { AudioRecord.getMinBufferSize(audioRecord.sampleRate ,
        audioRecord.channelConfiguration,audioRecord.audioFormat) }

    abstract fun convertWaveDataTo(buffer: ByteArray)
}
