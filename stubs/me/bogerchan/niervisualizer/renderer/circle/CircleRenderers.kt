// Stands in for niervisualizer's circle renderers (not served by the registries): the wave round a circle, the
// frequency bands as bars round a circle, a solid circle, and a turning closed wave round a circle.
package me.bogerchan.niervisualizer.renderer.circle

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.view.animation.LinearInterpolator
import me.bogerchan.niervisualizer.renderer.IRenderer
import me.bogerchan.niervisualizer.renderer.cycledColor
import me.bogerchan.niervisualizer.renderer.fftMagnitudes
import me.bogerchan.niervisualizer.renderer.waveLevels
import me.bogerchan.niervisualizer.renderer.waveVolume
import me.bogerchan.niervisualizer.util.NierAnimator

private fun halfSize(area: Rect) = Math.min(area.width(), area.height()) / 2f

/** The wave drawn round a circle; its colour turns through the hues where cycleColor is set. */
class CircleRenderer(private val cycleColor: Boolean) : IRenderer {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.parseColor("#92D050")
    }

    override fun render(canvas: Canvas, drawArea: Rect, waveData: ByteArray, fftData: ByteArray) {
        val levels = waveLevels(waveData)
        if (levels.isEmpty()) return
        if (cycleColor) paint.color = cycledColor()
        val base = halfSize(drawArea) * 0.5f
        val path = Path()
        for (i in levels.indices) {
            val angle = 2 * Math.PI * i / levels.size
            val r = base + levels[i] * base * 0.5f
            val x = drawArea.exactCenterX() + (Math.cos(angle) * r).toFloat()
            val y = drawArea.exactCenterY() + (Math.sin(angle) * r).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        canvas.drawPath(path, paint)
    }
}

/**
 * Bars round a circle, one for every divisions-th frequency band: outwards (TYPE_A), inwards (TYPE_B) or both.
 * The circle swells with the volume by modulationStrength; amplification lengthens the bars.
 */
class CircleBarRenderer(
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 4f
        color = Color.parseColor("#1CBDD3")
    },
    private val divisions: Int = 4,
    private val type: Type = Type.TYPE_A,
    private val modulationStrength: Float = 0.4f,
    private val amplification: Float = 1f
) : IRenderer {

    enum class Type { TYPE_A, TYPE_B, TYPE_A_AND_TYPE_B }

    override fun render(canvas: Canvas, drawArea: Rect, waveData: ByteArray, fftData: ByteArray) {
        val bars = (fftData.size / 2 / divisions.coerceAtLeast(1)).coerceAtMost(180)
        if (bars <= 0) return
        val levels = fftMagnitudes(fftData, bars)
        val half = halfSize(drawArea)
        val base = half * 0.55f * (1f + modulationStrength * waveVolume(waveData))
        for (i in 0 until bars) {
            val angle = 2 * Math.PI * i / bars
            val cos = Math.cos(angle).toFloat()
            val sin = Math.sin(angle).toFloat()
            val length = levels[i] * amplification * half * 0.4f
            val outer = if (type == Type.TYPE_B) base else base + length
            val inner = if (type == Type.TYPE_A) base else base - length
            canvas.drawLine(drawArea.exactCenterX() + cos * inner, drawArea.exactCenterY() + sin * inner,
                drawArea.exactCenterX() + cos * outer, drawArea.exactCenterY() + sin * outer, paint)
        }
    }
}

/** A filled circle of radiusRatio of the area's half size. */
class CircleSolidRenderer(
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY },
    private val radiusRatio: Float = 0.5f
) : IRenderer {

    override fun render(canvas: Canvas, drawArea: Rect, waveData: ByteArray, fftData: ByteArray) {
        canvas.drawCircle(drawArea.exactCenterX(), drawArea.exactCenterY(), halfSize(drawArea) * radiusRatio, paint)
    }
}

/**
 * A closed wave round a circle from every divisions-th sample, bulging outwards only (TYPE_A) or both ways
 * (TYPE_B), turned by the animator's angle. The circle swells with the volume by modulationStrength;
 * amplification deepens the wave.
 */
class CircleWaveRenderer(
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    },
    private val divisions: Int = 4,
    private val type: Type = Type.TYPE_A,
    private val modulationStrength: Float = 0.4f,
    private val amplification: Float = 1f,
    private val animator: NierAnimator = NierAnimator(LinearInterpolator(), 20000, 0f, 360f)
) : IRenderer {

    enum class Type { TYPE_A, TYPE_B }

    override fun render(canvas: Canvas, drawArea: Rect, waveData: ByteArray, fftData: ByteArray) {
        val levels = waveLevels(waveData)
        val points = levels.size / divisions.coerceAtLeast(1)
        if (points < 3) return
        val half = halfSize(drawArea)
        val base = half * 0.6f * (1f + modulationStrength * waveVolume(waveData))
        val turn = Math.toRadians(animator.computeCurrentValue().toDouble())
        val path = Path()
        for (i in 0 until points) {
            val level = levels[i * divisions.coerceAtLeast(1)]
            val offset = (if (type == Type.TYPE_A) Math.abs(level) else level) * amplification * half * 0.25f
            val angle = turn + 2 * Math.PI * i / points
            val x = drawArea.exactCenterX() + (Math.cos(angle) * (base + offset)).toFloat()
            val y = drawArea.exactCenterY() + (Math.sin(angle) * (base + offset)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        canvas.drawPath(path, paint)
    }
}
