/*
 * Offers two rows in an untitled dialog. The navigate row, labelled with the given name, closes
 * the dialog and sends a geo URI for the stored position to whichever app handles ACTION_VIEW. The
 * cancel row only closes the dialog.
 */
package com.obdevex.kids.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.obdevex.kids.R;
import com.obdevex.kids.utils.PromptUtil;

/**
 * Navigation to a watch's position, opened from the map bubble: hands the position to a map app
 * on the phone.
 */
public class MapNaviDialog extends Dialog {
    private final Activity activity;
    private final String name;
    private final LatLng position;

    public MapNaviDialog(Activity activity, String name, LatLng position) {
        super(activity);
        this.activity = activity;
        this.name = name;
        this.position = position;
        // Android needs the no-title feature requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_map_navi);
        TextView navi_tv = (TextView) findViewById(R.id.navi_tv);
        navi_tv.setText(activity.getString(R.string.map_navi, name));
        navi_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                navigate();
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void navigate() {
        String latLng = position.latitude + "," + position.longitude;
        // Position 31.2,121.5 with name Tom gives geo:31.2,121.5?q=31.2,121.5(Tom); Uri.encode
        // keeps spaces or parentheses in the name from breaking the query.
        Uri uri = Uri.parse("geo:" + latLng + "?q=" + latLng + "(" + Uri.encode(name) + ")");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            PromptUtil.toast(activity, R.string.no_map_app);
        }
    }
}
