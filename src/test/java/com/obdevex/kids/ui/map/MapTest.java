/*
 * Tests the map screen under Robolectric for the first watch in the server state, after signing in
 * through the client socket. `signIn()` builds a Terminal from the watch's id, name and workmode,
 * and `open()` starts MapActivity_ with it and records the controller so `closeScreens()` can tear
 * it down. Tests change the watch's JSON positions directly, then act on the screen and poll with
 * `waitUntil`, which idles the main looper every 10 ms for up to 15 s. The helpers read the AMap
 * from the screen's MapFragment and count markers and polylines on it.
 */
package com.obdevex.kids.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapFragment;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.GeocodeService;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.LocusResult;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.utils.AppDefault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The map screen as the watch tab opens it, with a watch of the stand-in: locate-now, the day's
 * track with playback, a day without points, and the map type kept between openings.
 */
public class MapTest extends WatchServiceTest {
    private Terminal terminal;
    /**
     * The watch's JSON entry in the server state; tests change its positions array to control what
     * the screen receives.
     */
    private JsonObject watch;
    /**
     * Every controller opened in a test, so each one is paused, stopped and destroyed afterwards.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signIn() {
        LoginResult.Result login = client().socketRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86")).blockingFirst().result;
        new AppDefault().setUserkey(login.userkey);
        new AppDefault().setUserid(login.userid);
        // The first entry in the watches list is the watch used by every test.
        watch = server.state().list("watches").get(0).getAsJsonObject();
        terminal = new Terminal();
        terminal.terminalid = watch.get("terminalid").getAsString();
        terminal.name = watch.get("name").getAsString();
        terminal.workmode = watch.get("workmode").getAsString();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            // Throws an AssertionError once 15 s have passed, so a missing update fails the test
            // instead of hanging it.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Activity open() {
        ActivityController<MapActivity_> controller = Robolectric.buildActivity(MapActivity_.class,
                MapActivity_.intent(RuntimeEnvironment.getApplication()).terminal(terminal).get()).setup();
        started.add(controller);
        return controller.get();
    }

    private static AMap map(Activity activity) {
        // The map comes from the MapFragment registered under R.id.map.
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject position(double lat, double lng, String time) {
        JsonObject position = new JsonObject();
        position.addProperty("lat", lat);
        position.addProperty("lng", lng);
        position.addProperty("time", time);
        // Every fix built here is of type "gps", and its time is in yyyy-MM-dd HH:mm:ss format.
        position.addProperty("type", "gps");
        return position;
    }

    @Test
    public void locateNowShowsTheFixAndItsAddressInTheBubble() throws Exception {
        final Activity activity = open();
        // The last position shows on start: the seed's last one, at 08:30.
        waitUntil(() -> "08:30".equals(text(activity, R.id.time_tv)));
        // Today's date in the same format as the fix times, so the new fix falls on the current
        // day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        watch.getAsJsonArray("positions").add(position(22.5512, 113.9488, today + " 10:05:00"));

        // The locate button fetches the newest fix; the time label switches to 10:05 once it has
        // arrived.
        activity.findViewById(R.id.location_button).performClick();
        waitUntil(() -> "10:05".equals(text(activity, R.id.time_tv)));
        assertEquals(today, text(activity, R.id.date_tv));
        // The expected address comes from GeocodeService for the same coordinates, so the bubble
        // must show exactly what that service returns.
        assertEquals(GeocodeService.getInstance().aMapRegeocodeSearch(22.5512, 113.9488), text(activity, R.id.address_tv));
        assertEquals(View.VISIBLE, bubble(activity).getVisibility());
        // The first marker must stand at the new fix's latitude, within 1e-6.
        Marker marker = map(activity).getMarkers().get(0);
        assertEquals(22.5512, marker.getPosition().latitude, 1e-6);
    }

    private static View bubble(Activity activity) {
        View view = activity.findViewById(R.id.address_tv);
        while (view.getParent() != activity.findViewById(R.id.infoWindowContainer)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void theBubbleOpensCentredOverTheWatchsMarker() throws Exception {
        final Activity activity = open();
        waitUntil(() -> "08:30".equals(text(activity, R.id.time_tv)));
        shadowOf(Looper.getMainLooper()).idle();
        View bubble = bubble(activity);
        // The marker's position on screen; both coordinates must be positive, so the marker lies
        // within the view.
        Point marker = map(activity).getProjection().toScreenLocation(map(activity).getMarkers().get(0).getPosition());
        assertTrue(marker.x > 0 && marker.y > 0);
        // The bubble is centred horizontally: for marker.x 540 and a bubble 400 wide, translationX
        // must be 340, within 1 px.
        assertEquals(marker.x, bubble.getTranslationX() + bubble.getWidth() / 2f, 1);
        // The bubble's bottom stands 20 dp above the watch's position.
        float dp20 = 20 * activity.getResources().getDisplayMetrics().density;
        // With density 2, dp20 is 40, so a bubble 300 tall over marker.y 800 needs translationY
        // 460.
        assertEquals(marker.y - dp20, bubble.getTranslationY() + bubble.getHeight(), 1);
    }

    @Test
    public void aDayWithPointsDrawsTheTrackAndPlaysItToTheEnd() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        JsonArray positions = new JsonArray();
        positions.add(position(22.5400, 113.9340, today + " 07:00:00"));
        positions.add(position(22.5415, 113.9350, today + " 07:02:00"));
        positions.add(position(22.5430, 113.9365, today + " 07:40:00"));
        // Replaces the watch's positions with the three fixes before the screen opens.
        watch.add("positions", positions);
        final Activity activity = open();

        activity.findViewById(R.id.locus_button).performClick();
        final SeekBar seekBar = activity.findViewById(R.id.locus_play_control_seekbar);
        // Waits until playback has run the seek bar to its maximum, which means the track was
        // played to the end.
        waitUntil(() -> seekBar.getMax() > 0 && seekBar.getProgress() == seekBar.getMax());

        int points = 0;
        for (Marker marker : map(activity).getMarkers()) {
            // Only markers carrying `LocusResult.Data` are track points, so other markers are not
            // counted; one per fix gives 3.
            if (marker.getObject() instanceof LocusResult.Data) points++;
        }
        assertEquals(3, points);
        // At least two polylines are expected once the track with its three fixes is drawn.
        assertTrue(map(activity).getPolylines().size() >= 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.locus_play_ll).getVisibility());
    }

    @Test
    public void aDayWithoutPointsSaysThereIsNoTrack() throws Exception {
        // An empty positions array gives the day no track.
        watch.add("positions", new JsonArray());
        final Activity activity = open();

        activity.findViewById(R.id.locus_button).performClick();
        final String noTrack = activity.getString(R.string.not_track_info);
        waitUntil(() -> noTrack.equals(ShadowToast.getTextOfLatestToast()));
        // The no-track message is shown as a toast and no polyline is drawn.
        assertEquals(0, map(activity).getPolylines().size());
    }

    @Test
    public void theChosenMapTypeIsAppliedWhenTheScreenOpensAgain() throws Exception {
        Activity first = open();
        // A fresh screen starts with the normal map type.
        assertEquals(AMap.MAP_TYPE_NORMAL, map(first).getMapType());

        first.findViewById(R.id.map_type_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The map-type button opens a popup window; choosing satellite there switches the map at
        // once.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.uisettings_satellite_btn).performClick();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map(first).getMapType());
        first.finish();

        // A second opening after the first finishes must apply the satellite type chosen before.
        Activity second = open();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map(second).getMapType());
    }

    private static int markersAt(Activity activity, double lat) {
        int count = 0;
        for (Marker marker : map(activity).getMarkers()) {
            // Exact double comparison; it works because the marker's latitude comes from the same
            // literal the test sets.
            if (marker.getPosition().latitude == lat) count++;
        }
        return count;
    }

    @Test
    public void thePhonesPositionShowsOneMarkerAndSwitchingItOffLeavesNone() throws Exception {
        // Fine location permission, an enabled GPS provider and a last known fix at 22.6, 114.0
        // give the screen a phone position to show.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(22.6);
        phone.setLongitude(114.0);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
        Activity activity = open();

        // The first click adds one marker at the phone's latitude; the second click removes it,
        // leaving none.
        activity.findViewById(R.id.phone_location_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, markersAt(activity, 22.6));
        activity.findViewById(R.id.phone_location_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, markersAt(activity, 22.6));
    }
}
