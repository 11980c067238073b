// Stands in for niervisualizer's NierAnimator (not served by the registries): a value that runs from `from` to
// `to` over duration milliseconds along the interpolator, over and over.
package me.bogerchan.niervisualizer.util

import android.os.SystemClock
import android.view.animation.Interpolator

class NierAnimator(private val interpolator: Interpolator, private val duration: Int,
                   private val from: Float, private val to: Float) {

    private var startTime = -1L

    fun computeCurrentValue(): Float {
        val now = SystemClock.uptimeMillis()
        if (startTime < 0) startTime = now
        val fraction = ((now - startTime) % duration.coerceAtLeast(1)).toFloat() / duration.coerceAtLeast(1)
        return from + (to - from) * interpolator.getInterpolation(fraction)
    }
}
