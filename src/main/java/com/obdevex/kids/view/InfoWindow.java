/*
 * Shows a bubble over an AMap map for one location point of a terminal: date and time, battery,
 * positioning source, address, working mode, step count, and buttons to call or navigate. The
 * bubble view is inflated once and added to the container supplied by EventHandler. show fills it
 * from either a track point or a current-location result and places it above that point. update
 * re-projects it after the map moves, but only while it is visible. The last shown LatLng is kept
 * and is also the target of the navigation dialog.
 */
package com.obdevex.kids.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.obdevex.kids.R;
import com.obdevex.kids.dialog.MapNaviDialog;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.call.CallManager;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.LocusResult;
import com.obdevex.kids.ui.pedometer.PedometerActivity_;
import com.obdevex.kids.utils.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Description: 设备定位轨迹上定位点的气泡提示框
 */

public class InfoWindow {

    private Activity context;
    private Terminal terminal;
    private ViewHolder holder;
    private EventHandler delegate;
    private MapNaviDialog mapNaviDialog;
    /**
     * The map position of the point last passed to show; it stays null until show runs.
     */
    private LatLng position;
    /**
     * The pixel gap between the bubble's bottom edge and the projected point; each show sets it.
     */
    private int offsetY;
    private int dp30;

    /**
     * dp30 is computed before init. init adds the bubble to the container right away, so the
     * delegate and its container must be ready when the constructor runs.
     */
    public InfoWindow(Activity context, Terminal terminal, EventHandler delegate) {
        this.context = context;
        this.terminal = terminal;
        this.delegate = delegate;
        dp30 = DensityUtil.dip2px(context, 30);
        init();
    }

    private void init() {
        View view = View.inflate(context, R.layout.info_window, null);
        // The width is fixed at 260 dp, and the height follows the content.
        int width = DensityUtil.dip2px(context, 260);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);
        delegate.getInfoWindowContainer().addView(view, layoutParams);
        holder = new ViewHolder();
        holder.infoWindow = view;
        holder.position_type_iv = (ImageView) view.findViewById(R.id.position_type_iv);
        holder.date_tv = (TextView) view.findViewById(R.id.date_tv);
        holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
        holder.battery_tv = (TextView) view.findViewById(R.id.battery_tv);
        holder.battery_iv = (ImageView) view.findViewById(R.id.battery_iv);
        holder.icon_sdv = (SimpleDraweeView) view.findViewById(R.id.icon_sdv);
        // The icon and name are set only here, from the terminal given to the constructor.
        holder.icon_sdv.setImageURI(terminal.icon);
        holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
        holder.name_tv.setText(terminal.name);
        holder.address_tv = (TextView) view.findViewById(R.id.address_tv);
        holder.state_tv = (TextView) view.findViewById(R.id.state_tv);
        holder.call_iv = (ImageView) view.findViewById(R.id.call_iv);
        holder.navigation_tv = (TextView) view.findViewById(R.id.navigation_tv);
        holder.step_count_tv = (TextView) view.findViewById(R.id.step_count_tv);
        holder.notice_tv = (TextView) view.findViewById(R.id.notice_tv);
        holder.step_count_ll = view.findViewById(R.id.step_count_ll);
        holder.call_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallManager.checkVideoPayState(terminal);
            }
        });
        // The step row is clickable only when pedometer equals 1. Otherwise it is hidden but still
        // takes its space, since INVISIBLE keeps it in the layout.
        if (terminal.pedometer == 1) {
            holder.step_count_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PedometerActivity_.class);
                    intent.putExtra("terminal", terminal);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.step_count_ll.setVisibility(View.INVISIBLE);
        }
        holder.navigation_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built on each tap, with the position of the bubble shown.
                mapNaviDialog = new MapNaviDialog(context, terminal.name, position);
                mapNaviDialog.show();
            }
        });
    }

    /**
     * Only the field changes. The call, pedometer and navigation listeners and setWorkMode read it
     * later, while the icon, name and step row set in init keep their first values.
     */
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    public void setStepCount(int count) {
        holder.step_count_tv.setText(String.valueOf(count));
    }

    /**
     * A track point missing a previous or next neighbour gets a 30 dp gap, and other points get
     * none. The notice line is always hidden for track points.
     */
    public void show(LocusResult.Data data, AMap map) {
        if (data.pre == null || data.next == null) {
            offsetY = dp30;
        } else {
            offsetY = 0;
        }
        position = data.latLng;
        setDate(holder.date_tv, holder.time_tv, data.dateTime);
        setBattery(holder.battery_iv, holder.battery_tv, data.battery, data.batteryBar);
        setPositionType(holder.position_type_iv, data.positiontype);
        holder.address_tv.setText(data.address);
        setWorkMode(holder.state_tv, terminal.workmode);
        holder.notice_tv.setVisibility(View.GONE);
        updateInfoWindow(true, map);
    }

    /**
     * Current locations always get a 20 dp gap, and the notice line appears only when status is 2.
     */
    public void show(LocationResult.Data data, AMap map) {
        offsetY = DensityUtil.dip2px(context, 20);
        position = data.latLng;
        setDate(holder.date_tv, holder.time_tv, data.datetime);
        setBattery(holder.battery_iv, holder.battery_tv, data.battery, data.batteryBar);
        setPositionType(holder.position_type_iv, data.positiontype);
        holder.address_tv.setText(data.address);
        setWorkMode(holder.state_tv, terminal.workmode);
        holder.notice_tv.setVisibility(data.status == 2 ? View.VISIBLE : View.GONE);
        updateInfoWindow(true, map);
    }

    /**
     * Call this when the map moves; while the bubble is hidden, nothing is projected.
     */
    public void update(AMap map) {
        if (isShowing()) {
            updateInfoWindow(false, map);
        }
    }

    /**
     * A projection failure is printed and leaves the bubble where it was. Otherwise the bubble's
     * bottom edge sits offsetY pixels above the projected point, and the bubble is centred on it
     * horizontally. For example, point (500, 800), width 780, height 300 and offsetY 90 give
     * translation x 110 and y 410. Only the animated path makes the view visible, so update never
     * reveals a hidden bubble.
     */
    private void updateInfoWindow(boolean animate, AMap map) {
        Point point = null;
        try {
            point = map.getProjection().toScreenLocation(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (point == null) {
            return;
        }
        holder.infoWindow.setTranslationY(point.y - holder.infoWindow.getHeight() - offsetY);
        holder.infoWindow.setTranslationX(point.x - holder.infoWindow.getWidth() / 2);
        if (animate) {
            holder.infoWindow.setVisibility(View.VISIBLE);
            holder.infoWindow.animate().alpha(1.0f).alphaBy(0.0f).setDuration(400).start();
        }
    }

    /**
     * The first 8 characters are split 4-2-2 with dashes and the next 4 are split 2-2 with a
     * colon, so ABCDEFGHIJKL gives ABCD-EF-GH and IJ:KL. A null or empty value leaves both fields
     * unchanged, and a value shorter than 12 characters throws.
     */
    private static void setDate(TextView date_tv, TextView time_tv, String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return;
        }
        String date = dateTime.substring(0, 8);
        date_tv.setText(new StringBuilder(date).insert(4, "-").insert(7, "-").toString());
        time_tv.setText(new StringBuilder(dateTime.substring(8, 12)).insert(2, ":").toString());
    }

    /**
     * A positive batteryBar picks the icon directly: 1 to 4 map to battery_0 to battery_3, and
     * anything above 4 maps to battery_4. With batteryBar 0 or less, the percentage decides: 60 is
     * below 79 but at least 56, so it gets battery_3, and 40 gets battery_1. The text always shows
     * the percentage.
     */
    public static void setBattery(ImageView battery_iv, TextView battery_tv, int battery, int batteryBar) {
        battery_tv.setText(battery + "%");
        if (batteryBar > 0) {
            switch (batteryBar) {
                case 1:
                    battery_iv.setBackgroundResource(R.drawable.battery_0);
                    break;
                case 2:
                    battery_iv.setBackgroundResource(R.drawable.battery_1);
                    break;
                case 3:
                    battery_iv.setBackgroundResource(R.drawable.battery_2);
                    break;
                case 4:
                    battery_iv.setBackgroundResource(R.drawable.battery_3);
                    break;
                default:
                    battery_iv.setBackgroundResource(R.drawable.battery_4);
                    break;
            }
        } else {
            if (battery >= 79) {
                battery_iv.setBackgroundResource(R.drawable.battery_4);
            } else if (battery >= 56) {
                battery_iv.setBackgroundResource(R.drawable.battery_3);
            } else if (battery >= 42) {
                battery_iv.setBackgroundResource(R.drawable.battery_2);
            } else if (battery >= 35) {
                battery_iv.setBackgroundResource(R.drawable.battery_1);
            } else {
                battery_iv.setBackgroundResource(R.drawable.battery_0);
            }
        }
    }

    /**
     * Values other than 1, 2 and 3 leave the image as it was for the previous point.
     */
    private static void setPositionType(ImageView positiontype_iv, int positiontype) {
        switch (positiontype) {
            case 3:
                positiontype_iv.setImageResource(R.drawable.info_window_wifi);
                break;
            case 2:
                positiontype_iv.setImageResource(R.drawable.info_window_lbs);
                break;
            case 1:
                positiontype_iv.setImageResource(R.drawable.info_window_gps);
                break;
        }
    }

    /**
     * Only the exact string "4@0" selects location_hand; anything else, null included, selects
     * location_smart.
     */
    private static void setWorkMode(TextView state_tv, String workmode) {
        if ("4@0".equals(workmode)) {
            state_tv.setText(R.string.location_hand);
        } else {
            state_tv.setText(R.string.location_smart);
        }
    }

    /**
     * The view's visibility is the only record of whether the bubble is shown.
     */
    public boolean isShowing() {
        return holder.infoWindow.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        holder.infoWindow.setVisibility(View.INVISIBLE);
    }

    public interface EventHandler {
        ViewGroup getInfoWindowContainer();
    }

    /**
     * Caches the bubble's child views so show and the setters need no lookups.
     */
    static class ViewHolder {
        View infoWindow, step_count_ll;
        ImageView position_type_iv, battery_iv, call_iv;
        TextView date_tv, time_tv, battery_tv, notice_tv;
        SimpleDraweeView icon_sdv;
        TextView name_tv, address_tv, state_tv, navigation_tv, step_count_tv;
    }
}
