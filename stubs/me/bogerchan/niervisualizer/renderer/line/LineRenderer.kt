// Stands in for niervisualizer's LineRenderer (not served by the registries): the wave as a line across the area,
// its colour turning through the hues where cycleColor is set.
package me.bogerchan.niervisualizer.renderer.line

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import me.bogerchan.niervisualizer.renderer.IRenderer
import me.bogerchan.niervisualizer.renderer.cycledColor
import me.bogerchan.niervisualizer.renderer.waveLevels

class LineRenderer(private val cycleColor: Boolean) : IRenderer {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.parseColor("#1CBDD3")
    }

    override fun render(canvas: Canvas, drawArea: Rect, waveData: ByteArray, fftData: ByteArray) {
        val levels = waveLevels(waveData)
        if (levels.size < 2) return
        if (cycleColor) paint.color = cycledColor()
        val path = Path()
        val step = drawArea.width() / (levels.size - 1).toFloat()
        for (i in levels.indices) {
            val x = drawArea.left + i * step
            val y = drawArea.exactCenterY() - levels[i] * drawArea.height() / 2f
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, paint)
    }
}
