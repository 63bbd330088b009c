/*
 * Draws a voice message as a bubble whose width grows with its duration in seconds. The bubble
 * shows the formatted duration, a three-frame playing icon and, while unprocessed, a red dot
 * outside the bubble. setData stores the duration and processed flag, and onSizeChanged turns them
 * into bubble, icon and baseline positions that onDraw, getVisiableRect and onTouchEvent read. A
 * tap that ends inside the bubble starts a looping ValueAnimator that steps the icon frame, then
 * calls the listener's onClick; a 500 ms hold calls onLongClick instead. The animation stops on
 * new data and on either kind of detach.
 */
package com.obdevex.kids.view.chat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.DensityUtil;

public class VoiceMessageView extends View implements IMessageView {
    private boolean isLeft;
    private boolean isReady;
    private PaintDrawable drawableActive;
    private PaintDrawable drawableNormal;
    private int paddingStart;
    private int marginEnd;

    /**
     * Duration label from formatDuration, for example 1'15".
     */
    private String text;
    /**
     * Text baseline, set in onSizeChanged.
     */
    private float textY;
    private Paint textPaint;
    private Paint redPointPaint;
    /**
     * Gap from the bubble edge to the centre of the unread dot.
     */
    private int redPointMargin;
    private int duration;
    /**
     * While false, onDraw paints the red dot; a press on the bubble sets it true.
     */
    private boolean isProcessed;

    /**
     * Icon frames indexed by frame; all three share the same bounds.
     */
    private Drawable[] drawables;
    /**
     * Durations are clamped to 10..40 before they scale the bubble width, so anything up to 10 s
     * gets the shortest bubble and anything from 40 s the full width.
     */
    private static final int MIN_DURATION = 10;
    private static final int MAX_DURATION = 40;

    Handler handler = new Handler(Looper.getMainLooper());
    private Runnable mPendingCheckForLongPress;
    private long touchDownTimeMillis;
    private Listener mListener;
    /**
     * Index of the icon frame to draw, 0..2; 0 is the resting frame shown when nothing plays.
     */
    private int frame;
    private ValueAnimator animator;

    public VoiceMessageView(Context context) {
        this(context, null);
    }

    public VoiceMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paddingStart = DensityUtil.dip2px(context, 10);
        marginEnd = DensityUtil.dip2px(context, 60);

        redPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPointPaint.setColor(Color.RED);
        // With a round cap, drawPoint paints a round dot whose diameter is this 8dp stroke width.
        redPointPaint.setStrokeWidth(DensityUtil.dip2px(context, 8));
        redPointPaint.setStrokeCap(Paint.Cap.ROUND);
        redPointMargin = DensityUtil.dip2px(context, 9);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtil.dip2px(context, 14));

        drawables = new Drawable[3];
        animator = new ValueAnimator().setDuration(1000);
        // Counts 3 down to 0; truncation gives frames 2, 1 and 0 a third of the range each, and
        // the start value 3 shows as frame 2.
        animator.setIntValues(drawables.length, 0);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        if (value == drawables.length) value = drawables.length - 1;
                        // Redraws only when the truncated value moves into another frame, not on
                        // every animation tick.
                        if (value != frame) {
                            frame = value;
                            invalidate();
                        }
                    }
                });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatView);
        isLeft = typedArray.getBoolean(R.styleable.ChatView_isLeft, true);
        // isSelf picks only the colors and icon frames. Placement, corners and text alignment
        // still follow isLeft.
        boolean isSelf = typedArray.getBoolean(R.styleable.ChatView_fromSelf, false);
        typedArray.recycle();

        int radius = DensityUtil.dip2px(context, 5);
        if (isSelf) {
            drawableActive = new PaintDrawable(ContextCompat.getColor(context, R.color.colorPrimary));
            drawableNormal = new PaintDrawable(ContextCompat.getColor(context, R.color.colorPrimary));
            // Self messages put the square corner on the side given by isLeft: top-left for left,
            // top-right for right.
            float[] radii = isLeft ? new float[]{0, 0, radius, radius, radius, radius, radius, radius}
                    : new float[]{radius, radius, 0, 0, radius, radius, radius, radius};
            drawableActive.setCornerRadii(radii);
            drawableNormal.setCornerRadii(radii);
            textPaint.setColor(Color.WHITE);
            // Right-aligned text ends at the x passed to drawText, which onDraw sets to the right
            // padding edge.
            if (!isLeft) textPaint.setTextAlign(Paint.Align.RIGHT);
            drawables[0] = ContextCompat.getDrawable(context, R.drawable.voice_play_9);
            drawables[1] = ContextCompat.getDrawable(context, R.drawable.voice_play_8);
            drawables[2] = ContextCompat.getDrawable(context, R.drawable.voice_play_7);
        } else if (isLeft) {
            drawableActive = new PaintDrawable(Color.WHITE);
            drawableNormal = new PaintDrawable(Color.WHITE);
            drawableActive.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, radius, radius});
            drawableNormal.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, radius, radius});
            textPaint.setColor(Color.BLACK);
            drawables[0] = ContextCompat.getDrawable(context, R.drawable.voice_play_3);
            drawables[1] = ContextCompat.getDrawable(context, R.drawable.voice_play_2);
            drawables[2] = ContextCompat.getDrawable(context, R.drawable.voice_play_1);
        } else {
            drawableActive = new PaintDrawable(ContextCompat.getColor(context, R.color.colorPrimary));
            drawableNormal = new PaintDrawable(ContextCompat.getColor(context, R.color.colorPrimary));
            drawableActive.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, radius, radius});
            drawableNormal.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, radius, radius});
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            drawables[0] = ContextCompat.getDrawable(context, R.drawable.voice_play_6);
            drawables[1] = ContextCompat.getDrawable(context, R.drawable.voice_play_5);
            drawables[2] = ContextCompat.getDrawable(context, R.drawable.voice_play_4);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the infinite animator from running for a view that has left the
        // window.
        onPlayStop();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        onPlayStop();
    }

    /**
     * Init View data
     * 初始化View数据源
     *
     * @param duration
     * @param isProcessed
     */
    public void setData(int duration, boolean isProcessed) {
        // New data always stops any playing animation and returns the icon to frame 0.
        onPlayStop();

        this.isProcessed = isProcessed;

        // The same duration leaves the size and bounds as they are, so only a redraw is needed for
        // the new processed flag. Since duration starts at 0, a first call with 0 returns here and
        // isReady stays false.
        if (this.duration == duration) {
            invalidate();
            return;
        }

        isReady = true;

        this.duration = duration;
        this.text = formatDuration(duration);

        requestLayout();
        // The bounds follow the duration too; a laid-out view whose size stays the same gets no
        // onSizeChanged, so they are set again here.
        if (getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Preferred size is 320dp by 40dp, resolved against the parent's specs by measureSize.
        int viewWidth = measureSize(widthSpecMode, widthSpecSize, DensityUtil.dip2px(getContext(), 320)); // max width
        int viewHeight;
        viewHeight = measureSize(heightSpecMode, heightSpecSize, DensityUtil.dip2px(getContext(), 40));
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * EXACTLY uses the spec size, AT_MOST the smaller of preferred and spec, and UNSPECIFIED the
     * preferred size.
     */
    private int measureSize(int specMode, int specSize, int mayBeSize) {
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.AT_MOST:
                return Math.min(mayBeSize, specSize);
            case MeasureSpec.UNSPECIFIED:
            default:
                return mayBeSize;
        }
    }

    @Override
    protected void onSizeChanged(int viewWidth, int viewHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(viewWidth, viewHeight, oldWidth, oldHeight);

        // Without data the text is still null, so no geometry is computed; setData later calls
        // this method directly once the view has a width.
        if (!isReady) return;

        // Scales the clamped duration over the width left after marginEnd, multiplying before
        // dividing to keep integer precision. With a 640px view and a 120px margin, 5 s gives
        // 10*520/40 = 130px, 25 s gives 325px and 60 s gives 520px.
        int bubbleWidth = Math.max(MIN_DURATION, Math.min(duration, MAX_DURATION)) * (viewWidth - marginEnd) / MAX_DURATION;
        Rect indicatorRect;
        if (isLeft) {
            drawableActive.setBounds(0, 0, bubbleWidth, viewHeight);
            drawableNormal.setBounds(0, 0, bubbleWidth, viewHeight);
            // The icon is a square the size of the first frame's intrinsic width, centred
            // vertically.
            int indicatorWidth = drawables[0].getIntrinsicWidth();
            int indicatorTop = (viewHeight - indicatorWidth) / 2;
            // The text starts at paddingStart, so the icon begins half a padding after the text
            // ends.
            int indicatorLeft = (int) (paddingStart * 1.5f + DensityUtil.getFontlength(textPaint, text));
            indicatorRect = new Rect(indicatorLeft, indicatorTop, indicatorLeft + indicatorWidth, indicatorTop + indicatorWidth);
        } else {
            drawableActive.setBounds(viewWidth - bubbleWidth, 0, viewWidth, viewHeight);
            drawableNormal.setBounds(viewWidth - bubbleWidth, 0, viewWidth, viewHeight);
            int indicatorWidth = drawables[0].getIntrinsicWidth();
            int indicatorTop = (viewHeight - indicatorWidth) / 2;
            // Mirror of the left case: the text ends at viewWidth - paddingStart and the icon ends
            // half a padding before the text begins.
            int indicatorRight = (int) (viewWidth - paddingStart * 1.5f - DensityUtil.getFontlength(textPaint, text));
            indicatorRect = new Rect(indicatorRight - indicatorWidth, indicatorTop, indicatorRight, indicatorTop + indicatorWidth);
        }
        for (Drawable drawable : drawables) {
            drawable.setBounds(indicatorRect);
        }
        // Puts the baseline a third of the font height below the vertical middle; viewHeight / 2
        // is integer division.
        textY = viewHeight / 2 + DensityUtil.getFontHeight(textPaint) / 3.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isReady) return;

        if (isActivated()) {
            drawableActive.draw(canvas);
        } else {
            drawableNormal.draw(canvas);
        }

        if (isLeft) {
            // Left-side text is drawn from paddingStart; the right branch relies on the paint's
            // right alignment.
            canvas.drawText(text, paddingStart, textY, textPaint);
            if (!isProcessed) {
                // The dot sits outside the bubble, redPointMargin past its outer edge, at half the
                // view height.
                canvas.drawPoint(drawableNormal.getBounds().right + redPointMargin, getHeight() / 2, redPointPaint);
            }
        } else {
            canvas.drawText(text, getWidth() - paddingStart, textY, textPaint);
            if (!isProcessed) {
                canvas.drawPoint(drawableNormal.getBounds().left - redPointMargin, getHeight() / 2, redPointPaint);
            }
        }
        // The icon is drawn last, over the bubble, using the animator's frame or 0 when stopped.
        drawables[frame].draw(canvas);
    }

    @Override
    public Rect getVisiableRect() {
        return drawableNormal.getBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isReady) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the bubble is refused, so the rest of the gesture goes to other
                // views.
                if (!drawableNormal.getBounds().contains((int) event.getX(), (int) event.getY())) {
                    return false;
                }
                // Any press on the bubble marks the message processed, so the red dot is gone at
                // the next redraw.
                isProcessed = true;
                setActivated(true);
                touchDownTimeMillis = SystemClock.elapsedRealtime();
                checkForLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drop the press once the finger leaves the bubble
                if (!(touchDownTimeMillis == 0 ||
                        drawableNormal.getBounds().contains((int) event.getX(), (int) event.getY()))) {
                    setActivated(false);
                    touchDownTimeMillis = 0;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setActivated(false);
                if (mPendingCheckForLongPress != null) {
                    handler.removeCallbacks(mPendingCheckForLongPress);
                }
                touchDownTimeMillis = 0;
                break;
            case MotionEvent.ACTION_UP:
                setActivated(false);
                if (mPendingCheckForLongPress != null) {
                    handler.removeCallbacks(mPendingCheckForLongPress);
                }
                // Only a live press plays, and the animation starts before the listener hears the
                // click; a long press or a move off the bubble has already cleared the time, so
                // neither plays nor clicks.
                if (mListener != null && touchDownTimeMillis != 0) {
                    onPlayStart();
                    mListener.onClick(this);
                }
                touchDownTimeMillis = 0;
                break;
        }

        return true;
    }

    /**
     * Posts the shared runnable for 500 ms. It uses up the press by zeroing the time before
     * calling onLongClick, so the up that follows neither plays nor clicks. Without a listener
     * there is no long press.
     */
    private void checkForLongPress() {
        if (mListener == null) {
            return;
        }
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new Runnable() {
                public void run() {
                    if (mListener != null && touchDownTimeMillis != 0) {
                        touchDownTimeMillis = 0;
                        mListener.onLongClick(VoiceMessageView.this);
                    }
                }
            };
        }
        handler.postDelayed(mPendingCheckForLongPress, 500L);
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Splits seconds into minutes and a remainder: 75 gives 1'15" and 45 gives 45". Seconds are
     * not zero-padded, so 62 gives 1'2".
     */
    private static String formatDuration(int seconds) {
        int min = seconds / 60;
        seconds %= 60;

        return min > 0 ? min + "'" + seconds + "\"" : seconds + "\"";
    }

    private void onPlayStart() {
        if (animator == null) return;
        // Cancelling and then starting runs the loop again from its start value, so a repeat tap
        // shows frame 2 first.
        if (animator.isRunning()) animator.cancel();
        animator.start();
    }

    private void onPlayStop() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Only the index is reset here; the resting frame appears at the next redraw.
        if (frame != 0) {
            frame = 0;
        }
    }
}
