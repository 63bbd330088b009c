/*
 * Single-line edit field with centered, ellipsized text that draws its own bottom divider and its
 * own hint. init takes over the XML hint and clears it, onDraw paints the stored hint while the
 * text is empty, and a TextWatcher keeps the showHint flag in step with the text.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obdevex.kids.R;
import com.obdevex.kids.utils.DensityUtil;

public class CenterEditText extends AppCompatEditText {
    private Paint paint;
    private String hintStr;
    private boolean showHint;
    private Paint hintPaint;

    public CenterEditText(Context context) {
        this(context, null);
    }

    public CenterEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setFocusableInTouchMode(true);
        CharSequence hintText = getHint();
        // Clearing the platform hint keeps the widget from drawing it a second time next to the
        // custom one.
        if (hintText != null) {
            setHint(null);
            hintStr = hintText.toString();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(ContextCompat.getColor(context, R.color.dividerColor));

        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setTextSize(DensityUtil.dip2px(context, 14));
        hintPaint.setColor(ContextCompat.getColor(context, R.color.text));
        showHint = length() == 0;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only updates the flag; the repaint that follows a text change then draws or
                // hides the hint.
                showHint = s.length() == 0;
            }
        });
    }

    /**
     * Replaces the custom hint; setHint would bring back the platform hint instead.
     */
    public void setHintt(int hintRes) {
        hintStr = getContext().getString(hintRes);
        invalidate();
    }

    public void setHintt(String hint) {
        hintStr = hint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The divider sits on the last pixel row, inside the view's own bounds.
        float y = getHeight() - 1;
        canvas.drawLine(0, y, getWidth(), y, paint);
        if (showHint && (hintStr != null)) {
            // The hint starts at the left padding even though typed text is centered. Its baseline
            // is half the height (integer division) plus a third of DensityUtil.getFontHeight. For
            // example, a height of 100 and a font height of 30 give a baseline of 60.
            canvas.drawText(hintStr, getPaddingLeft(), getHeight() / 2 + DensityUtil.getFontHeight(hintPaint) / 3.0f, hintPaint);
        }
    }

}
