/*
 * Computes simple statistics over numeric input: integer and double sums and means, quartiles of a
 * list of doubles using exact BigDecimal arithmetic, and a fixed-length window of the most recent
 * values. The averaging methods call the matching sum overloads, and no method keeps state between
 * calls.
 */
package com.telsano.vehiclemgrui

import java.math.BigDecimal
import java.math.RoundingMode

object ArrayUtils {

    @JvmStatic
    fun avg(datas: IntArray): Int {
        // The integer sum wraps on overflow and the division truncates, so [1, 2] averages to 1;
        // an empty array yields 0.
        val sum = sum(datas)
        return if (datas.isEmpty()) {
            0
        } else {
            sum / datas.size
        }
    }

    @JvmStatic
    fun fourDivsion(param: List<Double>): Array<BigDecimal>? {
        // Fewer than four values gives null rather than quartiles.
        if (param.size < 4) return null

        val datas = Array(param.size) {
            BigDecimal.valueOf(param[it])
        }
        // Sorting the BigDecimal copies orders them by numeric value and leaves the caller's list
        // untouched.
        datas.sort()

        var firstScale: BigDecimal
        var secondScale: BigDecimal
        var thirdScale: BigDecimal

        if (datas.size % 2 == 0) {
            // Division by 4 always terminates, so divide() cannot throw here; for 8 values the
            // index is 2, giving Q1 = 0.25·d[1] + 0.75·d[2].
            val firstIndex = BigDecimal(datas.size).divide(BigDecimal("4")).toInt()
            firstScale = datas[firstIndex - 1].multiply(BigDecimal("0.25"))
                .add(datas[firstIndex].multiply(BigDecimal("0.75")))

            val secondIndex = datas.size / 2
            secondScale = datas[secondIndex].add(datas[secondIndex - 1]).divide(BigDecimal("2"))

            // For 8 values, (9·3)/4 = 6.75 truncates to 6, so Q3 = 0.75·d[5] + 0.25·d[6].
            val thirdIndex = BigDecimal((datas.size + 1) * 3).divide(BigDecimal("4")).toInt()
            thirdScale = datas[thirdIndex - 1].multiply(BigDecimal("0.75"))
                .add(datas[thirdIndex].multiply(BigDecimal("0.25")))
        } else {
            // Truncation picks indices 1, 2 and 3 for 5 values.
            val firstIndex = BigDecimal(datas.size).multiply(BigDecimal("0.25")).toInt()
            firstScale = datas[firstIndex]

            val secondIndex = BigDecimal(datas.size).multiply(BigDecimal("0.5")).toInt()
            secondScale = datas[secondIndex]

            val thirdIndex = BigDecimal(datas.size).multiply(BigDecimal("0.75")).toInt()
            thirdScale = datas[thirdIndex]
        }

        // Only the printed values are rounded; the unrounded quartiles are returned
        val firstScaled = firstScale.setScale(2,RoundingMode.HALF_UP)
        val secondScaled = secondScale.setScale(2,RoundingMode.HALF_UP)
        val thirdScaled = thirdScale.setScale(2,RoundingMode.HALF_UP)
        println("$firstScaled $secondScaled $thirdScaled")
        return arrayOf(firstScale, secondScale, thirdScale)
    }

    @JvmStatic
    fun sub(allVolume: List<Double>, num: Int):DoubleArray {
        // Keeps the last num values in their original order; with fewer values, they fill the
        // front and the remaining slots stay 0.0.
        val doubles = DoubleArray(num)
        if (allVolume.size < num) {
            for (i in allVolume.indices) {
                doubles[i] = allVolume[i]
            }
        } else {
            val skip = allVolume.size - num
            for (i in 0 until num) {
                doubles[i] = allVolume[skip + i]
            }
        }
        return doubles
    }

    @JvmStatic
    fun sum(datas: IntArray): Int {
        var sum = 0
        for (data in datas) {
            sum += data
        }
        return sum
    }

    @JvmStatic
    fun sum(datas: List<Double>):Double {
        var sum = 0.0
        for (data in datas) {
            sum += data
        }
        return sum
    }

    @JvmStatic
    fun avg(datas: List<Double>):Double {
        // An empty list gives 0.0 instead of NaN.
        return if (datas.isEmpty()) {
            0.0
        } else {
            sum(datas) / datas.size
        }
    }
}
