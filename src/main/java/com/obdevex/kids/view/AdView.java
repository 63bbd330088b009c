/*
 * Vertical layout that places an inflated header above one content child and slides both upward
 * together on vertical drags, until only adMinHeight of the header is left. The first size change
 * with both views measured fixes that limit and lengthens the content. dispatchTouchEvent computes
 * each new offset, and onTouchEvent applies it to both views as a translation.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.Logger;

public class AdView extends LinearLayout {

    private View headerView;
    private View contentView;
    private int minHeight;
    private float downY;
    private float transY;
    private float lastY;
    private int minTransY;
    private float downX;
    private boolean setupContentViewHeight;
    private boolean positionTop;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdView);
        int adLayoutId = typedArray.getResourceId(R.styleable.AdView_adLayout, 0);
        minHeight = typedArray.getDimensionPixelSize(R.styleable.AdView_adMinHeight, 0);
        typedArray.recycle();
        // headerView must be assigned before addView, because the overridden addView treats any
        // child other than headerView as the content view.
        headerView = inflate(context, adLayoutId, null);
        addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != headerView) {
            // The last non-header child added wins. The single-argument addView also ends up here
            // through ViewGroup.
            contentView = child;
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (setupContentViewHeight || contentView == null) {
            return;
        }
        int headerHeight = headerView.getMeasuredHeight();
        int contentHeight = contentView.getMeasuredHeight();
        if (headerHeight == 0 || contentHeight == 0) {
            return;
        }
        setupContentViewHeight = true;
        // Example: a 300px header with adMinHeight 100px gives minTransY -200 and grows an 800px
        // content view to 1000px, longer by the 200px the header can slide away.
        minTransY = minHeight - headerHeight;
        Logger.i("minTransY:" + minTransY);
        ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();
        contentLayoutParams.height = contentHeight + headerHeight - minHeight;
        contentView.setLayoutParams(contentLayoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            lastY = downY;
        } else {
            Logger.i("downX: " + downX);
            Logger.i("ev.getX(): " + ev.getX());
            Logger.i("downY: " + downY);
            Logger.i("ev.getY(): " + ev.getY());
            // Only drags that are more vertical than horizontal move the header. The offset is the
            // header's current translation plus the movement since the last event. It is applied
            // only while it stays between minTransY and 0; otherwise the event goes to the
            // children as usual.
            if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                transY = headerView.getTranslationY() + ev.getY() - lastY;
                Logger.i("transY:" + transY);
                if (transY >= minTransY && transY <= 0) {
                    lastY = ev.getY();
                    return onTouchEvent(ev);
                }
            }
            lastY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        headerView.setTranslationY(transY);
        contentView.setTranslationY(transY);
        return super.onTouchEvent(event);
    }
}
