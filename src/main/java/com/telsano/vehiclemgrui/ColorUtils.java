/*
 * Maps an integer guide to one of seven colour slots and returns that slot either as a drawable
 * resource id or as a parsed colour int. Both lookups build the slot name with the same formatting
 * method and then test it for a digit, so one guide gives the drawable and the colour of the same
 * slot number.
 */
package com.telsano.vehiclemgrui;

import android.graphics.Color;

import androidx.annotation.IntRange;

import java.util.Locale;

public class ColorUtils {
    private static final int RANDOM_COLOR_START_RANGE = 0;
    /**
     * Besides bounding the annotations, this value is the modulus, so guides 0 and 7 both land on
     * slot 1 (0 % 7 + 1 = 7 % 7 + 1 = 1).
     */
    private static final int RANDOM_COLOR_END_RANGE = 7;

    public static int getCircleColorBgId(@IntRange(from = RANDOM_COLOR_START_RANGE, to = RANDOM_COLOR_END_RANGE) int colorGuide){

        String randomColorName = getRandomColorName(colorGuide);
        int randomColorIdId = R.drawable.random_color_one;
        // The name carries one slot number, so contains picks that slot; guide 1 gives
        // random_color_2 and takes the second branch.
        if (randomColorName.contains("1")) {
            randomColorIdId =  R.drawable.random_color_one;
        }else if (randomColorName.contains("2")) {
            randomColorIdId = R.drawable.random_color_two;
        }else if (randomColorName.contains("3")) {
            randomColorIdId =  R.drawable.random_color_three;
        }else if (randomColorName.contains("4")) {
            randomColorIdId = R.drawable.random_color_four;
        }else if (randomColorName.contains("5")) {
            randomColorIdId =  R.drawable.random_color_five;
        }else if (randomColorName.contains("6")) {
            randomColorIdId = R.drawable.random_color_six;
        }else if (randomColorName.contains("7")) {
            randomColorIdId = R.drawable.random_color_seven;
        }
        return randomColorIdId;
    }
    /**
     * Uses the same slot computation as getCircleColorBgId, but returns a colour int parsed from a
     * hex string.
     */
    public static int getRandomColor(@IntRange(from = RANDOM_COLOR_START_RANGE, to = RANDOM_COLOR_END_RANGE) int colorGuide) {
        //获取得到的颜色的名称
        String randomColorName = getRandomColorName(colorGuide);

        // The default equals slot one, and each later branch keeps the drawable order above.
        int color = Color.parseColor("#8a8a8a");
        if (randomColorName.contains("1")) {
            color = Color.parseColor("#8a8a8a");
        }else if (randomColorName.contains("2")) {
            color = Color.parseColor("#f7b54e");
        }else if (randomColorName.contains("3")) {
            color = Color.parseColor("#17c295");
        }else if (randomColorName.contains("4")) {
            color = Color.parseColor("#4da9eb");
        }else if (randomColorName.contains("5")) {
            color = Color.parseColor("#b38979");
        }else if (randomColorName.contains("6")) {
            color = Color.parseColor("#568aad");
        }else if (randomColorName.contains("7")) {
            color = Color.parseColor("#f2725e");
        }
        return color;
    }

    /**
     * 通过传过来的标志码指引，返回颜色的名称
     */
    public static String getRandomColorName(@IntRange(from = RANDOM_COLOR_START_RANGE, to = RANDOM_COLOR_END_RANGE) int colorGuide) {
        //示例：当得到的值为3，那么颜色将出现random_color_four
        return String.format(Locale.ROOT, "random_color_%d", Math.abs(colorGuide) % RANDOM_COLOR_END_RANGE + 1);
    }

}
