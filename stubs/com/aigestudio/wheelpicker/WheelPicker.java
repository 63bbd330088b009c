// Stands in for the WheelPicker library's WheelPicker view (small working replacement).
// A vertical wheel of text items (each item's toString) with the current one in the middle row:
// drag to scroll, fling, or tap an item above or below; the wheel always comes to rest on an item.
// When it rests on another item than before, the OnItemSelectedListener hears the item and its
// position. setSelectedItemPosition jumps there at once and tells no listener. Optional: cyclic
// wheel, lines framing the middle row (indicator), a tinted middle row (curtain), fading rows
// (atmospheric), rows drawn as on a cylinder (curved).
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View implements IDebug, IWheelPicker, Runnable {
    public static final int ALIGN_CENTER = 0, ALIGN_LEFT = 1, ALIGN_RIGHT = 2;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        /** The wheel moved; offset is its scroll position in pixels. */
        void onWheelScrolled(int offset);

        /** The wheel came to rest on a new position. */
        void onWheelSelected(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop, minFling, maxFling;
    private VelocityTracker tracker;
    private OnItemSelectedListener itemSelectedListener;
    private OnWheelChangeListener wheelChangeListener;

    private List data = new ArrayList();
    private int visibleItemCount = 3;
    private boolean cyclic, sameWidth, debug;
    private String maximumWidthText;
    private int maximumWidthTextPosition = -1;
    private int selectedItemPosition, currentItemPosition;
    private int selectedItemTextColor = Color.BLACK, itemTextColor = Color.GRAY;
    private int itemTextSize, itemSpace;
    private boolean indicator, curtain, atmospheric, curved;
    private int indicatorSize, indicatorColor = Color.rgb(0xc1, 0xc1, 0xc1), curtainColor = 0x22000000;
    private int itemAlign = ALIGN_CENTER;

    /** Pixels scrolled: item i is in the middle row when scrollY == i * itemHeight. */
    private int scrollY;
    private int itemHeight;
    private float downY, lastY;
    private boolean dragged;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        itemTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        itemSpace = dp(12);
        indicatorSize = dp(1);
        paint.setTypeface(Typeface.DEFAULT);
        computeItemHeight();
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void computeItemHeight() {
        paint.setTextSize(itemTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        itemHeight = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent) + itemSpace);
        scroller.forceFinished(true);
        removeCallbacks(this);
        scrollY = currentItemPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    private String textAt(int position) {
        return String.valueOf(data.get(position));
    }

    private float textWidth() {
        paint.setTextSize(itemTextSize);
        if (maximumWidthText != null) return paint.measureText(maximumWidthText);
        if (maximumWidthTextPosition >= 0 && maximumWidthTextPosition < data.size())
            return paint.measureText(textAt(maximumWidthTextPosition));
        float w = 0;
        for (int i = 0; i < data.size(); i++) {
            w = Math.max(w, paint.measureText(textAt(i)));
            if (sameWidth) break;
        }
        return w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(textWidth()) + getPaddingLeft() + getPaddingRight();
        int h = itemHeight * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float contentHalf = (h - getPaddingTop() - getPaddingBottom()) / 2f;
        float cy = getPaddingTop() + contentHalf;
        float bandTop = cy - itemHeight / 2f, bandBottom = cy + itemHeight / 2f;
        if (curtain) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(curtainColor);
            canvas.drawRect(0, bandTop, w, bandBottom, paint);
        }
        int n = data.size();
        if (n > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(itemTextSize);
            float x;
            if (itemAlign == ALIGN_LEFT) {
                paint.setTextAlign(Paint.Align.LEFT);
                x = getPaddingLeft();
            } else if (itemAlign == ALIGN_RIGHT) {
                paint.setTextAlign(Paint.Align.RIGHT);
                x = w - getPaddingRight();
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                x = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            float radius = Math.max(contentHalf, itemHeight);
            int base = Math.floorDiv(scrollY, itemHeight);
            int reach = visibleItemCount / 2 + 2;
            for (int idx = base - reach; idx <= base + reach; idx++) {
                if (!cyclic && (idx < 0 || idx >= n)) continue;
                float dy = idx * itemHeight - scrollY;
                float y = cy + dy, scale = 1;
                if (curved) {
                    double angle = dy / radius;
                    if (Math.abs(angle) >= Math.PI / 2) continue;
                    y = cy + (float) (radius * Math.sin(angle));
                    scale = (float) Math.cos(angle);
                }
                int alpha = 255;
                if (atmospheric)
                    alpha = (int) (255 * Math.max(0, 1 - Math.abs(dy) / (contentHalf + itemHeight / 2f)));
                String text = textAt(Math.floorMod(idx, n));
                float baseline = y - (fm.ascent + fm.descent) / 2;
                drawClipped(canvas, text, x, y, baseline, scale, 0, bandTop, w, itemTextColor, alpha);
                drawClipped(canvas, text, x, y, baseline, scale, bandBottom, h, w, itemTextColor, alpha);
                drawClipped(canvas, text, x, y, baseline, scale, bandTop, bandBottom, w, selectedItemTextColor, 255);
            }
        }
        if (indicator) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(indicatorColor);
            canvas.drawRect(0, bandTop - indicatorSize, w, bandTop, paint);
            canvas.drawRect(0, bandBottom, w, bandBottom + indicatorSize, paint);
        }
        if (debug) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(Color.RED);
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom(), paint);
            canvas.drawRect(0, bandTop, w, bandBottom, paint);
        }
    }

    /** Draws one row's text within the rows top..bottom only, in the given colour. */
    private void drawClipped(Canvas canvas, String text, float x, float y, float baseline, float scale,
                             float top, float bottom, int w, int color, int alpha) {
        if (bottom <= top) return;
        canvas.save();
        canvas.clipRect(0, top, w, bottom);
        if (scale != 1) canvas.scale(1, scale, x, y);
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        canvas.drawText(text, x, baseline, paint);
        canvas.restore();
    }

    private int minScroll() {
        return cyclic ? Integer.MIN_VALUE / 4 : 0;
    }

    private int maxScroll() {
        return cyclic ? Integer.MAX_VALUE / 4 : Math.max(0, data.size() - 1) * itemHeight;
    }

    private int clampScroll(int y) {
        return Math.max(minScroll(), Math.min(maxScroll(), y));
    }

    private int snap(int y) {
        return clampScroll(Math.round((float) y / itemHeight) * itemHeight);
    }

    private void scrollTo(int y) {
        y = clampScroll(y);
        if (y == scrollY) return;
        scrollY = y;
        if (wheelChangeListener != null) wheelChangeListener.onWheelScrolled(scrollY);
        invalidate();
    }

    private void settleAt(int target) {
        scroller.startScroll(0, scrollY, 0, target - scrollY, 250);
        removeCallbacks(this);
        postOnAnimation(this);
    }

    /** One step of a fling or settle. */
    @Override
    public void run() {
        scroller.computeScrollOffset();
        scrollTo(scroller.getCurrY());
        if (!scroller.isFinished()) {
            postOnAnimation(this);
        } else {
            onSettled();
        }
    }

    private void onSettled() {
        int n = data.size();
        if (n == 0) return;
        int position = Math.floorMod(Math.round((float) scrollY / itemHeight), n);
        scrollY = position * itemHeight;
        if (position != currentItemPosition) {
            currentItemPosition = position;
            if (wheelChangeListener != null) wheelChangeListener.onWheelSelected(position);
            if (itemSelectedListener != null)
                itemSelectedListener.onItemSelected(this, data.get(position), position);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) return false;
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(this);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                downY = lastY = y;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(y - downY) < touchSlop) return true;
                dragged = true;
                scrollTo(scrollY + (int) (lastY - y));
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                tracker.computeCurrentVelocity(1000, maxFling);
                float velocity = tracker.getYVelocity();
                if (dragged && Math.abs(velocity) > minFling) {
                    scroller.fling(0, scrollY, 0, (int) -velocity, 0, 0, minScroll(), maxScroll());
                    scroller.setFinalY(snap(scroller.getFinalY()));
                    removeCallbacks(this);
                    postOnAnimation(this);
                } else if (!dragged) {
                    // A tap on a row above or below the middle brings that row to the middle.
                    float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((y - cy) / itemHeight);
                    settleAt(snap(snap(scrollY) + rows * itemHeight));
                    performClick();
                } else {
                    settleAt(snap(scrollY));
                }
                tracker.recycle();
                tracker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                settleAt(snap(scrollY));
                tracker.recycle();
                tracker = null;
                return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setDebug(boolean isDebug) {
        debug = isDebug;
        invalidate();
    }

    @Override
    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    /** An even count gets one row more, so that one row is in the middle. */
    @Override
    public void setVisibleItemCount(int count) {
        // Counts below 2 are raised here (0 or less to 1, and 1 is kept), unlike the WheelPicker
        // library, which throws an ArithmeticException for a visible count under 2.
        count = Math.max(1, count);
        visibleItemCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
        invalidate();
    }

    @Override
    public boolean isCyclic() {
        return cyclic;
    }

    @Override
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        scroller.forceFinished(true);
        scrollY = currentItemPosition * itemHeight;
        invalidate();
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    /** Puts the item at once in the middle row (clamped to the list); no listener is told. */
    @Override
    public void setSelectedItemPosition(int position) {
        position = Math.max(0, Math.min(data.size() - 1, position));
        selectedItemPosition = position;
        currentItemPosition = position;
        scroller.forceFinished(true);
        removeCallbacks(this);
        scrollY = position * itemHeight;
        invalidate();
    }

    @Override
    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    @Override
    public List getData() {
        return data;
    }

    /** New items; the positions stay where they were, within the new list. */
    @Override
    public void setData(List data) {
        // A null list becomes an empty one here, unlike the WheelPicker library, which throws a
        // NullPointerException.
        this.data = data == null ? new ArrayList() : data;
        int last = Math.max(0, this.data.size() - 1);
        selectedItemPosition = Math.min(selectedItemPosition, last);
        currentItemPosition = Math.min(currentItemPosition, last);
        scroller.forceFinished(true);
        removeCallbacks(this);
        scrollY = currentItemPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    @Override
    public void setSameWidth(boolean hasSameWidth) {
        sameWidth = hasSameWidth;
        requestLayout();
    }

    @Override
    public boolean hasSameWidth() {
        return sameWidth;
    }

    @Override
    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        wheelChangeListener = listener;
    }

    @Override
    public String getMaximumWidthText() {
        return maximumWidthText;
    }

    /** The wheel is made as wide as this text. */
    @Override
    public void setMaximumWidthText(String text) {
        maximumWidthText = text;
        requestLayout();
    }

    @Override
    public int getMaximumWidthTextPosition() {
        return maximumWidthTextPosition;
    }

    /** The wheel is made as wide as the item at this position. */
    @Override
    public void setMaximumWidthTextPosition(int position) {
        maximumWidthTextPosition = position;
        requestLayout();
    }

    @Override
    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    @Override
    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    @Override
    public int getItemTextColor() {
        return itemTextColor;
    }

    @Override
    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    @Override
    public int getItemTextSize() {
        return itemTextSize;
    }

    /** Text size in pixels. */
    @Override
    public void setItemTextSize(int size) {
        itemTextSize = size;
        computeItemHeight();
    }

    @Override
    public int getItemSpace() {
        return itemSpace;
    }

    /** Pixels between two rows' texts. */
    @Override
    public void setItemSpace(int space) {
        itemSpace = space;
        computeItemHeight();
    }

    @Override
    public void setIndicator(boolean hasIndicator) {
        indicator = hasIndicator;
        invalidate();
    }

    @Override
    public boolean hasIndicator() {
        return indicator;
    }

    @Override
    public int getIndicatorSize() {
        return indicatorSize;
    }

    @Override
    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    @Override
    public int getIndicatorColor() {
        return indicatorColor;
    }

    @Override
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    @Override
    public void setCurtain(boolean hasCurtain) {
        curtain = hasCurtain;
        invalidate();
    }

    @Override
    public boolean hasCurtain() {
        return curtain;
    }

    @Override
    public int getCurtainColor() {
        return curtainColor;
    }

    @Override
    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    @Override
    public void setAtmospheric(boolean hasAtmospheric) {
        atmospheric = hasAtmospheric;
        invalidate();
    }

    @Override
    public boolean hasAtmospheric() {
        return atmospheric;
    }

    @Override
    public boolean isCurved() {
        return curved;
    }

    @Override
    public void setCurved(boolean isCurved) {
        curved = isCurved;
        invalidate();
    }

    @Override
    public int getItemAlign() {
        return itemAlign;
    }

    /** ALIGN_CENTER, ALIGN_LEFT or ALIGN_RIGHT. */
    @Override
    public void setItemAlign(int align) {
        itemAlign = align;
        invalidate();
    }

    @Override
    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    @Override
    public void setTypeface(Typeface tf) {
        paint.setTypeface(tf);
        computeItemHeight();
    }
}
