package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.R;

/**
 * Hour and minute wheels side by side in one row, for use inside a screen: unlike WheelTimePicker
 * it draws no divider lines and has no listener; the time is read with getCurrentTime.
 */
public class SingleLineWheelTimePicker extends LinearLayout {
    private WheelHourPicker wheel_time_picker_hour;
    private WheelMinutePicker wheel_time_picker_minute;

    public SingleLineWheelTimePicker(Context context) {
        this(context, null);
    }

    public SingleLineWheelTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_wheel_time_picker2, this);
        wheel_time_picker_hour = findViewById(R.id.wheel_time_picker_hour);
        wheel_time_picker_minute = findViewById(R.id.wheel_time_picker_minute);
    }

    public void setVisibleItemCount(int count) {
        wheel_time_picker_hour.setVisibleItemCount(count);
        wheel_time_picker_minute.setVisibleItemCount(count);
    }

    public void setSelectedItemTextColor(int color) {
        wheel_time_picker_hour.setSelectedItemTextColor(color);
        wheel_time_picker_minute.setSelectedItemTextColor(color);
    }

    public void setSelectedHour(int hour) {
        wheel_time_picker_hour.setSelectedHour(hour);
    }

    public void setSelectedMinute(int minute) {
        wheel_time_picker_minute.setSelectedMinute(minute);
    }

    /**
     * The time in the middle rows now, as "HH:mm".
     */
    public String getCurrentTime() {
        return String.format("%02d:%02d", wheel_time_picker_hour.getCurrentHour(),
                wheel_time_picker_minute.getCurrentMinute());
    }
}
