/*
 * Draws a chat text message as a rounded bubble on the left or right of a row and turns touches on
 * the bubble into click and long-click callbacks. setData builds an emoji-aware spannable and asks
 * for layout. onMeasure then wraps the text in a StaticLayout, sizes the bubble from its lines and
 * sets the bounds of both background drawables. onDraw, getVisiableRect and onTouchEvent all read
 * those bounds. Until setData has run, the view measures to zero, draws nothing and refuses
 * touches. A main-thread handler times the 500 ms long press.
 */
package com.obdevex.kids.view.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.DensityUtil;

import io.github.rockerhieu.emojicon.EmojiconHandler;

public class TextMessageView extends View implements IMessageView {
    /**
     * Chooses the bubble colors, which corner is square and which edge the bubble hugs; it is
     * fixed after construction.
     */
    private boolean isLeft;
    /**
     * Set by setData; it guards measure, draw and touch so that none of them reaches the
     * still-null text or layout.
     */
    private boolean isReady;
    private TextPaint textPaint;
    private StaticLayout staticLayout;
    /**
     * Drawn instead of drawableNormal while the view is activated, that is during a press;
     * drawableNormal's bounds double as the hit area and the visible rect.
     */
    private PaintDrawable drawableActive;
    private PaintDrawable drawableNormal;
    private int paddingStart;
    /**
     * Top offset of the text inside the bubble in px, computed in setData from the font height.
     */
    private float paddingTop;
    /**
     * Width kept free beside the bubble; it is subtracted from the view width before the text is
     * wrapped.
     */
    private int marginEnd;
    /**
     * Extra line spacing passed to StaticLayout as its spacingAdd.
     */
    private int textSpaceSize;
    private CharSequence text;

    /**
     * Posts the long-press check on the main thread, where touch events arrive.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private Runnable mPendingCheckForLongPress;
    /**
     * Non-zero only while a press can still become a click or long click; 0 means the press ended,
     * was cancelled, moved off the bubble or was used by a long click.
     */
    private long touchDownTimeMillis;
    private Listener mListener;

    public TextMessageView(Context context) {
        this(context, null);
    }

    public TextMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paddingStart = DensityUtil.dip2px(context, 10);
        marginEnd = DensityUtil.dip2px(context, 60);
        textSpaceSize = DensityUtil.dip2px(context, 5);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatView);
        // Picks the side; defaults to the left.
        isLeft = typedArray.getBoolean(R.styleable.ChatView_isLeft, true);
        typedArray.recycle();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtil.dip2px(context, 14));

        int radius = DensityUtil.dip2px(context, 5);
        if (isLeft) {
            drawableActive = new PaintDrawable(Color.WHITE);
            drawableNormal = new PaintDrawable(Color.WHITE);
            // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so the
            // zero pair squares the top-left corner on the edge the bubble hugs.
            drawableActive.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, radius, radius});
            drawableNormal.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, radius, radius});
            textPaint.setColor(Color.BLACK);
        } else {
            drawableActive = new PaintDrawable(ContextCompat.getColor(context, R.color.colorPrimary));
            drawableNormal = new PaintDrawable(ContextCompat.getColor(context, R.color.colorPrimary));
            // Mirror of the left case: here the top-right corner is square.
            drawableActive.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, radius, radius});
            drawableNormal.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, radius, radius});
            textPaint.setColor(Color.WHITE);
        }
    }

    /**
     * Init View data
     * 初始化View数据源
     *
     * @param msg
     */
    public void setData(String msg) {
        isReady = true;

        // EmojiconHandler turns emoji in the builder into spans sized to 28dp, and the builder
        // itself becomes the text, so StaticLayout measures those spans.
        SpannableStringBuilder spanString = new SpannableStringBuilder(msg);
        int emojiHeight = DensityUtil.dip2px(getContext(), 28);
        int space = DensityUtil.dip2px(getContext(), 14);
        EmojiconHandler.addEmojis(getContext(), spanString, emojiHeight, 0,
                space, 0, -1, false);
        text = spanString;

        // 20dp is half the 40dp single-line bubble, so subtracting half the font height centres
        // one line; for a 16px font at 2x density that is 40 - 8 = 32px. Multi-line bubbles use
        // the same value as top and bottom padding.
        paddingTop = DensityUtil.dip2px(getContext(), 20) - DensityUtil.getFontHeight(textPaint) / 2f;

        // The size depends on the text, so a measure pass has to run before the next draw.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before setData the text is null; reporting 0x0 keeps the empty view from taking space.
        if (!isReady) {
            setMeasuredDimension(0, 0);
            return;
        }

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The preferred width is 320dp; measureSize lets an EXACTLY spec replace it and an AT_MOST
        // spec cap it.
        int viewWidth = measureSize(widthSpecMode, widthSpecSize, DensityUtil.dip2px(getContext(), 320)); // max width
        int viewHeight;
        // Wrap width for the text: the view width minus the free margin and the padding on both
        // sides, for example 640 - 120 - 2*20 = 480px at 2x density.
        int bubbleWidth = viewWidth - marginEnd - paddingStart * 2;
        if (isLeft) {
            // The layout is rebuilt only when the new text differs from the text already laid out.
            if (staticLayout != null && staticLayout.getText().equals(text)) {
            } else {
                staticLayout = new StaticLayout(text, textPaint, bubbleWidth, Layout.Alignment.ALIGN_NORMAL, 1, textSpaceSize, false);
            }
            // wh holds the bubble width and height in px.
            int[] wh = calculateWidthAndHeight(staticLayout);
            drawableActive.setBounds(0, 0, wh[0], wh[1]);
            drawableNormal.setBounds(0, 0, wh[0], wh[1]);
            // The view height follows the bubble height, subject to the parent's height spec.
            viewHeight = measureSize(heightSpecMode, heightSpecSize, wh[1]);
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            if (staticLayout != null && staticLayout.getText().equals(text)) {
            } else {
                staticLayout = new StaticLayout(text, textPaint, bubbleWidth, Layout.Alignment.ALIGN_NORMAL, 1, textSpaceSize, false);
            }
            int[] wh = calculateWidthAndHeight(staticLayout);
            // The right-side bubble is pinned to the right edge, so its left bound moves with the
            // text width.
            drawableActive.setBounds(viewWidth - wh[0], 0, viewWidth, wh[1]);
            drawableNormal.setBounds(viewWidth - wh[0], 0, viewWidth, wh[1]);
            viewHeight = measureSize(heightSpecMode, heightSpecSize, wh[1]);
            setMeasuredDimension(viewWidth, viewHeight);
        }
    }

    /**
     * Resolves one dimension from a MeasureSpec: EXACTLY takes the spec size, AT_MOST the smaller
     * of preferred and spec (min(640, 500) = 500), and UNSPECIFIED the preferred size.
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

    private int[] calculateWidthAndHeight(StaticLayout layout) {
        int count = layout.getLineCount();

        float height = 0;
        float width = 0;
        for (int i = 0; i < count; i++) {
            float widthTemp = layout.getLineWidth(i);
            width = width > widthTemp ? width : widthTemp;
            height += layout.getLineBottom(i) - layout.getLineTop(i);
        }

        if (layout.getLineCount() > 1) {
            height += paddingTop * 2;
        } else {
            height = DensityUtil.dip2px(getContext(), 40);
        }

        return new int[]{(int) (width + paddingStart * 2), (int) (height)};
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

        canvas.save();
        // Moves the origin to the bubble's left edge plus padding, so the layout, which draws from
        // (0,0), lands inside the bubble on either side; restore undoes the shift.
        canvas.translate(drawableNormal.getBounds().left + paddingStart, paddingTop);
        staticLayout.draw(canvas);
        canvas.restore();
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
                // Returning false for a down outside the bubble leaves the rest of the gesture to
                // other views, so taps on the empty part of the row are not consumed.
                if (!drawableNormal.getBounds().contains((int) event.getX(), (int) event.getY())) {
                    return false;
                }
                setActivated(true);
                // Recording the time marks a live press, which the up handler and the long-press
                // runnable both check for being non-zero.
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
            // A cancel ends the press with neither callback.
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
                // Clicks only if the press is still live, so a long press, which clears the time,
                // or a move off the bubble does not also click.
                if (mListener != null && touchDownTimeMillis != 0) {
                    mListener.onClick(this);
                }
                touchDownTimeMillis = 0;
                break;
        }

        return true;
    }

    /**
     * Does nothing without a listener. The runnable is created once and reused, so removeCallbacks
     * on up or cancel finds it. When it fires after 500 ms it clears the time before calling
     * onLongClick, so the following up does not click. If the press has already moved off, it
     * finds the time at 0 and does nothing.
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
                        mListener.onLongClick(TextMessageView.this);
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
}
