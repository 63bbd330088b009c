package com.aigestudio.wheelpicker.widgets;

/**
 * A weight picked on a wheel; the listener hears each weight the wheel comes to rest on.
 */
public interface IWheelWeightPicker {
    void setOnWeightSelectedListener(WheelWeightPicker.OnWeightSelectedListener listener);
}
