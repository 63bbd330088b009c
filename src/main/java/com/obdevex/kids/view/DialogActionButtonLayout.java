/*
 * Horizontal row that draws a divider along its top edge and vertical dividers that split its
 * width into equal slices, one slice per child.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdevex.kids.R;

public class DialogActionButtonLayout extends LinearLayout {
    private Paint paint;

    public DialogActionButtonLayout(Context context) {
        this(context, null);
    }

    public DialogActionButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogActionButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Needed so that LinearLayout calls onDraw at all.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setColor(ContextCompat.getColor(context, R.color.dividerColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float y = 0.5f;
        canvas.drawLine(0, y, width, y, paint);

        int childCount = getChildCount();
        // With no children only the top line is drawn, which also avoids dividing by zero below.
        if (childCount == 0) {
            return;
        }
        // Slices assume equal-width children. For example, width 301 with 3 children gives
        // eachWidth 100 and lines at x 100 and 200.
        int eachWidth = width / childCount;
        for (int i = 1; i < childCount; i++) {
            float x = eachWidth * i;
            canvas.drawLine(x, 0, x, height, paint);
        }
    }
}
