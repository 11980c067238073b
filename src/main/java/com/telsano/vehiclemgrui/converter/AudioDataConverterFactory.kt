/*
 * Chooses an audio data converter to match an AudioRecord's sample format, and also holds a fixed
 * table of visualizer renderer sets. getConverterByAudioRecord reads the record's audioFormat and
 * returns an 8-bit or 16-bit PCM converter built around that same record; it throws for any other
 * format, so callers must create the record with one of those two encodings first. The renderer
 * table is built once for each factory instance, and the converter lookup does not touch it. Each
 * inner array is one group of renderers, and the outer index selects a group.
 */
package com.telsano.vehiclemgrui.converter

import android.graphics.Color
import android.graphics.Paint
import android.media.AudioRecord
import android.view.animation.LinearInterpolator

import me.bogerchan.niervisualizer.renderer.IRenderer
import me.bogerchan.niervisualizer.renderer.circle.CircleBarRenderer
import me.bogerchan.niervisualizer.renderer.circle.CircleRenderer
import me.bogerchan.niervisualizer.renderer.circle.CircleSolidRenderer
import me.bogerchan.niervisualizer.renderer.circle.CircleWaveRenderer
import me.bogerchan.niervisualizer.renderer.columnar.ColumnarType1Renderer
import me.bogerchan.niervisualizer.renderer.columnar.ColumnarType2Renderer
import me.bogerchan.niervisualizer.renderer.columnar.ColumnarType3Renderer
import me.bogerchan.niervisualizer.renderer.columnar.ColumnarType4Renderer
import me.bogerchan.niervisualizer.renderer.line.LineRenderer
import me.bogerchan.niervisualizer.renderer.other.ArcStaticRenderer
import me.bogerchan.niervisualizer.util.NierAnimator

class AudioDataConverterFactory{

    /**
     * Eight groups: the first five hold one renderer each, and the sixth and seventh stack a
     * circle and a circle bar with a columnar or line renderer. The eighth layers three static
     * arcs, a solid circle, two circle bars and two circle waves. Every renderer object is created
     * here eagerly, so each factory owns its own instances.
     */
    val mRenderers: Array<Array<IRenderer>> = arrayOf(
            arrayOf(ColumnarType1Renderer()),
            arrayOf(ColumnarType2Renderer()),
            arrayOf(ColumnarType3Renderer()),
            arrayOf(ColumnarType4Renderer()),
            arrayOf(LineRenderer(true)),
            arrayOf(
                    CircleRenderer(true),
                    CircleBarRenderer(),
                    ColumnarType4Renderer()),
            arrayOf(
                    CircleRenderer(true),
                    CircleBarRenderer(),
                    LineRenderer(true)),
            arrayOf(
                    ArcStaticRenderer(
                            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#cfa9d0fd") }),
                    ArcStaticRenderer(
                            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#dad2eafe") },
                            0.83f, startAngle = -90f, sweepAngle = 225f),
                    ArcStaticRenderer(
                            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#7fa9d0fd") },
                            0.93f, 0.8f, -45f, 135f),
                    CircleSolidRenderer(
                            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#d2eafe") },
                            0.45f),
                    CircleBarRenderer(
                            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                this.strokeWidth = 4f
                                color = Color.parseColor("#efe3f2ff")
                            },
                            8,
                            CircleBarRenderer.Type.TYPE_A_AND_TYPE_B,
                            1f,
                            1f),
                    CircleBarRenderer(
                            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                this.strokeWidth = 5f
                                color = Color.parseColor("#e3f2ff")
                            },
                            8,
                            modulationStrength = 0.1f,
                            amplification = 1.2f),
                    CircleWaveRenderer(
                            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                this.strokeWidth = 6f
                                color = Color.parseColor("#ffffffff")
                            },
                            type = CircleWaveRenderer.Type.TYPE_B,
                            modulationStrength = 0.2f,
                            amplification = 1f,
                            animator = NierAnimator(LinearInterpolator(), 20000, 0f, -360f)),
                    CircleWaveRenderer(
                            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                this.strokeWidth = 6f
                                color = Color.parseColor("#7fcee7fe")
                            },
                            8,
                            CircleWaveRenderer.Type.TYPE_B,
                            0.2f,
                            1f,
                            NierAnimator(LinearInterpolator(), 20000, 0f, -360f)))
    )

    fun getConverterByAudioRecord(audioRecord : AudioRecord) : AbsAudioDataConverter{
        when(audioRecord.audioFormat){
            // 3 and 2 are the values of Android's AudioFormat.ENCODING_PCM_8BIT and
            // ENCODING_PCM_16BIT. Any other encoding, such as float PCM, falls to the else branch
            // and throws UnsupportedOperationException naming the format.
            3 ->{
                return PCM8BitAudioDataConverter(audioRecord)
            }
            2 ->{
                return PCM16BitAudioDataConverter(audioRecord)
            }
            else ->{
                throw UnsupportedOperationException("The audio format doesn't support now, audioFormat: ${audioRecord.audioFormat}")
            }
        }
    }
}
