package com.obdevex.kids.utils;

import android.content.Context;
import android.graphics.Paint;

/**
 * Sizes in pixels: dp to px, and the height and width of text drawn with a Paint.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public static float getFontlength(Paint paint, String text) {
        return paint.measureText(text);
    }
}
