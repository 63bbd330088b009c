package com.aigestudio.wheelpicker.widgets;

/**
 * A wheel of the hours 0 to 23. The selected hour is the one last set; the current hour is the one
 * in the middle row now.
 */
public interface IWheelHourPicker {
    int getSelectedHour();

    void setSelectedHour(int hour);

    int getCurrentHour();
}
