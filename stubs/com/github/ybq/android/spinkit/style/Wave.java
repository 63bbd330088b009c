/*
 * Stand-in for SpinKit's Wave (com.github.ybq:Android-SpinKit), which no registry here serves: a
 * drawable of five bars that rise and fall one after the other while it runs. Only the members the
 * app calls (the constructor, setColor) plus the Drawable/Animatable duties a ProgressBar needs.
 */
package com.github.ybq.android.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class Wave extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    private static final int BARS = 5;
    /** Each bar starts its rise this much of a cycle after the one on its left. */
    private static final float DELAY = 0.1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator;
    private float progress;

    public Wave() {
        paint.setColor(Color.WHITE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * Height of bar i as a share of the full height: 40 % at rest, rising to 100 % and back in the
     * first 40 % of its own cycle.
     */
    float barScale(int i) {
        float phase = progress - i * DELAY;
        phase -= (float) Math.floor(phase);
        float peak = phase < 0.4f ? 1f - Math.abs(phase - 0.2f) / 0.2f : 0f;
        return 0.4f + 0.6f * peak;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        float left = bounds.centerX() - size / 2f;
        float slot = size / (float) BARS;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < BARS; i++) {
            float half = size * barScale(i) / 2f;
            float x = left + i * slot + (slot - barWidth) / 2f;
            canvas.drawRect(x, bounds.centerY() - half, x + barWidth, bounds.centerY() + half, paint);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress = (Float) animation.getAnimatedValue();
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.end();
        progress = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
