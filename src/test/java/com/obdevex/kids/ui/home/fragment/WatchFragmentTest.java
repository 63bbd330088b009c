/*
 * Tests the home screen's watch tab under Robolectric against the server state in
 * `server.state()`, with a real sign-in and a bound CoreService. Before each test, today's step
 * record is added to XIAOMING's data, the user signs in, CoreService is bound and home is set up
 * on the second tab. Each test then finds the watch's page by its name label. The computation
 * scheduler is replaced by a TestScheduler, so the periodic refresh only runs when a test triggers
 * or advances `clock`. `close()` destroys home, then the service, then restores the scheduler.
 */
package com.obdevex.kids.ui.home.fragment;

import static com.obdevex.kids.ui.home.HomeTest.XIAOMING;
import static com.obdevex.kids.ui.home.HomeTest.cards;
import static com.obdevex.kids.ui.home.HomeTest.signIn;
import static com.obdevex.kids.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.components.CoreService;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.ui.growup.GrowUpActivity_;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.iknowledge.ChildQuestionActivity_;
import com.obdevex.kids.ui.map.MapActivity_;
import com.obdevex.kids.ui.oscardactivity.OscardActivity_;
import com.obdevex.kids.ui.pedometer.PedometerActivity_;
import com.obdevex.kids.ui.personalinfo.PersonalInfoActivity_;
import com.obdevex.kids.ui.phonebook.PhoneBookActivity_;
import com.obdevex.kids.ui.tool.ToolActivity_;
import com.obdevex.kids.ui.weather.WeatherActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The watch tab after a real sign-in: CoreService's position, steps and weather of the selected
 * watch on its page, and the next 40 s refresh, on a phone's screen.
 */
@Config(qualifiers = "w360dp-h640dp")
public class WatchFragmentTest extends WatchServiceTest {
    /** CoreService's timers run on it, so a test moves their clock. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * The home activity built from the sign-in intent; each test reads the watch pages from it,
     * and it is destroyed after each test.
     */
    private ActivityController<HomeActivity_> home;
    /**
     * The CoreService created before home, so home's bind request reaches this instance; it is
     * destroyed after home.
     */
    private ServiceController<CoreService> service;

    @Before
    public void openWatchTab() throws Exception {
        // Installed first, so any timer created on the computation scheduler during sign-in,
        // service creation or home setup runs on the test clock rather than in real time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The date is formatted as yyyy-MM-dd so the step record carries the current day, the day
        // the pedometer label is asserted against.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject steps = new JsonObject();
        steps.addProperty("date", today);
        steps.addProperty("count", 4321);
        // The record is added before sign-in and before home is created, so the first data fetch
        // already contains it.
        server.state().watch(XIAOMING).getAsJsonArray("steps").add(steps);

        Intent signedIn = signIn();
        // The service is registered before home is set up, so home's bind call connects instead of
        // finding no service.
        service = bindCoreService();
        home = Robolectric.buildActivity(HomeActivity_.class, signedIn).setup();
        cards(home.get(), 2);
        ((TabLayout) home.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Idles the main looper so the tab change and the pager's page creation run before a test
        // looks for pages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        home.destroy();
        service.destroy();
        // Setting the handler back to null restores the default computation scheduler for later
        // tests.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** CoreService, created here and bound when home binds it: the watch tab's data comes from it. */
    public static ServiceController<CoreService> bindCoreService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, CoreService.class);
        // Only `create()` runs on the controller; the binding itself comes from the shadow
        // registration below.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, bind).create();
        // Maps the bind intent to this service's component and to the binder from its own
        // `onBind`, so a matching `bindService` call delivers that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CoreService.class), service.get().onBind(bind));
        return service;
    }

    /** A tap on the page's map beside the marker, through the page as a finger gives it. */
    public static void tapMap(View page) {
        // The map's parent frame gives the tap area: x is a quarter of its width and y is its
        // vertical middle in page coordinates. For a 1000-px-wide frame at top 200 with height
        // 600, the tap lands at (250, 500).
        View frame = (View) page.findViewById(R.id.map).getParent();
        float x = frame.getWidth() / 4f, y = frame.getTop() + frame.getHeight() / 2f;
        // A DOWN followed by an UP at the same point and time 0 makes a tap. Sending it through
        // the page lets the page's own touch handling decide what receives it.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The page of the watch with that name, once home's pager holds it. */
    public static View page(HomeActivity_ home, String name) throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.terminals_pager);
        // A one-element array, because the lambda cannot assign to a local variable.
        View[] found = new View[1];
        await(() -> {
            // Only the pager's current children are searched, so `await` keeps polling until the
            // named page has been created. If several children match, the last one wins.
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView name_tv = (TextView) pager.getChildAt(i).findViewById(R.id.name_tv);
                // `contentEquals` compares against the CharSequence directly; children without a
                // name label are skipped.
                if (name_tv != null && name.contentEquals(name_tv.getText())) found[0] = pager.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The address of the watch's marker on the page's map, or null while it has none. */
    private static String address(View page) {
        List<Marker> markers = ((TextureMapView) page.findViewById(R.id.map)).getMap().getMarkers();
        // The marker's attached object is cast to `LocationResult.Data`, so only the first
        // marker's address is read.
        return markers.isEmpty() ? null : ((LocationResult.Data) markers.get(0).getObject()).address;
    }

    @Test
    public void theSelectedWatchsPageShowsItsAddressFixTimeBatteryTodaysStepsAndItsCitysWeather() throws Exception {
        View page = page(home.get(), "小明");
        // Runs the actions already due at time zero, which is the first refresh, without moving
        // the clock forward.
        clock.triggerActions();
        // Waits until address, steps and weather are all filled, since each may be filled at a
        // different moment.
        await(() -> address(page) != null && text(page, R.id.pedometer_tv).startsWith("今日")
                && text(page, R.id.weather_tv).endsWith("℃"));
        // 22.543210,113.936450 is nearest the table's 科技园 place, 1.7 km off
        assertEquals("广东省深圳市南山区高新南一道科技园南区附近", address(page));
        // The fix time appears as month and day in Chinese, then HH:mm.
        assertEquals("12月16日 08:30", text(page, R.id.location_tv));
        assertEquals("80%", text(page, R.id.battery_tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.battery_tv).getVisibility());
        assertEquals("今日4321步", text(page, R.id.pedometer_tv));
        // the seed's 深圳 forecast, 18 to 26
        assertEquals("18-26℃", text(page, R.id.weather_tv));
    }

    @Test
    public void aWatchThatMovesShowsItsNewAddressAfterTheNextRefresh() throws Exception {
        View page = page(home.get(), "小明");
        clock.triggerActions();
        await(() -> address(page) != null);
        // A newer fix appended to the positions after the first load, so only a later refresh can
        // show it.
        JsonObject moved = new JsonObject();
        moved.addProperty("lat", 22.5431);
        moved.addProperty("lng", 114.0579);
        moved.addProperty("time", "2026-12-16 09:05:00");
        moved.addProperty("type", "wifi");
        server.state().watch(XIAOMING).getAsJsonArray("positions").add(moved);

        // Thirty-nine seconds is one short of the 40 s period, so the label must still show the
        // old 08:30 fix.
        clock.advanceTimeBy(39, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12月16日 08:30", text(page, R.id.location_tv));
        // The remaining second brings the clock to 40 s and fires the refresh that fetches the new
        // fix.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        await(() -> "广东省深圳市福田区福华三路市民中心".equals(address(page)));
        assertEquals("12月16日 09:05", text(page, R.id.location_tv));
    }

    /** The screen a tap started, checked to be of that class and given the watch. */
    private void opened(Class<?> screen) {
        // `getNextStartedActivity` removes the intent from the queue, so each call checks the next
        // screen that was started.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(XIAOMING, ((Terminal) started.getParcelableExtra("terminal")).terminalid);
    }

    @Test
    public void eachActionButtonOpensItsScreenWithTheWatch() throws Exception {
        View page = page(home.get(), "小明");
        // `buttons` and `screens` are parallel arrays of eight entries each: the button at index i
        // must open the screen at index i.
        int[] buttons = {R.id.icon_sdv, R.id.phone_book_view, R.id.tools_view, R.id.pedometer_tv, R.id.weather_tv,
                R.id.application_1_rl, R.id.application_2_rl, R.id.application_3_rl};
        Class<?>[] screens = {PersonalInfoActivity_.class, PhoneBookActivity_.class, ToolActivity_.class,
                PedometerActivity_.class, WeatherActivity_.class, GrowUpActivity_.class, OscardActivity_.class,
                ChildQuestionActivity_.class};
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            opened(screens[i]);
        }
        // The map tap is checked last, using the same touch path a finger would take.
        tapMap(page);
        opened(MapActivity_.class);
    }
}
