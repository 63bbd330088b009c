/*
 * A bar chart of seven daily step counts, with a label under each bar and a date line centred at
 * the bottom. setData stores the values and redraws, and onSizeChanged sizes the bars from the
 * view's size. Nothing is drawn until setData has been called. After that, steps and labels must
 * each have at least seven entries and datetime must not be null. The seventh bar and its label
 * use the pink selected colour, and the others use the primary and dark gray colours.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.DensityUtil;

public class PedometerChart extends View {

    private Paint paint;

    private int[] steps;
    private String[] labels;
    private String datetime;

    private float itemHeight;
    private float itemWidth;
    private int itemMargin;

    private int textHeight;
    private Paint textPaint;
    private int labelMargin;

    private int labelColor;
    private int selectedColor;
    private int columnColor;
    private int datetimeColor;

    public PedometerChart(Context context) {
        this(context, null);
    }

    public PedometerChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PedometerChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textHeight = DensityUtil.dip2px(context, 50);
        itemMargin = DensityUtil.dip2px(context, 5);
        labelMargin = DensityUtil.dip2px(context, 20);
        labelColor = ContextCompat.getColor(context, R.color.darkGray);
        datetimeColor = ContextCompat.getColor(context, R.color.gray);
        columnColor = ContextCompat.getColor(context, R.color.colorPrimary);
        selectedColor = Color.rgb(238, 93, 143);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtil.dip2px(context, 13));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bottom 50dp is kept free for the labels and the date line; bars use the rest.
        itemHeight = h - textHeight;
        // Seven bars share the width with six gaps between them; e.g. width 700 and margin 10 give
        // (700 - 60) / 7 ≈ 91.4 per bar.
        itemWidth = (w - itemMargin * 6) / 7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (steps == null) {
            return;
        }

        // Each bar is drawn at x = 0 and the canvas is then shifted one bar plus a gap; restore
        // undoes the shifts before the date is drawn.
        canvas.save();
        for (int i = 0; i < 7; i++) {
            float h = countToProgress(steps[i]) * itemHeight;
            if (i != 6) {
                paint.setColor(columnColor);
                textPaint.setColor(labelColor);
            } else {
                paint.setColor(selectedColor);
                textPaint.setColor(selectedColor);
            }
            canvas.drawRect(0, itemHeight - h, itemWidth, itemHeight, paint);
            // Centre alignment on textPaint puts the label's middle under the bar's middle, with
            // the baseline labelMargin below the bar's bottom.
            canvas.drawText(labels[i], itemWidth / 2, itemHeight + labelMargin, textPaint);
            canvas.translate(itemWidth + itemMargin, 0);
        }
        canvas.restore();

        textPaint.setColor(datetimeColor);
        // The date uses the same paint as the labels, now in the date colour, and is centred
        // across the full width near the bottom edge.
        canvas.drawText(datetime, getWidth() / 2, getHeight() - DensityUtil.getFontHeight(textPaint) / 3f, textPaint);
    }

    public void setData(int[] steps, String[] labels, String datetime) {
        this.steps = steps;
        this.labels = labels;
        this.datetime = datetime;
        invalidate();
    }

    /**
     * Maps steps to a 0 to 1 bar fraction with 10000 as full height: 2500 gives 0.25, 12000 gives
     * 1, and 0 or a negative count gives 0.
     */
    private float countToProgress(int step) {
        if (step <= 0) {
            return 0;
        } else if (step >= 10000) {
            return 1;
        }
        return step / 10000f;
    }
}
