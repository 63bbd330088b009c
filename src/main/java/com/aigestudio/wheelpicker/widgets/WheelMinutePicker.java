/*
 * Subclasses WheelPicker with the 60 two-digit minute labels and puts minute m at position m, so
 * every getter and setter simply forwards to the position methods with no offset. The constructor
 * selects the device's current MINUTE, which is already in the range 0 to 59.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A wheel of the minutes "00" to "59"; minute m sits at position m. It starts at the minute of now.
 */
public class WheelMinutePicker extends WheelPicker implements IWheelMinutePicker {

    public WheelMinutePicker(Context context) {
        this(context, null);
    }

    public WheelMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> minutes = new ArrayList<>();
        // Zero-padded labels such as "05" keep the number on each label equal to its position.
        for (int i = 0; i < 60; i++) minutes.add(String.format("%02d", i));
        setMaximumWidthText("00");
        setData(minutes);
        setSelectedMinute(Calendar.getInstance().get(Calendar.MINUTE));
    }

    @Override
    public int getSelectedMinute() {
        return getSelectedItemPosition();
    }

    @Override
    public void setSelectedMinute(int minute) {
        setSelectedItemPosition(minute);
    }

    @Override
    public int getCurrentMinute() {
        return getCurrentItemPosition();
    }
}
