/*
 * Wraps one WheelPicker, inflated from a layout, as a height picker. The constructor fills the
 * list with "1" to "250", selects 120, and enables drawing so onDraw can frame the middle row with
 * two grey lines at one and two thirds of the view's height. Heights and positions differ by one:
 * setSelectedHeight subtracts it and getCurrentHeight adds it back.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A single wheel listing heights 1 to 250 (cm), like WheelWeightPicker: height h sits at position
 * h - 1. The height is read with getCurrentHeight.
 */
public class WheelHeightPicker extends LinearLayout {
    private WheelPicker wheelPicker;
    private Paint paint;

    public WheelHeightPicker(Context context) {
        this(context, null);
    }

    public WheelHeightPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_wheel_height_picker, this);
        wheelPicker = findViewById(R.id.wheel_picker_height);
        wheelPicker.setMaximumWidthText("000");
        List<String> heightList = new ArrayList<>();
        // Entries are not padded, e.g. "7", so the entry at position p reads p + 1.
        for (int i = 1; i <= 250; i++) heightList.add(String.valueOf(i));
        wheelPicker.setData(heightList);
        // Selects 120, which is position 119.
        setSelectedHeight(120);

        // A LinearLayout skips onDraw unless this flag is cleared, and without onDraw the divider
        // lines would not appear.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.0F);
        paint.setColor(Color.rgb(0xc1, 0xc1, 0xc1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two divider lines framing the middle row
        float avg = getHeight() / 3f;
        canvas.drawLine(0, avg, getWidth(), avg, paint);
        canvas.drawLine(0, avg * 2, getWidth(), avg * 2, paint);
    }

    public void setSelectedHeight(int height) {
        wheelPicker.setSelectedItemPosition(height - 1);
    }

    /**
     * The height in the middle row now.
     */
    public int getCurrentHeight() {
        // Reads the middle row rather than the last value set, e.g. position 169 gives 170.
        return wheelPicker.getCurrentItemPosition() + 1;
    }

    public void setVisibleItemCount(int count) {
        wheelPicker.setVisibleItemCount(count);
    }

    public void setSelectedItemTextColor(int color) {
        wheelPicker.setSelectedItemTextColor(color);
    }

    public void setItemTextColor(int color) {
        wheelPicker.setItemTextColor(color);
    }

    public void setItemTextSize(int size) {
        wheelPicker.setItemTextSize(size);
    }
}
