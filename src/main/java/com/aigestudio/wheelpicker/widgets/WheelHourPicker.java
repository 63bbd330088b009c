/*
 * Subclasses WheelPicker with the 24 two-digit hour labels and puts hour h at position h, so every
 * getter and setter simply forwards to the position methods with no offset. The constructor
 * selects the device's current HOUR_OF_DAY, which is already in the range 0 to 23.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A wheel of the hours "00" to "23"; hour h sits at position h. It starts at the hour of now.
 */
public class WheelHourPicker extends WheelPicker implements IWheelHourPicker {

    public WheelHourPicker(Context context) {
        this(context, null);
    }

    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> hours = new ArrayList<>();
        // Zero-padded labels such as "07" keep the number on each label equal to its position.
        for (int i = 0; i < 24; i++) hours.add(String.format("%02d", i));
        setMaximumWidthText("00");
        setData(hours);
        setSelectedHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    @Override
    public int getSelectedHour() {
        return getSelectedItemPosition();
    }

    @Override
    public void setSelectedHour(int hour) {
        setSelectedItemPosition(hour);
    }

    @Override
    public int getCurrentHour() {
        return getCurrentItemPosition();
    }
}
