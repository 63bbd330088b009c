/*
 * Estimates calories and distance from height, weight and step count, each truncated to one
 * decimal.
 */
package com.obdevex.kids.utils;

public class PedometerUtils {
    public static float getCalorie(int height, int weight, int step) {
        if (step == 0) return 0;
        int v = (int) ((height * 0.53f + weight * 0.58f + step * 0.04f - 135) * 10);
        float calorie = v / 10f;
        return calorie > 0 ? calorie : 0.1f;
    }

    /**
     * Stride scales with height in three bands; height 160 with 10000 steps gives 160*10000*11/28
     * ≈ 628571, plus 160/7 ≈ 22.9, then /100000 = 6.28, truncated to 6.2.
     */
    public static float getDistance(float height, int step) {
        if (step == 0) return 0;
        float distance;
        if (height < 154) {
            distance = height * step * 16f / 42f;
        } else if (height > 174) {
            distance = height * step * 17f / 42f;
        } else {
            distance = height * step * 11f / 28f;
        }
        distance += height / 7f;
        return (int) ((distance / 100000) * 10) / 10f;
    }
}
