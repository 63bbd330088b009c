/*
 * A horizontal swipe-to-reveal row. onMeasure sizes the row from its first child alone, and
 * onLayout parks the second child just past the right edge, so only the view's own scroll offset
 * decides how much of the menu shows. onInterceptTouchEvent steals clearly horizontal drags from
 * the children, and onTouchEvent turns them into clamped scrollTo calls. On release,
 * smoothScrollTo starts the Scroller and computeScroll steps it frame by frame to fully open or
 * fully closed. The touch fields are shared by both touch methods, and both reset them on
 * ACTION_DOWN.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row whose first child fills it and whose second child (the menu, e.g. a delete button) lies
 * beyond its right edge: swiping left reveals the menu, swiping right or tapping the row hides it.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Distance in pixels a finger must travel before a move counts as a drag rather than a tap.
     */
    private final int touchSlop;
    /**
     * Drives the settle animation; only computeScroll reads its position.
     */
    private final Scroller scroller;
    /**
     * downX/downY hold where the gesture began, for the slop tests; lastX is the previous move's
     * x, for the per-event scroll delta.
     */
    private float downX, downY, lastX;
    /**
     * Set once the current gesture is a horizontal drag, so later moves scroll the row; cleared on
     * down, up and cancel.
     */
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * The menu's measured width, which is also the largest scroll offset; 0 with fewer than two
     * children, so such a row never opens.
     */
    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    /**
     * The row's height comes only from the content plus its vertical margins; the menu is then
     * forced to that same height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // Nothing is counted as used yet, so the content may take the full width the parent
            // offers.
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // With an exact spec from the parent, its size wins over the content's wanted width.
        width = resolveSize(width, widthMeasureSpec);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // A fixed layout width is honoured exactly; match_parent or wrap_content (both
            // negative) let the menu take whatever width its content asks for.
            int menuWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The menu's width is left out, so the row never grows to fit it.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            content.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + content.getMeasuredWidth(),
                    lp.topMargin + content.getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu starts at x = width, just off the right edge; a scroll of menuWidth()
            // slides it fully into view.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    /**
     * Takes over the gesture only for a mostly horizontal drag past the slop, or for a tap on the
     * open row; anything else goes through to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A finger landing mid-animation freezes the row where it is, so the drag
                // continues from the shown position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Example with a slop of 8: moving 20 px across and 5 px down intercepts; 20
                // across and 30 down is left to the list to scroll.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the parent (typically a scrolling list) from taking the gesture back
                    // while the row is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // While open, a tap on the row closes the menu instead of clicking the row.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothScrollTo(0);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the rest of the gesture here when no child consumed the
                // down.
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Covers drags that start on empty space, where the intercept path never ran.
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving 30 px to the left adds 30 to the scroll offset; moving right
                    // subtracts.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    // Clamped to 0..menuWidth(). Example with a 240 px menu: an offset of 230 plus
                    // 30 becomes 260 and is held at 240.
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snaps to the nearer end. With a 240 px menu, an offset of 130 opens fully, while
                // 120 closes, because the test is strict.
                smoothScrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Animates from the current offset to x over 200 ms; invalidate() leads to a draw, which calls
     * computeScroll.
     */
    private void smoothScrollTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        scroller.abortAnimation();
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    /**
     * The measure and layout code casts every child's params to MarginLayoutParams, so every
     * creation path here produces that type.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    /**
     * A false result makes addView convert the params through generateLayoutParams(LayoutParams),
     * which keeps any margins already given.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
