/*
 * A single-line input field that draws its own bottom divider line and its own hint text instead
 * of using the built-in hint. At construction any hint set in XML is moved into hintStr and
 * cleared from the view. A TextWatcher keeps showHint true only while the field is empty. onDraw
 * then paints the divider on every frame and paints the stored hint at the left padding whenever
 * showHint is set. setHintt swaps the stored hint and requests a redraw.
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

/**
 * Login界面的输入框
 */
public class LoginEditText extends AppCompatEditText {

    private Paint paint;
    private Paint hintPaint;
    private String hintStr;
    private boolean showHint;

    public LoginEditText(Context context) {
        this(context, null);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setFocusableInTouchMode(true);

        CharSequence hint = getHint();
        if (hint != null) {
            // Clearing the built-in hint keeps it from drawing underneath the hint painted in
            // onDraw.
            setHint(null);
            this.hintStr = hint.toString();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(ContextCompat.getColor(context, R.color.dividerColor));

        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setTextSize(DensityUtil.dip2px(context, 14));
        hintPaint.setColor(ContextCompat.getColor(context, R.color.text));

        // Text given in XML is already applied by the super constructor, so a prefilled field
        // starts with the hint hidden.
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
                // Only the flag changes here; onDraw reads it on the redraw that the text change
                // itself causes.
                showHint = s.length() == 0;
            }
        });
    }

    public void setHintt(int resid) {
        hintStr = getContext().getString(resid);
        invalidate();
    }

    public void setHintt(String hint) {
        this.hintStr = hint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Height minus one keeps the 1-pixel stroke inside the view's bounds instead of clipped
        // off the bottom.
        float y = getHeight() - 1;
        canvas.drawLine(0, y, getWidth(), y, paint);

        if (showHint && hintStr != null) {
            // The baseline sits a third of the font height below the middle, which roughly centres
            // the text vertically; e.g. height 100 and font height 30 give a baseline at 50 + 10 =
            // 60.
            canvas.drawText(hintStr, getPaddingLeft(),
                    getHeight() / 2 + DensityUtil.getFontHeight(hintPaint) / 3f, hintPaint);
        }
    }
}
