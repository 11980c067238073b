// Stands in for niervisualizer's columnar renderers (not served by the registries): the frequency bands as columns,
// rising (type 1), mirrored about the middle (type 2), hanging (type 3), or as stacks of blocks (type 4).
package me.bogerchan.niervisualizer.renderer.columnar

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import me.bogerchan.niervisualizer.renderer.IRenderer
import me.bogerchan.niervisualizer.renderer.fftMagnitudes

abstract class ColumnarRenderer(color: Int) : IRenderer {

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    override fun render(canvas: Canvas, drawArea: Rect, waveData: ByteArray, fftData: ByteArray) {
        val levels = fftMagnitudes(fftData, COLUMNS)
        val width = drawArea.width() / COLUMNS.toFloat()
        for (i in levels.indices) {
            val left = drawArea.left + i * width + width * 0.15f
            drawColumn(canvas, drawArea, left, left + width * 0.7f, levels[i])
        }
    }

    /** Draws the column between left and right for a band of the given level (0 to 1). */
    protected abstract fun drawColumn(canvas: Canvas, area: Rect, left: Float, right: Float, level: Float)

    companion object {
        const val COLUMNS = 32
    }
}

class ColumnarType1Renderer : ColumnarRenderer(Color.parseColor("#1CBDD3")) {
    override fun drawColumn(canvas: Canvas, area: Rect, left: Float, right: Float, level: Float) {
        canvas.drawRect(left, area.bottom - level * area.height(), right, area.bottom.toFloat(), paint)
    }
}

class ColumnarType2Renderer : ColumnarRenderer(Color.parseColor("#92D050")) {
    override fun drawColumn(canvas: Canvas, area: Rect, left: Float, right: Float, level: Float) {
        val half = level * area.height() / 2f
        canvas.drawRect(left, area.exactCenterY() - half, right, area.exactCenterY() + half, paint)
    }
}

class ColumnarType3Renderer : ColumnarRenderer(Color.parseColor("#EF476F")) {
    override fun drawColumn(canvas: Canvas, area: Rect, left: Float, right: Float, level: Float) {
        canvas.drawRect(left, area.top.toFloat(), right, area.top + level * area.height(), paint)
    }
}

class ColumnarType4Renderer : ColumnarRenderer(Color.parseColor("#FFD166")) {
    override fun drawColumn(canvas: Canvas, area: Rect, left: Float, right: Float, level: Float) {
        val block = area.height() / BLOCKS.toFloat()
        val lit = Math.round(level * BLOCKS)
        for (b in 0 until lit) {
            val bottom = area.bottom - b * block
            canvas.drawRect(left, bottom - block * 0.7f, right, bottom, paint)
        }
    }

    private companion object {
        const val BLOCKS = 16
    }
}
