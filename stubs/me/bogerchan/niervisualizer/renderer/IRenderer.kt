// Stands in for niervisualizer's IRenderer (not served by the registries): draws one frame of captured audio.
package me.bogerchan.niervisualizer.renderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock

interface IRenderer {

    /**
     * Draws a frame into drawArea from the latest capture: waveData holds unsigned 8-bit samples
     * (128 is silence), fftData pairs of real and imaginary parts.
     */
    fun render(canvas: Canvas, drawArea: Rect, waveData: ByteArray, fftData: ByteArray)
}

/** The wave's samples between -1 and 1. */
internal fun waveLevels(waveData: ByteArray): FloatArray =
    FloatArray(waveData.size) { ((waveData[it].toInt() and 0xff) - 128) / 128f }

/** The loudness of count frequency bands between 0 and 1, lowest band first. */
internal fun fftMagnitudes(fftData: ByteArray, count: Int): FloatArray {
    val bins = fftData.size / 2
    val result = FloatArray(count)
    if (bins < 2 || count <= 0) return result
    for (i in 0 until count) {
        val k = 1 + i * (bins - 1) / count
        val re = fftData[2 * k].toFloat()
        val im = fftData[2 * k + 1].toFloat()
        result[i] = (Math.hypot(re.toDouble(), im.toDouble()) / 181.0).toFloat().coerceIn(0f, 1f)
    }
    return result
}

/** The average loudness of the wave between 0 and 1. */
internal fun waveVolume(waveData: ByteArray): Float {
    if (waveData.isEmpty()) return 0f
    return waveLevels(waveData).map { Math.abs(it) }.average().toFloat()
}

/** A colour that turns once through the hues every 7.2 seconds. */
internal fun cycledColor(): Int =
    Color.HSVToColor(floatArrayOf((SystemClock.uptimeMillis() / 20 % 360).toFloat(), 0.6f, 1f))
