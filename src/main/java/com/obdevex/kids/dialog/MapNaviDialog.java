package com.obdevex.kids.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.amap.api.maps.model.LatLng;

/**
 * Navigation to a watch's position, opened from the map bubble. Only what the bubble needs to
 * build and show it is here; its choices come with the map screen.
 */
public class MapNaviDialog extends Dialog {
    private final String name;
    private final LatLng position;

    public MapNaviDialog(Activity activity, String name, LatLng position) {
        super(activity);
        this.name = name;
        this.position = position;
    }
}
