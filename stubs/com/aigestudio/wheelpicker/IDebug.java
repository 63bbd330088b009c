// Stands in for the WheelPicker library's IDebug (small working replacement): a view that can show
// its layout bounds for debugging.
package com.aigestudio.wheelpicker;

public interface IDebug {
    void setDebug(boolean isDebug);
}
