package com.aigestudio.wheelpicker.widgets;

/**
 * A time of day picked on wheels, given as "HH:mm".
 */
public interface IWheelTimePicker {
    void setOnTimeSelectedListener(OnTimeSelectedListener listener);

    String getCurrentTime();

    interface OnTimeSelectedListener {
        void onTimeSelected(WheelTimePicker picker, String time);
    }
}
