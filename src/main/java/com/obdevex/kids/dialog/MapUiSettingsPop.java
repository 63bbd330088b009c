/*
 * Pops up a radio group with one option already checked and a close button that dismisses the
 * popup. The showAsDropDown override first shrinks the group to zero size and queues a grow
 * animation, then shows the popup. Selection changes reach the caller only through setListener.
 */
package com.obdevex.kids.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.obdevex.kids.R;

public class MapUiSettingsPop extends PopupWindow {

    private final RadioGroup radioGroup;

    public MapUiSettingsPop(View view, int resId) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        // The initial check runs before any listener can be set, so this pre-selection never
        // reaches the callback.
        radioGroup.check(resId);
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setListener(RadioGroup.OnCheckedChangeListener listener) {
        radioGroup.setOnCheckedChangeListener(listener);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The pivot sits at the anchor's right edge in its parent's coordinates, and y is 0. The
        // group therefore grows down and outward from there.
        radioGroup.setPivotX(anchor.getLeft() + anchor.getWidth());
        radioGroup.setPivotY(0);
        radioGroup.setScaleX(0);
        radioGroup.setScaleY(0);
        // The animation waits 50 ms and then runs for 400 ms. It is queued before the popup is
        // shown, so the group first appears at scale 0.
        radioGroup.animate().setStartDelay(50).setDuration(400).scaleX(1).scaleY(1).start();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public static MapUiSettingsPop newInstance(Context context, int resId) {
        View view = View.inflate(context, R.layout.dialog_uisettings, null);
        MapUiSettingsPop pop = new MapUiSettingsPop(view, resId);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return pop;
    }
}
