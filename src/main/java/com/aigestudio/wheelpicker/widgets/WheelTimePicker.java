/*
 * Combines an hour wheel and a minute wheel, inflated from a layout, into one time picker that
 * registers itself as the selection listener of both. Each selection is parsed into the cached
 * mHour or mMinute, and the pair is reported as a zero-padded "HH:mm" string to an optional
 * OnTimeSelectedListener; getCurrentTime formats the same cache. Styling setters send one value to
 * both wheels. Styling getters return the hour wheel's value only after checking that the minute
 * wheel matches, and boolean getters AND the two wheels. Members that address a single wheel's
 * items, data, alignment or width text throw UnsupportedOperationException, and onDraw adds two
 * grey divider lines at thirds of the height.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.IDebug;
import com.aigestudio.wheelpicker.IWheelPicker;
import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.WheelPicker;

import java.util.List;

public class WheelTimePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener, IDebug, IWheelPicker, IWheelTimePicker, IWheelHourPicker, IWheelMinutePicker {
    /**
     * Receives the formatted time from onItemSelected. While it is null, selections are still
     * cached but nobody is told.
     */
    private OnTimeSelectedListener listener;
    private WheelHourPicker wheel_time_picker_hour;
    private WheelMinutePicker wheel_time_picker_minute;
    private Paint paint;
    /**
     * Cache read by onItemSelected and getCurrentTime. The constructor seeds it from the wheels,
     * and it is overwritten by wheel callbacks and by setSelectedHour/setSelectedMinute.
     */
    private int mHour, mMinute;

    /**
     * Has no attributes, so the layout and wheel setup of the two-argument constructor still run.
     */
    public WheelTimePicker(Context context) {
        this(context, null);
    }

    public WheelTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before the findViewById lookups, because the wheels only exist once
        // the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.view_wheel_time_picker2, this);
        wheel_time_picker_hour = findViewById(R.id.wheel_time_picker_hour);
        wheel_time_picker_minute = findViewById(R.id.wheel_time_picker_minute);
        // Both wheels call back into the same onItemSelected, which tells them apart by view id.
        wheel_time_picker_hour.setOnItemSelectedListener(this);
        wheel_time_picker_minute.setOnItemSelectedListener(this);
        // Seeding here means getCurrentTime has values before the first selection callback
        // arrives.
        mHour = wheel_time_picker_hour.getCurrentHour();
        mMinute = wheel_time_picker_minute.getCurrentMinute();

        // A LinearLayout, being a ViewGroup, skips onDraw by default, and clearing the flag lets
        // the divider lines be painted. The child wheels are dispatched after onDraw, so they
        // paint over the lines where they overlap.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.0F);
        paint.setColor(Color.rgb(0xc1, 0xc1, 0xc1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two divider lines framing the middle row
        int height = getHeight();
        int width = getWidth();
        // For a height of 300 the lines fall at y=100 and y=200, framing a middle band one third
        // tall no matter how many items are visible.
        float avg = height / 3f;
        canvas.drawLine(0, avg, width, avg, paint);
        canvas.drawLine(0, avg * 2, width, avg * 2, paint);
    }

    /**
     * Any picker whose id is not the hour wheel's is treated as the minute wheel. data must be a
     * String of decimal digits, or the cast or parseInt throws. Example: the hour wheel selects
     * "7" while the cached minute is 5, and %02d padding gives the listener "07:05".
     */
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker.getId() == R.id.wheel_time_picker_hour) {
            mHour = Integer.parseInt((String) data);
        } else {
            mMinute = Integer.parseInt((String) data);
        }
        if (listener != null) {
            listener.onTimeSelected(this, String.format("%02d:%02d", mHour, mMinute));
        }

    }


    @Override
    public int getSelectedHour() {
        // Queries the hour wheel directly instead of returning the cached mHour.
        return wheel_time_picker_hour.getSelectedHour();
    }

    @Override
    public void setSelectedHour(int hour) {
        // The cache is updated before the wheel, so getCurrentTime reflects the new hour without
        // waiting for a selection callback.
        mHour = hour;
        wheel_time_picker_hour.setSelectedHour(hour);
    }

    @Override
    public int getCurrentHour() {
        return wheel_time_picker_hour.getCurrentHour();
    }

    @Override
    public int getSelectedMinute() {
        return wheel_time_picker_minute.getSelectedMinute();
    }

    @Override
    public void setSelectedMinute(int minute) {
        // Same order as setSelectedHour: the cache first, then the minute wheel.
        mMinute = minute;
        wheel_time_picker_minute.setSelectedMinute(minute);
    }

    @Override
    public int getCurrentMinute() {
        return wheel_time_picker_minute.getCurrentMinute();
    }

    @Override
    public void setDebug(boolean isDebug) {
        wheel_time_picker_hour.setDebug(isDebug);
        wheel_time_picker_minute.setDebug(isDebug);
    }

    @Override
    public int getVisibleItemCount() {
        // The hour wheel's count is returned only when both wheels agree, which
        // setVisibleItemCount keeps true by writing the same count to both.
        if (wheel_time_picker_hour.getVisibleItemCount() != wheel_time_picker_minute.getVisibleItemCount())
            throw new ArithmeticException("Can not get visible item count correctly from" +
                    "WheelTimePicker!");
        return wheel_time_picker_hour.getVisibleItemCount();
    }

    @Override
    public void setVisibleItemCount(int count) {
        wheel_time_picker_hour.setVisibleItemCount(count);
        wheel_time_picker_minute.setVisibleItemCount(count);
    }

    @Override
    public boolean isCyclic() {
        // True only when both wheels are cyclic. A mixed state reads as false.
        return wheel_time_picker_hour.isCyclic() && wheel_time_picker_minute.isCyclic();
    }

    @Override
    public void setCyclic(boolean isCyclic) {
        wheel_time_picker_hour.setCyclic(isCyclic);
        wheel_time_picker_minute.setCyclic(isCyclic);
    }

    /**
     * Like the members that follow it up to setMaximumWidthTextPosition, this refuses the call.
     * The composite exposes selection only at the time level, through OnTimeSelectedListener.
     */
    @Override
    public void setOnItemSelectedListener(WheelPicker.OnItemSelectedListener listener) {
        throw new UnsupportedOperationException("You can not set OnItemSelectedListener for" +
                "WheelTimePicker");
    }

    @Override
    public int getSelectedItemPosition() {
        throw new UnsupportedOperationException("You can not get position of selected item from" +
                "WheelTimePicker");
    }

    @Override
    public void setSelectedItemPosition(int position) {
        throw new UnsupportedOperationException("You can not set position of selected item for" +
                "WheelTimePicker");
    }

    @Override
    public int getCurrentItemPosition() {
        throw new UnsupportedOperationException("You can not get position of current item from" +
                "WheelTimePicker");
    }

    @Override
    public List getData() {
        throw new UnsupportedOperationException("You can not get data source from WheelTimePicker");
    }

    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You don't need to set data source for" +
                "WheelTimePicker");
    }

    @Override
    public void setSameWidth(boolean hasSameSize) {
        throw new UnsupportedOperationException("You don't need to set same width for" +
                "WheelTimePicker");
    }

    @Override
    public boolean hasSameWidth() {
        throw new UnsupportedOperationException("You don't need to set same width for" +
                "WheelTimePicker");
    }

    @Override
    public void setOnWheelChangeListener(WheelPicker.OnWheelChangeListener listener) {
        throw new UnsupportedOperationException("WheelTimePicker unsupport setOnWheelChangeListener");
    }

    @Override
    public String getMaximumWidthText() {
        throw new UnsupportedOperationException("You can not get maximum width text from" +
                "WheelTimePicker");
    }

    @Override
    public void setMaximumWidthText(String text) {
        throw new UnsupportedOperationException("You don't need to set maximum width text for" +
                "WheelTimePicker");
    }

    @Override
    public int getMaximumWidthTextPosition() {
        throw new UnsupportedOperationException("You can not get maximum width text position" +
                "from WheelTimePicker");
    }

    @Override
    public void setMaximumWidthTextPosition(int position) {
        throw new UnsupportedOperationException("You don't need to set maximum width text" +
                "position for WheelTimePicker");
    }

    @Override
    public int getSelectedItemTextColor() {
        // Same agreement check as getVisibleItemCount, but it throws RuntimeException. The same
        // pattern repeats for item text colour, text size, item space, indicator size, indicator
        // colour and curtain colour.
        if (wheel_time_picker_hour.getSelectedItemTextColor() != wheel_time_picker_minute
                .getSelectedItemTextColor())
            throw new RuntimeException("Can not get color of selected item text correctly from" +
                    "WheelTimePicker!");
        return wheel_time_picker_hour.getSelectedItemTextColor();
    }

    @Override
    public void setSelectedItemTextColor(int color) {
        // Writing the same value to both wheels keeps the matching getter from throwing.
        wheel_time_picker_hour.setSelectedItemTextColor(color);
        wheel_time_picker_minute.setSelectedItemTextColor(color);
    }

    @Override
    public int getItemTextColor() {
        if (wheel_time_picker_hour.getItemTextColor() != wheel_time_picker_minute
                .getItemTextColor())
            throw new RuntimeException("Can not get color of item text correctly from" +
                    "WheelTimePicker!");
        return wheel_time_picker_hour.getItemTextColor();
    }

    @Override
    public void setItemTextColor(int color) {
        wheel_time_picker_hour.setItemTextColor(color);
        wheel_time_picker_minute.setItemTextColor(color);
    }

    @Override
    public int getItemTextSize() {
        if (wheel_time_picker_hour.getItemTextSize() != wheel_time_picker_minute.getItemTextSize())
            throw new RuntimeException("Can not get size of item text correctly from" +
                    "WheelTimePicker!");
        return wheel_time_picker_hour.getItemTextSize();
    }

    @Override
    public void setItemTextSize(int size) {
        wheel_time_picker_hour.setItemTextSize(size);
        wheel_time_picker_minute.setItemTextSize(size);
    }

    @Override
    public int getItemSpace() {
        if (wheel_time_picker_hour.getItemSpace() != wheel_time_picker_minute.getItemSpace())
            throw new RuntimeException("Can not get item space correctly from WheelTimePicker!");
        return wheel_time_picker_hour.getItemSpace();
    }

    @Override
    public void setItemSpace(int space) {
        wheel_time_picker_hour.setItemSpace(space);
        wheel_time_picker_minute.setItemSpace(space);
    }

    @Override
    public void setIndicator(boolean hasIndicator) {
        wheel_time_picker_hour.setIndicator(hasIndicator);
        wheel_time_picker_minute.setIndicator(hasIndicator);
    }

    @Override
    public boolean hasIndicator() {
        // Follows the same AND rule as isCyclic, and so do hasCurtain, hasAtmospheric and
        // isCurved.
        return wheel_time_picker_hour.hasIndicator() && wheel_time_picker_minute.hasIndicator();
    }

    @Override
    public int getIndicatorSize() {
        if (wheel_time_picker_hour.getIndicatorSize() != wheel_time_picker_minute.getIndicatorSize
                ())
            throw new RuntimeException("Can not get indicator size correctly from WheelTimePicker!");
        return wheel_time_picker_hour.getIndicatorSize();
    }

    @Override
    public void setIndicatorSize(int size) {
        wheel_time_picker_hour.setIndicatorSize(size);
        wheel_time_picker_minute.setIndicatorSize(size);
    }

    @Override
    public int getIndicatorColor() {
        if (wheel_time_picker_hour.getIndicatorColor() != wheel_time_picker_minute.getIndicatorColor
                ())
            throw new RuntimeException("Can not get indicator color correctly from WheelTimePicker!");
        return wheel_time_picker_hour.getIndicatorColor();
    }

    @Override
    public void setIndicatorColor(int color) {
        wheel_time_picker_hour.setIndicatorColor(color);
        wheel_time_picker_minute.setIndicatorColor(color);
    }

    @Override
    public void setCurtain(boolean hasCurtain) {
        wheel_time_picker_hour.setCurtain(hasCurtain);
        wheel_time_picker_minute.setCurtain(hasCurtain);
    }

    @Override
    public boolean hasCurtain() {
        return wheel_time_picker_hour.hasCurtain() && wheel_time_picker_minute.hasCurtain();
    }

    @Override
    public int getCurtainColor() {
        if (wheel_time_picker_hour.getCurtainColor() != wheel_time_picker_minute.getCurtainColor() )
            throw new RuntimeException("Can not get curtain color correctly from WheelTimePicker!");
        return wheel_time_picker_hour.getCurtainColor();
    }

    @Override
    public void setCurtainColor(int color) {
        wheel_time_picker_hour.setCurtainColor(color);
        wheel_time_picker_minute.setCurtainColor(color);
    }

    @Override
    public void setAtmospheric(boolean hasAtmospheric) {
        wheel_time_picker_hour.setAtmospheric(hasAtmospheric);
        wheel_time_picker_minute.setAtmospheric(hasAtmospheric);
    }

    @Override
    public boolean hasAtmospheric() {
        return wheel_time_picker_hour.hasAtmospheric() && wheel_time_picker_minute.hasAtmospheric();
    }

    @Override
    public boolean isCurved() {
        return wheel_time_picker_hour.isCurved() && wheel_time_picker_minute.isCurved();
    }

    @Override
    public void setCurved(boolean isCurved) {
        wheel_time_picker_hour.setCurved(isCurved);
        wheel_time_picker_minute.setCurved(isCurved);
    }

    @Override
    public int getItemAlign() {
        // Alignment is refused in both directions.
        throw new UnsupportedOperationException("You can not get item align from WheelTimePicker");
    }

    @Override
    public void setItemAlign(int align) {
        throw new UnsupportedOperationException("You don't need to set item align for" +
                "WheelTimePicker");
    }

    @Override
    public Typeface getTypeface() {
        // Compares with equals rather than identity, so two distinct Typeface objects that are
        // equal still pass.
        if (!wheel_time_picker_hour.getTypeface().equals(wheel_time_picker_minute.getTypeface()))
            throw new RuntimeException("Can not get typeface correctly from WheelTimePicker!");
        return wheel_time_picker_hour.getTypeface();
    }

    @Override
    public void setTypeface(Typeface tf) {
        wheel_time_picker_hour.setTypeface(tf);
        wheel_time_picker_minute.setTypeface(tf);
    }

    @Override
    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        // Replaces any earlier listener, and passing null stops notifications.
        this.listener = listener;
    }

    @Override
    public String getCurrentTime() {
        // Formats the cache rather than querying the wheels. With mHour 9 and mMinute 30 it
        // returns "09:30".
        return String.format("%02d:%02d", mHour, mMinute);
    }
}
