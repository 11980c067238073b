// Stands in for niervisualizer's NierVisualizerManager (not served by the registries): captures an audio session's
// wave and FFT with android.media.audiofx.Visualizer and hands each capture to the renderers, which draw it on the
// SurfaceView.
package me.bogerchan.niervisualizer

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.media.audiofx.Visualizer
import android.view.SurfaceView
import me.bogerchan.niervisualizer.renderer.IRenderer

class NierVisualizerManager {

    private var visualizer: Visualizer? = null
    private var surfaceView: SurfaceView? = null
    private var renderers: Array<IRenderer> = emptyArray()
    private var paused = false
    private var waveData = ByteArray(0)
    private var fftData = ByteArray(0)

    private val captureListener = object : Visualizer.OnDataCaptureListener {
        override fun onWaveFormDataCapture(v: Visualizer?, waveform: ByteArray?, samplingRate: Int) {
            if (waveform != null) waveData = waveform.copyOf()
            drawFrame()
        }

        override fun onFftDataCapture(v: Visualizer?, fft: ByteArray?, samplingRate: Int) {
            if (fft != null) fftData = fft.copyOf()
        }
    }

    /** Starts capturing the audio of the session; returns Visualizer.SUCCESS or the error code. */
    fun init(audioSession: Int): Int {
        visualizer?.release()
        val v = Visualizer(audioSession)
        v.captureSize = CAPTURE_SIZE
        v.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate(), true, true)
        visualizer = v
        return v.setEnabled(true)
    }

    /** Draws each capture on surfaceView with these renderers, in order. */
    fun start(surfaceView: SurfaceView, renderers: Array<IRenderer>) {
        this.surfaceView = surfaceView
        this.renderers = renderers
        paused = false
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun release() {
        visualizer?.let {
            it.enabled = false
            it.release()
        }
        visualizer = null
        surfaceView = null
    }

    private fun drawFrame() {
        if (paused) return
        val holder = surfaceView?.holder ?: return
        val canvas = holder.lockCanvas() ?: return
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            val area = Rect(0, 0, canvas.width, canvas.height)
            for (renderer in renderers) renderer.render(canvas, area, waveData, fftData)
        } finally {
            holder.unlockCanvasAndPost(canvas)
        }
    }

    private companion object {
        /** Samples a capture: a power of two within every device's capture size range (128 to 1024). */
        const val CAPTURE_SIZE = 512
    }
}
