/*
 * Vertical layout that draws a 1px white line just above every child after the first.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

public class AutoAddDividerView extends LinearLayout {
    private final Paint paint;

    public AutoAddDividerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        // LinearLayout skips onDraw by default, so without this call the lines are never drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int childCount = getChildCount();
        for (int i = 1; i < childCount; i++) {
            // Half a pixel above the child's top places the line on the row between two children.
            float y = getChildAt(i).getTop() - 0.5f;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
