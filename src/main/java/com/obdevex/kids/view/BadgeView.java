/*
 * Styles itself in the constructor: badge background, white 10sp centred text. setMessageCount
 * then decides both the text and whether the badge is visible at all.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.obdevex.kids.R;

/**
 * The red unread-message count; hidden while the count is 0.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.bg_badge);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Starting from count 0 means a new badge is hidden until a positive count is set.
        setMessageCount(0);
    }

    public void setMessageCount(int count) {
        // Negative counts are treated like zero, and the old text is left in place while hidden.
        if (count <= 0) {
            setVisibility(GONE);
        } else {
            // Counts are capped at two digits: 42 shows "42", and 100 shows "99+".
            setText(count > 99 ? "99+" : String.valueOf(count));
            setVisibility(VISIBLE);
        }
    }
}
