/*
 * Checks the pedometer, weather and heart-rate features against the local watch server. withWatch
 * logs in over the socket and builds the terminal extra that the step and weather screens read.
 * The heart-rate entry is reached through HomeTest's full sign-in to the home screen instead.
 * Server state is edited in place before a screen opens, so that screen's first load sees the
 * changed data. The last test hands an unsubscribed heart-rate query to a base-class assertion
 * about closing its session.
 */
package com.obdevex.kids.ui.pedometer;

import static com.obdevex.kids.ui.login.SignInTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.components.CoreService;
import com.obdevex.kids.logic.HeartRateClient;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.home.HomeTest;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.ui.weather.WeatherActivity_;
import com.obdevex.kids.view.PedometerChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The watch's steps, weather and heart rate, against the stand-in: the screens as the watch tab's
 * buttons open them, and the heart-rate entry on the watch tab after a real sign-in.
 */
public class WatchHealthTest extends WatchServiceTest {

    /**
     * Date for a day relative to the current clock, in the default time zone; day(0) is today and
     * day(7) a week back. The final 1000L turns the product to long before milliseconds are added,
     * so large day counts cannot overflow an int.
     */
    private static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L));
    }

    private Intent withWatch(Class<?> screen) {
        // Same socket login as the other tests; the key and id go into AppDefault so that the
        // screen's own requests are made as this user.
        LoginResult.Result login = client().socketRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86")).blockingFirst().result;
        new AppDefault().setUserkey(login.userkey);
        new AppDefault().setUserid(login.userid);
        Terminal terminal = new Terminal();
        terminal.terminalid = HomeTest.XIAOMING;
        // Only id, height and weight are set on the terminal; every other field keeps its default.
        terminal.height = 120;
        terminal.weight = 23;
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("terminal", terminal);
    }

    @Test
    public void thePedometerShowsTheSeededWeekPaddedToSevenDaysWithTodaysCount() throws Exception {
        // The seeded days, moved so that the last is today; a day before the week is left out
        JsonArray steps = server.state().watch(HomeTest.XIAOMING).getAsJsonArray("steps");
        // The first two seeded entries are moved to yesterday and today, so the result does not
        // depend on the day the test runs.
        steps.get(0).getAsJsonObject().addProperty("date", day(1));
        steps.get(1).getAsJsonObject().addProperty("date", day(0));
        JsonObject old = new JsonObject();
        old.addProperty("date", day(7));
        old.addProperty("count", 9000);
        // An entry seven days back lies outside the seven days that end today (days 0 to 6), so
        // the chart must leave it out.
        steps.add(old);

        ActivityController<PedometerActivity_> controller = Robolectric.buildActivity(PedometerActivity_.class, withWatch(PedometerActivity_.class)).setup();
        PedometerActivity_ screen = controller.get();
        TextView step = (TextView) screen.findViewById(R.id.step_tv);
        await(() -> step.getText().length() > 0);
        // Today's count is taken from the entry dated day(0).
        assertEquals("今日3456步", step.getText().toString());
        Field field = PedometerChart.class.getDeclaredField("steps");
        field.setAccessible(true);
        // The chart's private steps array, read by reflection, holds seven days oldest first: days
        // 6 to 2 have no data and are 0, yesterday is 5230 and today 3456, and the 9000 entry does
        // not appear.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 5230, 3456}, (int[]) field.get(screen.findViewById(R.id.chart)));
        // No After method in this class, so each test destroys what it built.
        controller.destroy();
    }

    @Test
    public void theWeatherScreenListsTheForecastDaysOfTheWatchsCityFromCoreService() throws Exception {
        Intent intent = withWatch(WeatherActivity_.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, CoreService.class);
        // Only onCreate runs; the service is bound, never started.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, bind).create();
        // Registers the binder from onBind, so a bindService for this intent from the weather
        // screen connects to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CoreService.class), service.get().onBind(bind));

        ActivityController<WeatherActivity_> controller = Robolectric.buildActivity(WeatherActivity_.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.list);
        // The adapter is set only once the forecast has arrived, so null still means loading.
        await(() -> list.getAdapter() != null);
        // the seed's 深圳 forecast, three days of 18 to 26
        assertEquals(3, list.getAdapter().getCount());
        // The first row starts with today's month and day, so the forecast's days are dated from
        // the current day.
        String today = new SimpleDateFormat("MM-dd").format(new Date());
        assertEquals(today + " 18℃~26℃", list.getAdapter().getItem(0));
        controller.destroy();
        service.destroy();
    }

    @Test
    public void theHeartRateEntryOfTheWatchTabShowsTheValueTheWatchMeasures() throws Exception {
        ActivityController<HomeActivity_> home = HomeTest.signInToHome();
        // Waits for both watch cards before switching to the watch tab.
        HomeTest.cards(home.get(), 2);
        ((TabLayout) home.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        // 小明's page: his watch measures heart rate (小红's does not, and hides the entry)
        View[] entry = new View[1];
        // Pager pages can appear later, so each pass re-scans every page and keeps the last
        // visible heart-rate entry it finds, until one exists.
        await(() -> {
            ViewPager pager = (ViewPager) home.get().findViewById(R.id.terminals_pager);
            for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                View e = pager.getChildAt(i).findViewById(R.id.application_4_rl);
                if (e != null && e.getVisibility() == View.VISIBLE) entry[0] = e;
            }
            return entry[0] != null;
        });
        entry[0].performClick();
        // The measured value arrives asynchronously and is shown as a toast.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("心率 86", ShadowToast.getTextOfLatestToast());
        home.destroy();
    }

    @Test
    public void leavingTheHeartRateWhileTheWatchMeasuresClosesItsSession() throws Exception {
        // The query is passed as a lambda, unsubscribed, so the base-class helper decides when it
        // starts and when it is disposed.
        assertDisposingClosesTheUnansweredSession(() -> new HeartRateClient("k", "10001", HomeTest.XIAOMING).queryHeartRate());
    }
}
