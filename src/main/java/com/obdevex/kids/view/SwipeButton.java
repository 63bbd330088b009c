/*
 * Draws a pill-shaped slide-to-confirm control. The user drags a knob from the left and a coloured
 * bar grows behind it. Reaching the right end switches to a full bar with success text and
 * notifies the listener. onTouchEvent updates the offset transX and the flag isSuccess, and onDraw
 * renders from those two fields. Letting go early animates the knob back to the start. After
 * success, touches are ignored until reset() is called.
 */
package com.obdevex.kids.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.DensityUtil;

public class SwipeButton extends View {

    private Drawable arrowDrawable;
    private PaintDrawable bgDrawable;
    private PaintDrawable progressDrawable;
    private Paint textPaint;// 画文字的
    private float fontHeight;// 文字高度

    private String promptText, successText;// 说明文字

    private boolean isSuccess;
    private float touchDownX;
    /**
     * Drag offset of the knob in pixels, from 0 up to width minus height; the knob is treated as a
     * square whose side equals the view height.
     */
    private int transX;
    private ValueAnimator valueAnimator;
    private int arrowDrawableMargin;
    private int promptColor = Color.rgb(153, 153, 153);// 文本1 颜色
    private int successColor = Color.WHITE;// 文本2 颜色

    private OnScrollEndListener listener;// 是否滑动到最后

    public SwipeButton(Context context) {
        this(context, null);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        arrowDrawable = ContextCompat.getDrawable(context, R.drawable.swipe_button_arrow);
        bgDrawable = new PaintDrawable(Color.rgb(235, 235, 235));
        progressDrawable = new PaintDrawable(ContextCompat.getColor(context, R.color.swipe_btn));
        promptText = "按住滑块，拖动到右边";
        successText = "验证通过";

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dip2px(context, 16));
        fontHeight = DensityUtil.getFontHeight(textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bgDrawable.setBounds(0, 0, w, h);
        // A radius of half the height makes both ends fully round. The progress bounds are set on
        // each draw instead, because they follow the knob.
        bgDrawable.setCornerRadius(h / 2.f);
        progressDrawable.setCornerRadius(h / 2.f);

        // Centres the arrow vertically and reuses the same gap as its inset from the knob's right
        // edge. For example, a height of 50 and a 30-pixel arrow give a margin of 10.
        arrowDrawableMargin = (h - arrowDrawable.getIntrinsicHeight()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (!isSuccess) { // 没有到达最右边
            bgDrawable.draw(canvas);// 背景
            textPaint.setColor(promptColor);
            // Lowering the baseline by a third of the font height from the middle roughly centres
            // the text.
            canvas.drawText(promptText, w / 2, h / 2 + fontHeight / 3.f, textPaint);// 画说明文字

            // The bar ends at the knob's right edge, capped at the view width. It is drawn after
            // the prompt text, so it covers the text as it grows.
            int progressRight = Math.min(transX + h, w);
            progressDrawable.setBounds(0, 0, progressRight, h); // 进度条
            progressDrawable.draw(canvas);

            int arrowL = progressRight - arrowDrawable.getIntrinsicHeight() - arrowDrawableMargin;
            arrowDrawable.setBounds(arrowL, arrowDrawableMargin, arrowL + arrowDrawable.getIntrinsicHeight(), arrowDrawableMargin + arrowDrawable.getIntrinsicHeight());
            arrowDrawable.draw(canvas);// 箭头
        } else {
            progressDrawable.setBounds(0, 0, w, h); // 进度条
            progressDrawable.draw(canvas);
            textPaint.setColor(successColor);
            canvas.drawText(successText, w / 2, h / 2 + fontHeight / 3.f, textPaint);// 画说明文字
        }
    }

    /**
     * 重置
     */
    public void reset() {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        transX = 0;
        isSuccess = false;
        invalidate();
    }

    /**
     * 当isSuccess=true后调用reset()重置拖动进度
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 记录按下的点
                touchDownX = event.getX();
                if (isSuccess) { // isSuccess若为true需要手动调用reset()重置拖动进度
                    return false;
                }
                // Refuses a press more than two heights from the knob offset. With height 50 and
                // the knob at 0, a press at x=120 is refused. Returning false also drops the rest
                // of that gesture.
                if (Math.abs(transX - touchDownX) > getHeight() * 2) {
                    return false;
                }
                if (valueAnimator != null && valueAnimator.isRunning()) { // 动画正在执行
                    valueAnimator.cancel();
                    // Moving the press point back by the current offset keeps the knob where the
                    // stopped animation left it. At transX 80, a press at 100 gives a base of 20,
                    // so moving to 110 gives 90.
                    touchDownX -= transX;// 检测到按下时，立即停止动画
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the end is reached the knob stays there until reset().
                if (isSuccess) {
                    break;
                }
                transX = Math.max(0, (int) (event.getX() - touchDownX));
                // Success means the knob has reached the right end; with width 300 and height 50,
                // that is transX of 250 or more.
                isSuccess = transX >= getWidth() - getHeight();
                invalidate();
                // This fires once, on the move that reaches the threshold.
                if (isSuccess && listener != null) {
                    listener.scrollEndSuccess();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isSuccess) {
                    animate(transX, 0);
                }
                break;
        }
        return true;
    }

    private void animate(int from, int to) {
        // Duration scales with distance, so a full width takes one second. Returning from 150 on a
        // 300-pixel view takes 500 ms.
        int duration = Math.abs(from - to) * 1000 / getWidth();
        valueAnimator = new ValueAnimator().setDuration(duration);
        valueAnimator.setIntValues(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                transX = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public void setOnScrollEndListener(OnScrollEndListener listener) {
        this.listener = listener;
    }

    public interface OnScrollEndListener {
        void scrollEndSuccess();
    }

}
