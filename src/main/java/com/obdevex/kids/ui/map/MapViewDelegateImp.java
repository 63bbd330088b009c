/*
 * Drives a map screen for one terminal that switches between a live-location mode and a
 * track-playback mode. User actions leave as requests on three PublishSubjects (terminal location,
 * a day's track range, and the phone-location toggle). Answers come back through locationResult,
 * locusResult, showLastLocation and phoneLocationResult. In track mode a PlayLocusRunnable runs on
 * its own thread and posts messages through mHandler, and handleMessage draws points, moves the
 * camera and keeps the seek bar in step. afterViews and setTerminal must run before the rest,
 * since they create aMap and infoWindow, which nearly every path uses.
 */
package com.obdevex.kids.ui.map;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapFragment;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.IHandler;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.base.StaticHandler;
import com.obdevex.kids.dialog.LocusDatePop;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.PlayLocusRunnable;
import com.obdevex.kids.logic.call.CallManager;
import com.obdevex.kids.logic.call.CallViewDelegate;
import com.obdevex.kids.network.response.LocationActiveResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.LocusResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.MapUtil;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.utils.TimeUtil;
import com.obdevex.kids.view.InfoWindow;
import com.obdevex.kids.view.Title;
import com.obdevex.kids.view.fencing.MapTypeView;
import com.jakewharton.rxbinding2.internal.Notification;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MapViewDelegateImp extends SimpleViewDelegate implements MapViewDelegate, IHandler, InfoWindow.EventHandler {
    /**
     * Message code that unchecks the location button; it is posted 3000 ms after a location tap
     * and cancelled by resetLocationButton and locus. It stays apart from codes 0 and 1, which
     * carry playback events.
     */
    private static final int TURN_ON_LOCATION_BUTTON = 100;
    Title title;
    CheckedTextView location_button;
    CheckedTextView locus_button;
    View bottom_rl;
    View locus_datetime_ll;
    TextView next_day_tv;
    TextView today_tv;
    View locus_play_ll;
    ImageView locus_play_control_play_iv;
    SeekBar locus_play_control_seekbar;
    MapTypeView map_type_view;
    private InfoWindow infoWindow;
    ViewGroup infoWindowContainer;
    ImageView phone_location_iv;

    BaseActivity context;

    private Disposable disposable;
    private AppDefault appDefault;
    /**
     * Delivers messages to handleMessage; the same handler is handed to each PlayLocusRunnable, so
     * playback steps arrive here.
     */
    private StaticHandler mHandler = new StaticHandler(this);

    /**
     * Emits Notification.INSTANCE each time location() is allowed to ask for a fresh terminal
     * position.
     */
    PublishSubject<Object> terminalLocationSubject = PublishSubject.create();
    /**
     * Emits the three-element arrays built by requestLocusData for the selected day.
     */
    PublishSubject<String[]> locusSubject = PublishSubject.create();
    PublishSubject<Boolean> phoneLocationSubject = PublishSubject.create();

    /**
     * Selected day for track mode. It is created in locus() on first entry, so prevDay, nextDay
     * and showDatetime rely on locus() having run.
     */
    Calendar calendar;
    SimpleDateFormat dateFormat;
    Date today;
    AMap aMap;
    PlayLocusRunnable locusRunnable;

    /**
     * Blocks repeat location requests until an answer arrives; only resetLocationButton sets it
     * back, and the null, power-off and offline branches of locationResult call it.
     */
    private boolean canRequestLocation = true;
    /**
     * Every point drawn in the current playback, in draw order; it tells a new point from a
     * revisited one.
     */
    ArrayList<LocusResult.Data> locusPoints = new ArrayList<>();
    /**
     * Points currently counted as played; it shrinks when playback steps back, and its size is the
     * seek bar position.
     */
    ArrayList<LocusResult.Data> locusPointsCopy = new ArrayList<>();
    List<LocusResult.Data> locusData;
    private boolean showPhoneLocation;
    private Marker phoneLocationMarker;

    /**
     * Drawing bounds of the info-window container, captured when a track loads and passed to
     * MapUtil.drawLocus.
     */
    Rect mapRect;
    private CallViewDelegate callViewDelegate;
    LocusDatePop locusDatePop;

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    void afterViews() {
        // Assumes the R.id.map fragment is already attached; aMap is used by every later drawing
        // call.
        MapFragment mapFragment = (MapFragment) context.getFragmentManager().findFragmentById(R.id.map);
        aMap = mapFragment.getMap();

        appDefault = new AppDefault();
        // The saved map type both configures the map and preselects the type picker; later picks
        // are saved and applied at once.
        int mapUISettings = appDefault.getMapUISettings();
        MapUtil.setupMap(aMap, mapUISettings);
        map_type_view.setType(mapUISettings);
        map_type_view.getType().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer mapType) throws Exception {
                appDefault.setMapUISettings(mapType);
                MapUtil.setupMap(aMap, mapType);
            }
        });

        // Tapping the same marker while its window is open closes it; any other tap records the
        // marker and shows the data attached to it. Every branch returns false, leaving the event
        // unconsumed.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            private Marker selectedMarker;
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (this.selectedMarker == marker && infoWindow.isShowing()) {
                    infoWindow.hide();
                    return false;
                }
                this.selectedMarker = marker;
                Object object = marker.getObject();
                // Markers with no attached object, or with one of another type, open nothing.
                if (object == null) return false;
                if (object instanceof LocationResult.Data) {
                    infoWindow.show((LocationResult.Data) object, aMap);
                }else if (object instanceof LocusResult.Data) {
                    infoWindow.show((LocusResult.Data) object, aMap);
                }
                return false;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                infoWindow.hide();
            }
        });
        // Refreshes the info window against the new camera on every move.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                infoWindow.update(aMap);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });

        // Terminal updates posted on RxBus reach the info window; onDestroy disposes this
        // subscription.
        disposable = RxBus.getInstance().register(Terminal.class).subscribe(new Consumer<Terminal>() {
            @Override
            public void accept(Terminal terminal) throws Exception {
                infoWindow.setTerminal(terminal);
            }
        });

        locus_play_control_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking fires only when the user lets go, not on each progress change, so playback
            // jumps once per drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress());
            }
        });
    }

    @Override
    public void setTerminal(Terminal terminal) {
        String format = context.getString(R.string.map_title);
        title.setTitle(String.format(format, terminal.name));
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        // For this work mode the track button is hidden and the location button is centred in its
        // place.
        if ("4@0".equals(terminal.workmode)) {
            locus_button.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) location_button.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            location_button.setLayoutParams(layoutParams);
        }
        // infoWindow is created here, so setTerminal must run before clearMap or any result
        // callback uses it.
        infoWindow = new InfoWindow(context, terminal, this);
    }

    @Override
    public Observable<Object> onClickLocation() {
        return terminalLocationSubject;
    }

    @Override
    public void locationResult(LocationActiveResult.Result result) {
        // A null result means no answer: the button is released, and only in location mode a
        // no-connection toast appears and the last known location is redrawn.
        if (result == null) {
            resetLocationButton();
            if (!locus_button.isChecked()) {//位置查看状态
                PromptUtil.toast(context, R.string.app_no_connection);
                //显示上次位置状态信息
                if (lastLocation != null) {
                    showLastLocation(lastLocation, true);
                }
            }
        }else {
            // Power-off writes status 2 into the cached location before redrawing it.
            if (result.isPowerOff) {//关机
                resetLocationButton();
                if (lastLocation != null) {
                    lastLocation.status = 2;
                    showLastLocation(lastLocation, true);
                }
                return;
            }
            // Online keeps the button checked and canRequestLocation false; only the cached
            // location's time is refreshed. Offline shows the result's own content as the
            // location.
            if (result.isOnLine) {//在线
                if (lastLocation != null) {
                    lastLocation.datetime = result.content.curdatetime;
                    showLastLocation(lastLocation, true);
                }
            }else {
                resetLocationButton();
                showLastLocation(result.content, true);
            }

        }
    }

    /**
     * Re-arms location requests and cancels the pending delayed uncheck so it cannot fire after
     * the reset.
     */
    private void resetLocationButton() {
        canRequestLocation = true;
        mHandler.removeMessages(TURN_ON_LOCATION_BUTTON);
        location_button.setChecked(false);
    }

    /**
     * Ignored if the button is already checked. The handler unchecks the button after 3000 ms even
     * with no answer, but a new request goes out only while canRequestLocation is true.
     */
    void location() {
        if (location_button.isChecked()) return;
        location_button.setChecked(true);
        locus_button.setChecked(false);
        mHandler.sendEmptyMessageDelayed(TURN_ON_LOCATION_BUTTON, 3000);
        // Hides the track controls and shrinks the bottom panel to 90 dp.
        locus_datetime_ll.setVisibility(View.INVISIBLE);
        locus_play_ll.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams layoutParams = bottom_rl.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(context, 90);
        bottom_rl.setLayoutParams(layoutParams);
        // Stopping first nulls locusRunnable, so handleMessage drops any playback messages still
        // queued.
        stopPlayLocus();
        clearMap();
        if (canRequestLocation) {
            canRequestLocation = false;
            terminalLocationSubject.onNext(Notification.INSTANCE);
        }
    }

    /**
     * Entering track mode cancels the delayed uncheck, grows the bottom panel to 130 dp and loads
     * the track for the selected day.
     */
    void locus() {
        if (locus_button.isChecked()) return;
        locus_button.setChecked(true);
        location_button.setChecked(false);
        mHandler.removeMessages(TURN_ON_LOCATION_BUTTON);
        locus_datetime_ll.setVisibility(View.VISIBLE);
        locus_play_ll.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = bottom_rl.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(context, 130);
        bottom_rl.setLayoutParams(layoutParams);
        stopPlayLocus();
        clearMap();

        // First entry only: the selected day and today both start at now, and the formatter uses
        // the localized yyyy_m_d pattern. Later entries keep the last chosen day.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            today = calendar.getTime();
            dateFormat = new SimpleDateFormat(context.getString(R.string.yyyy_m_d), Locale.getDefault());
        }
        requestLocusData();
    }

    /**
     * Steps back one calendar day; Calendar.add rolls months and years, so 1 March becomes 28 or
     * 29 February.
     */
    void prevDay() {
        stopPlayLocus();
        clearMap();
        calendar.add(Calendar.DATE, -1);
        setupDateTv();
        requestLocusData();
    }

    /**
     * Mirror of prevDay; setupDateTv decides whether the next-day view stays enabled.
     */
    void nextDay() {
        stopPlayLocus();
        clearMap();
        calendar.add(Calendar.DATE, 1);
        setupDateTv();
        requestLocusData();
    }

    /**
     * Passes the last point of locusData to the runnable.
     */
    void playPre() {
        if (locusRunnable != null) {
            locusRunnable.playPre(locusData.get(locusData.size()-1));
        }
    }

    /**
     * Toggles pause and resume. When reStart returns false, the map, both point lists and the seek
     * bar are reset and a fresh runnable replays from the first point on a new thread.
     */
    void play() {
        if (locusRunnable == null) return;
        if (locusRunnable.isPlaying()) {
            locus_play_control_play_iv.setBackgroundResource(R.drawable.icon_locus_play);
            locusRunnable.pause();
        }else {
            locus_play_control_play_iv.setBackgroundResource(R.drawable.icon_locus_stop);
            if (!locusRunnable.reStart()) {
                clearMap();
                locusPoints.clear();
                locusPointsCopy.clear();
                locusRunnable = new PlayLocusRunnable(mHandler, locusData.get(0));
                locus_play_control_seekbar.setProgress(0);
                new Thread(locusRunnable).start();
            }
        }
    }

    /**
     * Maps seek bar values to points: progress n stands for locusData index n-1, and the current
     * position is locusPointsCopy.size(). A position of 0 becomes 1 with isFromFirst, a target of
     * 0 becomes 1 with isToEnd. Example: 3 points played, user drops at 7, so the runnable goes
     * from locusData[2] to locusData[6] with forward true.
     */
    private void seekTo(int seekTo) {
        if (locusRunnable == null) return;

        boolean isFromFirst = false;
        boolean isToEnd = false;

        int position = locusPointsCopy.size();
        if (position == seekTo) return;

        if (position == 0) {
            position = 1;
            isFromFirst = true;
        }
        if (seekTo == 0) {
            seekTo = 1;
            isToEnd = true;
        }

        // Any exception from the lookup or the runnable is printed and swallowed.
        try {
            Logger.i("seekTo: " + seekTo + ", max: " + locusData.size());
            locusRunnable.seekTo(locusData.get(position - 1), locusData.get(seekTo - 1), isFromFirst, isToEnd, position < seekTo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup is built once, anchored to today; later opens only reselect the current day.
     * Picking a date closes it and reloads the track the way prevDay does.
     */
    void showDatetime() {
        if (locusDatePop == null) {
            locusDatePop = LocusDatePop.newInstance(context, today);
            locusDatePop.setListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                    locusDatePop.dismiss();
                    stopPlayLocus();
                    clearMap();
                    calendar.setTime(date.getDate());
                    setupDateTv();
                    requestLocusData();
                }
            });
        }

        locusDatePop.setSelectedDate(calendar.getTime());
        locusDatePop.showAsDropDown(locus_datetime_ll, 0, DensityUtil.dip2px(context, 10));
    }

    /**
     * Shows the today label when the selected time is less than 24 hours before the snapshot taken
     * in locus(). Example: one day back gives a diff of exactly 86,400,000 ms, which is not below
     * the limit, so the date is formatted and next-day is enabled.
     */
    private void setupDateTv() {
        long diff = today.getTime() - calendar.getTime().getTime();
        if (diff < 60 * 60 * 24 * 1000) {
            today_tv.setText(R.string.today);
            next_day_tv.setEnabled(false);
        } else {
            today_tv.setText(dateFormat.format(calendar.getTime()));
            next_day_tv.setEnabled(true);
        }
    }

    /**
     * Toggles the phone marker and reports the new state on phoneLocationSubject. Turning it on
     * draws a marker at once only if a phone position already arrived; otherwise
     * phoneLocationResult draws it later.
     */
    void showPhoneLocation() {
        if (showPhoneLocation) {
            showPhoneLocation = false;
            phone_location_iv.setImageResource(R.drawable.icon_phone_location_unchecked);
            phoneLocationSubject.onNext(false);
            if (phoneLocationMarker != null) {
                phoneLocationMarker.remove();
                phoneLocationMarker = null;
            }
        }else {
            showPhoneLocation = true;
            phone_location_iv.setImageResource(R.drawable.icon_phone_location_checked);
            phoneLocationSubject.onNext(true);
            if (lastPhoneLocation != null) {
                phoneLocationMarker = MapUtil.drawPhoneLocation(aMap, lastPhoneLocation);
            }
        }
    }

    @Override
    public Observable<Boolean> onClickPhoneLocation() {
        return phoneLocationSubject;
    }

    /**
     * Shows progress, then emits elements 0 and 1 from TimeUtil for the selected day plus a fixed
     * "0"; the progress is hidden in locusResult.
     */
    private void requestLocusData() {
        context.showProgress();
        String[] todayStartAndEndTime = TimeUtil.getTodayStartAndEndTime(calendar.getTime());
        locusSubject.onNext(new String[] {todayStartAndEndTime[0], todayStartAndEndTime[1], "0"});
    }

    @Override
    public Observable<String[]> onClickLocus() {
        return locusSubject;
    }

    @Override
    public void locusResult(List<LocusResult.Data> data) {
        // Results are dropped while playing, and also after hiding progress if location mode is
        // active, so a track reply cannot replace the location view.
        if (locusRunnable != null && locusRunnable.isPlaying()) return;
        context.hideProgress();
        if (location_button.isChecked()) return;
        // An empty list only shows a toast; the previous locusData stays in place.
        if (data.size() == 0) {//没有轨迹数据
            PromptUtil.toast(context, R.string.not_track_info);
            return;
        }

        this.locusData = data;
        mapRect = new Rect();
        infoWindowContainer.getDrawingRect(mapRect);
        // The seek bar max equals the point count, so progress n matches n played points; the
        // camera zooms to 15 before playback starts on a new thread.
        locusRunnable = new PlayLocusRunnable(mHandler, data.get(0));

        locus_play_control_seekbar.setMax(data.size());
        locus_play_control_seekbar.setProgress(0);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));//先放大到15倍

        new Thread(locusRunnable).start();
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 0 carries one point and code 1 ends playback; both are ignored once stopPlayLocus
        // has nulled locusRunnable.
        switch (msg.what) {
            case 0:
                if (locusRunnable == null) return;
                LocusResult.Data data = (LocusResult.Data) msg.obj;
                // An unseen point is drawn and added to both lists. A seen point is a step: if
                // still counted as played it is removed and the camera moves to its pre, otherwise
                // it is re-added and the camera moves to it. Example: A, B and C played, C arrives
                // again, progress drops to 2 and the view centres on B.
                if (!locusPoints.contains(data)) {
                    MapUtil.drawLocus(aMap, data, true, DensityUtil.dip2px(context, 3), mapRect);
                    infoWindow.hide();
                    locusPoints.add(data);
                    locusPointsCopy.add(data);
                }else {
                    if (locusPointsCopy.contains(data)) {
                        locusPointsCopy.remove(data);
                        data = data.pre;
                    }else {
                        locusPointsCopy.add(data);
                    }
                    if (data != null) {
                        float zoom = aMap.getCameraPosition().zoom;
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(data.latLng, zoom));
                        // Dummy points move the camera but open no window.
                        if (!data.isDummy) {//不是虚拟点
                            infoWindow.show(data, aMap);
                        }else {
                            infoWindow.hide();
                        }
                    }
                }
                locus_play_control_seekbar.setProgress(locusPointsCopy.size());
                break;
            // Playback finished: the button shows play again and the camera fits all non-dummy
            // points with 220 px padding.
            case 1:
                if (locusRunnable == null) return;
                locus_play_control_play_iv.setBackgroundResource(R.drawable.icon_locus_play);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0, size = locusData.size(); i < size; i++) {
                    if (!locusData.get(i).isDummy) {
                        builder.include(locusData.get(i).latLng);
                    }
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 220));
                break;
            case TURN_ON_LOCATION_BUTTON:
                location_button.setChecked(false);
                break;
        }
    }

    /**
     * Latest terminal location, kept so the null, power-off and online answers can redraw it.
     */
    private LocationResult.Data lastLocation;
    /**
     * Latest phone position, redrawn by clearMap and showPhoneLocation while the toggle is on.
     */
    private LatLng lastPhoneLocation;
    @Override
    public void showLastLocation(LocationResult.Data resultData, boolean success) {
        this.lastLocation = resultData;

        if (locus_button.isChecked()) return;

        boolean isShowing = infoWindow.isShowing();
        clearMap();
        MapUtil.drawLocation(aMap, resultData);
        if (success) {
            MapUtil.setMapCenter(aMap, resultData.latLng);
            infoWindow.show(resultData, aMap);
        }else {
            if (isShowing) {
                infoWindow.show(resultData, aMap);
            }
        }
    }

    @Override
    public void setStepCount(QueryStepDayListResult.Data data) {
        infoWindow.setStepCount(data.todayStep);
    }

    @Override
    public ViewGroup getInfoWindowContainer() {
        return infoWindowContainer;
    }

    void playNext() {
        if (locusRunnable != null) {
            locusRunnable.playNext();
        }
    }

    /**
     * aMap.clear removes every overlay, the phone marker included, so it is redrawn here when the
     * toggle is on.
     */
    private void clearMap() {
        infoWindow.hide();
        aMap.clear();
        if (showPhoneLocation && lastPhoneLocation != null) {
            phoneLocationMarker = MapUtil.drawPhoneLocation(aMap, lastPhoneLocation);
        }
    }

    /**
     * Empties both point lists, then stops and drops the runnable; callers clear the map
     * afterwards.
     */
    private void stopPlayLocus() {
        locusPoints.clear();
        locusPointsCopy.clear();
        if (locusRunnable != null) {
            locusRunnable.stopPlay();
            locusRunnable = null;
        }
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        stopPlayLocus();
    }

    @Override
    public void onStart() {
        // One CallViewDelegate is created once and registered with CallManager on every start;
        // onStop unregisters the same instance.
        if (callViewDelegate == null) {
            callViewDelegate = new CallViewDelegate(context);
        }
        CallManager.setCallViewDelegate(callViewDelegate);
    }

    @Override
    public void onStop() {
        CallManager.clearCallViewDelegate(callViewDelegate);
    }

    @Override
    public void phoneLocationResult(double[] position) {
        // position[0] is the latitude and position[1] is the longitude. The marker is created or
        // moved only while the phone location toggle is on.
        lastPhoneLocation = new LatLng(position[0], position[1]);
        if (showPhoneLocation) {
            // A single marker is reused by moving it rather than drawing a new one.
            if (phoneLocationMarker == null) {
                phoneLocationMarker = MapUtil.drawPhoneLocation(aMap, lastPhoneLocation);
            }else {
                phoneLocationMarker.setPosition(lastPhoneLocation);
            }
        }
    }
}
