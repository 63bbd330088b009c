package com.aigestudio.wheelpicker.widgets;

/**
 * A wheel of the minutes 0 to 59. The selected minute is the one last set; the current minute is
 * the one in the middle row now.
 */
public interface IWheelMinutePicker {
    int getSelectedMinute();

    void setSelectedMinute(int minute);

    int getCurrentMinute();
}
