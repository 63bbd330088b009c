/*
 * Draws a "current/total" counter as two white text runs. The current number is left-aligned at x
 * = 0 with the larger paint, and "/total" is right-aligned at the view's right edge with the
 * smaller paint, both on the bottom edge as baseline. onMeasure sizes the view from the widths of
 * both strings, so setData checks whether either string's length changed. If so it requests a new
 * layout; otherwise a redraw is enough. For example, going from 9 to 10 changes "9" to "10", so
 * the view is measured again.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obdevex.kids.utils.DensityUtil;

public class TerminalIndicator extends View {

    /**
     * 当前位置文本
     */
    private String current = "0";

    /**
     * 总数文本
     */
    private String total = "/0";

    /**
     * 当前位置画笔
     */
    private Paint currentPositionPaint;

    /**
     * 数量画笔
     */
    private Paint totalCountPaint;

    public TerminalIndicator(Context context) {
        this(context, null);
    }

    public TerminalIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TerminalIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        currentPositionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPositionPaint.setTextSize(DensityUtil.dip2px(context, 16.f));
        currentPositionPaint.setColor(Color.WHITE);
        totalCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        totalCountPaint.setTextSize(DensityUtil.dip2px(context, 14.f));
        totalCountPaint.setColor(Color.WHITE);
        // Right alignment makes drawText treat the x passed in onDraw (the view width) as the
        // text's right end, so "/total" hugs the right edge whatever its length.
        totalCountPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setData(int currentPosition, int totalCount) {
        String currentString = String.valueOf(currentPosition);
        String totalString = "/" + totalCount;

        // Equal lengths are taken to mean the measured width still fits, so only a redraw is
        // requested. For example, 3/12 to 4/12 needs only a redraw, while 3/9 to 3/10 grows "/9"
        // to "/10" and triggers requestLayout.
        if (currentString.length() == current.length() && totalString.length() == total.length()) {
            current = currentString;
            total = totalString;
            invalidate();
        } else {
            current = currentString;
            total = totalString;
            requestLayout();
        }
    }

    /**
     * Only the current number changes here, and the total text stays as it was. The same length
     * test as above picks between requestLayout and invalidate.
     */
    public void setData(int currentPosition) {
        String currentString = String.valueOf(currentPosition);

        if (currentString.length() != current.length()) {
            current = currentString;
            requestLayout();
        } else {
            current = currentString;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // The y passed to drawText is the baseline, so both strings sit on the bottom edge of the
        // view.
        canvas.drawText(current, 0, height, currentPositionPaint);
        canvas.drawText(total, width, height, totalCountPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width is the sum of both text widths, so the two runs fit side by side when the parent
        // allows it. Height comes only from the larger, current-number paint.
        int width = (int) (DensityUtil.getFontlength(currentPositionPaint, current) + DensityUtil.getFontlength(totalCountPaint, total));
        int height = (int) DensityUtil.getFontHeight(currentPositionPaint);

        setMeasuredDimension(measureSize(widthMode, widthSize, width), measureSize(heightMode, heightSize, height));
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the content size at it, and UNSPECIFIED uses
     * the content size. For example, content 80 with AT_MOST 60 gives 60, and with EXACTLY 100
     * gives 100.
     */
    private int measureSize(int mode, int sizeHint, int contentSize) {
        int result;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = sizeHint;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(contentSize, sizeHint);
                break;
            default:
                result = contentSize;
        }
        return result;
    }
}
