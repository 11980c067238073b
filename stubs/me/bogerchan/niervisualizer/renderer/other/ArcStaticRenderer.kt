// Stands in for niervisualizer's ArcStaticRenderer (not served by the registries): a still ring sector from
// startAngle over sweepAngle, between innerRadiusRatio and radiusRatio of the area's half size.
package me.bogerchan.niervisualizer.renderer.other

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import me.bogerchan.niervisualizer.renderer.IRenderer

class ArcStaticRenderer(
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY },
    private val radiusRatio: Float = 1f,
    private val innerRadiusRatio: Float = 0.9f,
    private val startAngle: Float = 0f,
    private val sweepAngle: Float = 360f
) : IRenderer {

    override fun render(canvas: Canvas, drawArea: Rect, waveData: ByteArray, fftData: ByteArray) {
        val half = Math.min(drawArea.width(), drawArea.height()) / 2f
        val cx = drawArea.exactCenterX()
        val cy = drawArea.exactCenterY()
        val outer = half * radiusRatio
        val inner = outer * innerRadiusRatio
        val path = Path()
        path.arcTo(RectF(cx - outer, cy - outer, cx + outer, cy + outer), startAngle, sweepAngle)
        path.arcTo(RectF(cx - inner, cy - inner, cx + inner, cy + inner), startAngle + sweepAngle, -sweepAngle)
        path.close()
        canvas.drawPath(path, paint)
    }
}
