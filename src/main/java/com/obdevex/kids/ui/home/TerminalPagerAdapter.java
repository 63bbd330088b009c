/*
 * Builds one ViewPager page per Terminal, showing avatar, name, a map, battery, step count,
 * weather and a row of application shortcuts. setTerminals supplies the list, and because
 * getItemPosition always returns POSITION_NONE, every notifyDataSetChanged makes the pager destroy
 * and rebuild all its pages. instantiateItem inflates a page, keys it in viewCache by terminalid
 * and binds it; destroyItem unregisters its map from the shared MapManager and drops the cache
 * entry. setStepCount, setLocation and setWeather keep only the latest value of each kind and
 * redraw the matching cached page, while pages built later pick the value up in bindData. Clicks
 * reach a single Listener through numbered callbacks.
 */
package com.obdevex.kids.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.obdevex.kids.R;
import com.obdevex.kids.entities.HFForecastWeather;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.entities.Weather;
import com.obdevex.kids.logic.MapManager;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.MapUtil;
import com.obdevex.kids.view.InfoWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class TerminalPagerAdapter extends PagerAdapter {
    /**
     * Static, filled once when the class loads and shared by all instances. Keys are compared with
     * the first forecast's cond.code_d in the weather binder and values are drawable ids; a code
     * missing from the map gets no icon.
     */
    private static SimpleArrayMap<String, Integer> mapping = new SimpleArrayMap<>();

    static {
        mapping.put("100", R.drawable.weather_100_s);
        mapping.put("101", R.drawable.weather_101_s);
        mapping.put("102", R.drawable.weather_102_s);
        mapping.put("103", R.drawable.weather_103_s);
        mapping.put("104", R.drawable.weather_104_s);
        mapping.put("200", R.drawable.weather_200_s);
        mapping.put("201", R.drawable.weather_201_s);
        mapping.put("202", R.drawable.weather_202_s);
        mapping.put("203", R.drawable.weather_203_s);
        mapping.put("204", R.drawable.weather_204_s);
        mapping.put("205", R.drawable.weather_205_s);
        mapping.put("206", R.drawable.weather_206_s);
        mapping.put("207", R.drawable.weather_207_s);
        mapping.put("208", R.drawable.weather_208_s);
        mapping.put("209", R.drawable.weather_209_s);
        mapping.put("210", R.drawable.weather_210_s);
        mapping.put("211", R.drawable.weather_211_s);
        mapping.put("212", R.drawable.weather_212_s);
        mapping.put("213", R.drawable.weather_213_s);
        mapping.put("300", R.drawable.weather_300_s);
        mapping.put("301", R.drawable.weather_301_s);
        mapping.put("302", R.drawable.weather_302_s);
        mapping.put("303", R.drawable.weather_303_s);
        mapping.put("304", R.drawable.weather_304_s);
        mapping.put("305", R.drawable.weather_305_s);
        mapping.put("306", R.drawable.weather_306_s);
        mapping.put("307", R.drawable.weather_307_s);
        mapping.put("308", R.drawable.weather_308_s);
        mapping.put("309", R.drawable.weather_309_s);
        mapping.put("310", R.drawable.weather_310_s);
        mapping.put("311", R.drawable.weather_311_s);
        mapping.put("312", R.drawable.weather_312_s);
        mapping.put("313", R.drawable.weather_313_s);
        mapping.put("400", R.drawable.weather_400_s);
        mapping.put("401", R.drawable.weather_401_s);
        mapping.put("402", R.drawable.weather_402_s);
        mapping.put("403", R.drawable.weather_403_s);
        mapping.put("404", R.drawable.weather_404_s);
        mapping.put("405", R.drawable.weather_405_s);
        mapping.put("406", R.drawable.weather_406_s);
        mapping.put("407", R.drawable.weather_407_s);
        mapping.put("500", R.drawable.weather_500_s);
        mapping.put("501", R.drawable.weather_501_s);
        mapping.put("502", R.drawable.weather_502_s);
        mapping.put("503", R.drawable.weather_503_s);
        mapping.put("504", R.drawable.weather_504_s);
        mapping.put("506", R.drawable.weather_506_s);
        mapping.put("507", R.drawable.weather_507_s);
        mapping.put("508", R.drawable.weather_508_s);
        mapping.put("900", R.drawable.weather_900_s);
        mapping.put("901", R.drawable.weather_901_s);
        mapping.put("999", R.drawable.weather_999_s);


    }

    /**
     * Holds the pages currently instantiated, keyed by terminalid so the set methods can find the
     * page for incoming data. Two terminals with the same id would share one entry, with the later
     * page replacing the earlier one.
     */
    private HashMap<String, View> viewCache = new HashMap<>();

    /**
     * Format strings read once in the constructor: pedometerPattern takes the step count,
     * locationPattern takes month, day, hour and minute, and applicationPattern takes the terminal
     * name.
     */
    private String pedometerPattern;
    private String locationPattern;
    private String applicationPattern;
    private LayoutInflater inflater;

    /**
     * Null until setTerminals is called, and getCount reports zero pages while it is null.
     */
    private List<Terminal> list;

    /**
     * Holds the latest value of each kind for the whole adapter, so data for one terminal is
     * replaced when another terminal's data arrives; bindData applies it only to the page whose
     * terminalid matches.
     */
    private QueryStepDayListResult.Data pedometerData;
    private LocationResult.Data locationData;

    private Weather weather;
    private Listener listener;
    private MapManager mapManager;
    /**
     * Edge length in pixels of the weather icon, converted once from 30 dp by DensityUtil.dip2px.
     */
    private final int weatherIconSize;

    /**
     * Holds the child views of one pager_watch page, looked up once and stored as the page's tag
     * so later rebinds skip findViewById.
     */
    private static class ViewHolder {

        public TextureMapView map;

        public SimpleDraweeView icon_sdv;

        public TextView name_tv;

        public TextView weather_tv;

        public TextView battery_tv;

        public ImageView battery_iv;

        public TextView pedometer_tv;

        public TextView location_tv;

        public View call_view;

        public View phone_book_view;

        public View tools_view;

        public View enlarge_map_view;

        public View power_off_tv;

        private final View location_hand_tv;

        private TextView application_label_tv;
        private View application_1_rl;
        private View application_2_rl;
        private View application_3_rl;
        private View application_4_rl;
        private View application_5_rl;
        /**
         * The left side view is hidden on the first page and the right one on the last page;
         * showSufei and hideSufei toggle the backgrounds of both.
         */
        private View sufei_left;
        private View sufei_right;

        public ViewHolder(View view) {
            icon_sdv = (SimpleDraweeView) view.findViewById(R.id.icon_sdv);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            weather_tv = (TextView) view.findViewById(R.id.weather_tv);
            battery_tv = (TextView) view.findViewById(R.id.battery_tv);
            battery_iv = (ImageView) view.findViewById(R.id.battery_iv);
            map = (TextureMapView) view.findViewById(R.id.map);
            enlarge_map_view = view.findViewById(R.id.enlarge_map_view);
            pedometer_tv = (TextView) view.findViewById(R.id.pedometer_tv);
            location_tv = (TextView) view.findViewById(R.id.location_tv);

            call_view = view.findViewById(R.id.call_view);
            phone_book_view = view.findViewById(R.id.phone_book_view);
            tools_view = view.findViewById(R.id.tools_view);
            power_off_tv = view.findViewById(R.id.power_off_tv);
            location_hand_tv = view.findViewById(R.id.location_hand_tv);

            application_label_tv = (TextView) view.findViewById(R.id.application_label_tv);
            application_1_rl = view.findViewById(R.id.application_1_rl);
            application_2_rl = view.findViewById(R.id.application_2_rl);
            application_3_rl = view.findViewById(R.id.application_3_rl);
            application_4_rl = view.findViewById(R.id.application_4_rl);
            application_5_rl = view.findViewById(R.id.application_5_rl);
            sufei_left = view.findViewById(R.id.sufei_left);
            sufei_right = view.findViewById(R.id.sufei_right);
        }
    }

    /**
     * The inflater's context is used here only to read the three patterns and size the icon; the
     * MapManager is shared with the caller and receives every page's map.
     */
    public TerminalPagerAdapter(LayoutInflater inflater, MapManager mapManager) {
        this.inflater = inflater;
        this.mapManager = mapManager;
        Context context = inflater.getContext();
        pedometerPattern = context.getString(R.string.pedometer_pattern);
        locationPattern = context.getString(R.string.location_pattern);
        applicationPattern = context.getString(R.string.name_s_application);
        weatherIconSize = DensityUtil.dip2px(context, 30);
    }

    /**
     * Replacing the list triggers a full rebuild of all pages, and passing null leaves zero pages.
     */
    public void setTerminals(List<Terminal> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A plain index into the list, so the list must be set and position must lie between 0 and
     * getCount()-1, otherwise list.get throws.
     */
    public Terminal getCurrentTerminal(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * instantiateItem returns the page View itself as its key, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * POSITION_NONE tells ViewPager that every existing page is stale, so after
     * notifyDataSetChanged each page goes through destroyItem and is rebuilt by instantiateItem
     * with current data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The page comes back already bound; it is added here because getView inflates with
     * attachToRoot false.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the View returned by instantiateItem, and its tag is the ViewHolder set in
        // getView.
        View view = (View) object;
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Undoes the mapManager.add made in bindData and the viewCache entry made in getView, so a
        // page's map stays registered and updated only while the page exists.
        mapManager.remove(viewHolder.map);
        // Removes by value because the terminalid key is not at hand here; only the first entry
        // that maps to this view is removed.
        viewCache.values().remove(view);
        container.removeView(view);
    }

    /**
     * The tag must be set before bindData runs, because bindData and the set methods read the
     * holder back from it.
     */
    private View getView(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.pager_watch, container, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        Terminal terminal = list.get(position);
        viewCache.put(terminal.terminalid, view);
        // Example: with three terminals, page 0 hides its left view, page 2 hides its right view
        // and page 1 keeps both; with a single terminal, page 0 hides both. Since pages are
        // rebuilt on every data change, a page that stops being first or last is recreated with
        // both views visible.
        if (position == 0) {
            viewHolder.sufei_left.setVisibility(View.INVISIBLE);
        }

        if (position == getCount() - 1) {
            viewHolder.sufei_right.setVisibility(View.INVISIBLE);
        }

        bindData(view, terminal);
        return view;
    }

    /**
     * Only pages currently in viewCache get the backgrounds; pages instantiated afterwards start
     * with the backgrounds from the layout.
     */
    public void showSufei() {
        for (View view : viewCache.values()) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.sufei_left.setBackgroundResource(R.drawable.sufei_left);
            viewHolder.sufei_right.setBackgroundResource(R.drawable.sufei_right);
        }
    }

    /**
     * Setting the background to null removes any background the views had, including one set in
     * the layout.
     */
    public void hideSufei() {
        for (View view : viewCache.values()) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.sufei_left.setBackground(null);
            viewHolder.sufei_right.setBackground(null);
        }
    }

    /**
     * Registers the page's map with the MapManager, fills in icon and name, then applies any
     * stored step, location and weather data belonging to this terminal.
     */
    private void bindData(View view, Terminal data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        mapManager.add(holder.map);
        holder.icon_sdv.setImageURI(data.icon);
        holder.name_tv.setText(data.name);
        // The three data binders below test the visibility of location_hand_tv set here, so this
        // branch must run before them. When workmode is "4@0", they leave the step, battery and
        // datetime text alone.
        if ("4@0".equals(data.workmode)) {
            holder.location_hand_tv.setVisibility(View.VISIBLE);
            holder.weather_tv.setVisibility(View.INVISIBLE);
        } else {
            holder.location_hand_tv.setVisibility(View.INVISIBLE);
            holder.weather_tv.setVisibility(View.VISIBLE);
        }
        // Comparing by terminalid keeps stored data for another terminal off this page.
        if (pedometerData != null && pedometerData.terminalid.equals(data.terminalid)) {
            bindData(holder, pedometerData);
        }
        if (locationData != null && locationData.terminalid.equals(data.terminalid)) {
            bindData(holder, locationData);
        }
        if (weather != null && weather.terminalid.equals(data.terminalid)) {
            bindData(holder, weather);
        }
        // Each handler checks for a null Listener at click time, so setListener may be called
        // before or after pages exist; no callback receives the terminal or the position.
        holder.icon_sdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickActionButton0();
                }
            }
        });
        holder.call_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickActionButton1();
                }
            }
        });
        holder.phone_book_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickActionButton2();
                }
            }
        });
        holder.tools_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickActionButton3();
                }
            }
        });
        // A click on the map goes through AMap's own click listener, because the map handles
        // touches itself.
        holder.map.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (listener != null)
                    listener.onClickActionButton4();
            }
        });
        holder.pedometer_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickActionButton5();
                }
            }
        });
        holder.weather_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickActionButton6();
                }
            }
        });
        // The application section label is formatted with the terminal's name, like the rows below
        // it.
        holder.application_label_tv.setText(String.format(applicationPattern, data.name));

        holder.application_1_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickActionButton7();
            }
        });
        // Rows 2 to 4 appear only when their Terminal flag is set: url_download must equal 1, q_a
        // only has to be non-zero, and heart_rate must equal 1. Hidden rows use GONE, so they take
        // no space; row 1 is always clickable.
        if (data.url_download == 1) {
            holder.application_2_rl.setVisibility(View.VISIBLE);
            holder.application_2_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClickActionButton8();
                }
            });
        } else {
            holder.application_2_rl.setVisibility(View.GONE);
        }

        if (data.q_a != 0) {
            holder.application_3_rl.setVisibility(View.VISIBLE);
            holder.application_3_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClickActionButton9();
                }
            });
        } else {
            holder.application_3_rl.setVisibility(View.GONE);
        }

        if (data.heart_rate == 1) {
            holder.application_4_rl.setVisibility(View.VISIBLE);
            holder.application_4_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClickActionButton10();
                }
            });
        } else {
            holder.application_4_rl.setVisibility(View.GONE);
        }

        // Row 5 is hidden unconditionally and never gets a click listener.
        holder.application_5_rl.setVisibility(View.GONE);

    }

    private void bindData(ViewHolder holder, Weather data) {
        // Like the other binders, nothing is shown while location_hand_tv is visible.
        if (holder.location_hand_tv.getVisibility() == View.VISIBLE) return;
        // An empty forecast list hides the weather text instead of showing stale values;
        // daily_forecast itself must be non-null.
        if (data.daily_forecast.size() < 1) {
            holder.weather_tv.setVisibility(View.INVISIBLE);
            return;
        }
        holder.weather_tv.setVisibility(View.VISIBLE);
        HFForecastWeather w = data.daily_forecast.get(0);
        // Only the first daily entry is used; for example, min 12 and max 20 give "12-20℃".
        holder.weather_tv.setText(w.tmp.min + "-" + w.tmp.max + "℃");
        Integer iconRes = mapping.get(w.cond.code_d);
        // setCompoundDrawables needs explicit bounds, hence the setBounds call; when the code has
        // no mapping, the previous icon is left in place.
        if (iconRes != null) {
            Drawable icon = ContextCompat.getDrawable(holder.weather_tv.getContext(), iconRes);
            icon.setBounds(0, 0, weatherIconSize, weatherIconSize);
            holder.weather_tv.setCompoundDrawables(null, icon, null, null);
        }
    }

    private void bindData(ViewHolder holder, LocationResult.Data data) {
        if (holder.location_hand_tv.getVisibility() != View.VISIBLE) {
            holder.location_tv.setText(getDatetime(data.datetime));
            // A status of 2 swaps the battery views for power_off_tv; any other status draws the
            // battery through InfoWindow.setBattery and hides power_off_tv.
            if (data.status == 2) {
                holder.battery_iv.setVisibility(View.INVISIBLE);
                holder.battery_tv.setVisibility(View.INVISIBLE);
                holder.power_off_tv.setVisibility(View.VISIBLE);
            } else {
                InfoWindow.setBattery(holder.battery_iv, holder.battery_tv, data.battery, data.batteryBar);
                holder.power_off_tv.setVisibility(View.INVISIBLE);
                holder.battery_iv.setVisibility(View.VISIBLE);
                holder.battery_tv.setVisibility(View.VISIBLE);
            }
        } else {
            // In the "4@0" work mode, the datetime and battery are skipped and a fixed prompt text
            // is shown instead.
            holder.location_tv.setText("我在这里哦！点我");
        }
        holder.location_tv.setVisibility(View.VISIBLE);
        // Clearing first leaves only the newest location drawn; the map is redrawn and recentred
        // in both modes.
        holder.map.getMap().clear();
        MapUtil.drawLocation(holder.map.getMap(), data);
        MapUtil.setMapCenter(holder.map.getMap(), data.latLng);
    }

    /**
     * Skipped in the "4@0" work mode, which leaves pedometer_tv as the layout defines it.
     */
    private void bindData(ViewHolder holder, QueryStepDayListResult.Data data) {
        if (holder.location_hand_tv.getVisibility() != View.VISIBLE) {
            holder.pedometer_tv.setText(String.format(pedometerPattern, data.todayStep));
            holder.pedometer_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the data even when its page is not built, so that bindData applies it once the page
     * is created; if the page exists, it is redrawn at once.
     */
    public void setStepCount(QueryStepDayListResult.Data data) {
        this.pedometerData = data;
        View view = viewCache.get(data.terminalid);
        if (view != null) {
            bindData((ViewHolder) view.getTag(), data);
        }
    }

    /**
     * Same flow as setStepCount; rebinding clears and redraws the page's map.
     */
    public void setLocation(LocationResult.Data data) {
        this.locationData = data;
        View view = viewCache.get(data.terminalid);
        if (view != null) {
            bindData((ViewHolder) view.getTag(), data);
        }
    }

    /**
     * Expects at least 12 leading characters in year, month, day, hour, minute order. Month and
     * day are parsed to ints, so "04" becomes 4, while hour and minute stay strings and keep zeros
     * such as "09". Shorter input makes substring throw, and non-digits make parseInt throw.
     */
    private String getDatetime(String yyyymmddHHmmssSSS) {
        int m = Integer.parseInt(yyyymmddHHmmssSSS.substring(4, 6));
        int d = Integer.parseInt(yyyymmddHHmmssSSS.substring(6, 8));
        String H = yyyymmddHHmmssSSS.substring(8, 10);
        String mm = yyyymmddHHmmssSSS.substring(10, 12);
        return String.format(locationPattern, m, d, H, mm);
    }

    /**
     * Same flow as setStepCount; the weather binder does nothing on a page in the "4@0" work mode.
     */
    public void setWeather(Weather weather) {
        this.weather = weather;
        View view = viewCache.get(weather.terminalid);
        if (view != null)
            bindData((ViewHolder) view.getTag(), weather);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callback numbers as wired in bindData: 0 avatar, 1 call, 2 phone book, 3 tools, 4 map click,
     * 5 step count, 6 weather text, and 7 to 10 application rows 1 to 4.
     */
    public interface Listener {
        public void onClickActionButton0();

        public void onClickActionButton1();

        public void onClickActionButton2();

        public void onClickActionButton3();

        public void onClickActionButton4();

        public void onClickActionButton5();

        public void onClickActionButton6();

        public void onClickActionButton7();

        public void onClickActionButton8();

        public void onClickActionButton9();

        public void onClickActionButton10();

        public void onClickActionButton11();
    }
}
