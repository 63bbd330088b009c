/*
 * Shows one watch notice passed in through extras. The title and icon resources and the text and
 * time strings fill the header views. A map centred on lat/lng marks where the watch was. The map
 * view is created in afterViews, then receives the activity's resume, pause and destroy calls.
 */
package com.obdevex.kids.ui.msgdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.utils.MapUtil;
import com.obdevex.kids.view.Title;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A notice's detail, opened from its row in the chat with the watch: its title, icon, text and
 * time, and where the watch was on the map.
 */
@EActivity(R.layout.activity_msgdetail)
public class MessageDetailActivity extends BaseActivity {
    @Extra
    Terminal terminal;
    @Extra
    String time;
    @Extra
    double lat;
    @Extra
    double lng;
    @Extra
    String fencingid;
    /**
     * A string resource id used for both the title bar and the notice heading. It must name a real
     * string, because setText(int) looks it up and an absent extra leaves it 0.
     */
    @Extra
    int title;
    @Extra
    int icon;
    @Extra
    String text;

    @ViewById
    Title title_view;
    @ViewById
    TextureMapView map_view;
    @ViewById
    ImageView notice_icon_iv;
    @ViewById
    TextView notice_title_tv;
    @ViewById
    TextView notice_text_tv;
    @ViewById
    TextView notice_time_tv;

    @AfterViews
    void afterViews() {
        title_view.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_view.setTitle(title);
        notice_icon_iv.setImageResource(icon);
        notice_title_tv.setText(title);
        notice_text_tv.setText(text);
        notice_time_tv.setText(time);
        // The map view needs onCreate before getMap is used. Passing null gives it no saved map
        // state, so a recreated screen redraws from the extras.
        map_view.onCreate(null);
        MapUtil.setMapCenter(map_view.getMap(), lat, lng);
        MapUtil.drawLocation(map_view.getMap(), new LatLng(lat, lng));
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_view.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_view.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
    }
}
