package com.obdevex.kids.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.SingleLineWheelTimePicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.request.SaveSilenceParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.ui.groupchatsilent.SilentListActivity_;
import com.obdevex.kids.ui.home.HomeTest;
import com.obdevex.kids.ui.silent.SilentActivity_;
import com.obdevex.kids.ui.tool.ToolActivity_;
import com.obdevex.kids.utils.AppDefault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The watch's tools, from the tools screen as the watch tab opens it: alarms, class-time silent
 * periods, the group chat's do-not-disturb periods and the phone bill, against the stand-in.
 */
public class ToolsTest extends WatchServiceTest {
    private static final String WATCH = HomeTest.XIAOMING;
    private LoginResult.Result login;
    private Terminal terminal;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signIn() {
        login = client().socketRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86")).blockingFirst().result;
        new AppDefault().setUserkey(login.userkey);
        new AppDefault().setUserid(login.userid);
        terminal = new Terminal();
        terminal.terminalid = WATCH;
        terminal.name = "小明";
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Screens left open would still reload on the next test's REFRESH_LIST. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
    }

    /** Clicks the view and opens the screen it starts. */
    private Activity open(Activity from, View view) {
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return start((Class<? extends Activity>) shadowOf(next).getIntentClass(), next);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recycler_view);
    }

    /** What the stand-in keeps in the named list of the watch. */
    private JsonArray kept(String name) {
        JsonObject watch = server.state().watch(WATCH);
        if (!watch.has(name)) watch.add(name, new JsonArray());
        return watch.getAsJsonArray(name);
    }

    /** Four class-time silent periods, 10:00-10:40 to 13:00-13:40, listed as the tools screen opens them. */
    private Activity fourSilentPeriodsListed() throws Exception {
        for (int i = 0; i < 4; i++) {
            JsonObject period = new JsonObject();
            period.addProperty("silenceid", "s" + i);
            period.addProperty("begintime", "1" + i + ":00");
            period.addProperty("endtime", "1" + i + ":40");
            period.addProperty("isopen", 1);
            period.addProperty("week", 62);
            kept("silences").add(period);
        }
        Activity tools = tools();
        final Activity periods = open(tools, tools.findViewById(R.id.silent_tv));
        waitUntil(() -> list(periods).getAdapter().getItemCount() == 4);
        return periods;
    }

    private Activity tools() {
        return start(ToolActivity_.class, ToolActivity_.intent(RuntimeEnvironment.getApplication()).terminal(terminal).get());
    }

    private static void setTime(Activity activity, int id, int hour, int minute) {
        SingleLineWheelTimePicker picker = activity.findViewById(id);
        picker.setSelectedHour(hour);
        picker.setSelectedMinute(minute);
    }

    private static void saveAndWaitForClose(final Activity editor) throws Exception {
        editor.findViewById(R.id.save_button).performClick();
        waitUntil(() -> editor.isFinishing());
    }

    @Test
    public void addedAlarmShowsInTheListAndItsEditIsKept() throws Exception {
        Activity tools = tools();
        final Activity alarms = open(tools, tools.findViewById(R.id.alarm_tv));
        waitUntil(() -> alarms.findViewById(R.id.no_alarm_tv).getVisibility() == View.VISIBLE);

        Activity editor = open(alarms, alarms.findViewById(R.id.add_button));
        ((EditText) editor.findViewById(R.id.alarm_name_et)).setText("起床");
        setTime(editor, R.id.end_time_picker, 6, 45);
        editor.findViewById(R.id.sunday_view).performClick();
        saveAndWaitForClose(editor);

        final RecyclerView rows = list(alarms);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, alarms.findViewById(R.id.no_alarm_tv).getVisibility());
        View row = rows.getChildAt(0);
        assertEquals("起床", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("06:45", ((TextView) row.findViewById(R.id.time_tv)).getText().toString());
        // Monday to Friday by default, and Sunday clicked on
        assertEquals(63, kept("alarms").get(0).getAsJsonObject().get("week").getAsInt());

        editor = open(alarms, row);
        assertEquals("起床", ((EditText) editor.findViewById(R.id.alarm_name_et)).getText().toString());
        ((EditText) editor.findViewById(R.id.alarm_name_et)).setText("上学");
        setTime(editor, R.id.end_time_picker, 7, 10);
        saveAndWaitForClose(editor);

        waitUntil(() -> "上学".equals(((TextView) list(alarms).getChildAt(0).findViewById(R.id.name_tv)).getText().toString()));
        assertEquals(1, kept("alarms").size());
        JsonObject alarm = kept("alarms").get(0).getAsJsonObject();
        assertEquals("上学", alarm.get("name").getAsString());
        assertEquals("07:10", alarm.get("time").getAsString());
    }

    @Test
    public void silentPeriodWhoseStartIsNotBeforeItsEndIsRefusedWithTheMessage() throws Exception {
        Intent intent = SilentActivity_.intent(RuntimeEnvironment.getApplication()).terminal(terminal).mode(0).get();
        Activity editor = start(SilentActivity_.class, intent);
        setTime(editor, R.id.start_time_picker, 9, 30);
        setTime(editor, R.id.end_time_picker, 9, 30);

        editor.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("开始时间必须早于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(editor.findViewById(R.id.save_button).isEnabled());
        for (watchservice.Request request : server.requests()) {
            assertNotEquals("savesilence", request.cmd);
        }
    }

    @Test
    public void sixthSilentPeriodCannotBeAdded() throws Exception {
        final Activity periods = fourSilentPeriodsListed();
        assertTrue(text(periods, R.id.count_tv).contains("1"));

        saveAndWaitForClose(open(periods, periods.findViewById(R.id.add_button)));

        waitUntil(() -> list(periods).getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, periods.findViewById(R.id.add_button).getVisibility());
        assertTrue(text(periods, R.id.count_tv).contains("0"));
        BasicResult sixth = client().socketRequest(BasicResult.class,
                new SaveSilenceParams(login.userkey, login.userid, WATCH, "20:00", "21:00", 1, 62)).blockingFirst();
        assertNotEquals(0, sixth.code);
        assertEquals(5, kept("silences").size());
    }

    @Test
    public void twoPeriodsSwipedAwayInQuickSuccessionAreTheTwoRemoved() throws Exception {
        final Activity periods = fourSilentPeriodsListed();

        View first = list(periods).getChildAt(0);
        View second = list(periods).getChildAt(1);
        first.findViewById(R.id.swipe_delete_button).performClick();
        second.findViewById(R.id.swipe_delete_button).performClick();

        waitUntil(() -> kept("silences").size() == 2 && list(periods).getAdapter().getItemCount() == 2);
        assertEquals("12:00-12:40", ((TextView) list(periods).getChildAt(0).findViewById(R.id.time_tv)).getText().toString());
        assertEquals("13:00-13:40", ((TextView) list(periods).getChildAt(1).findViewById(R.id.time_tv)).getText().toString());
    }

    @Test
    public void doNotDisturbPeriodRoundTripsOnItsOwnPort() throws Exception {
        // as the group chat's settings open it
        final Activity periods = start(SilentListActivity_.class, SilentListActivity_.intent(RuntimeEnvironment.getApplication())
                .terminal(terminal).mode(SilentListActivity_.GROUP_CHAT_DISTRUB_MODE).get());
        waitUntil(() -> periods.findViewById(R.id.add_button).isEnabled());
        assertEquals(View.VISIBLE, periods.findViewById(R.id.no_silent_time_tv1).getVisibility());

        Activity editor = open(periods, periods.findViewById(R.id.add_button));
        setTime(editor, R.id.start_time_picker, 21, 0);
        setTime(editor, R.id.end_time_picker, 23, 30);
        saveAndWaitForClose(editor);

        waitUntil(() -> list(periods).getAdapter().getItemCount() == 1);
        View row = list(periods).getChildAt(0);
        assertEquals("21:00-23:30", ((TextView) row.findViewById(R.id.time_tv)).getText().toString());
        assertEquals(1, kept("disturbs").size());
        assertEquals(0, kept("silences").size());

        row.findViewById(R.id.is_open_switch).performClick();
        waitUntil(() -> kept("disturbs").get(0).getAsJsonObject().get("isopen").getAsInt() == 0);

        row.findViewById(R.id.swipe_delete_button).performClick();
        waitUntil(() -> list(periods).getAdapter().getItemCount() == 0);
        assertEquals(0, kept("disturbs").size());
        assertEquals(View.VISIBLE, periods.findViewById(R.id.no_silent_time_tv1).getVisibility());
    }

    @Test
    public void phoneBillShowsTheSeededAnswer() throws Exception {
        String seeded = server.state().watch(WATCH).get("bill").getAsString();
        Activity tools = tools();
        final Activity fee = open(tools, tools.findViewById(R.id.fee_tv));
        assertEquals("还没有查询过话费", text(fee, R.id.bill_tv));

        fee.findViewById(R.id.query_button).performClick();
        waitUntil(() -> seeded.equals(text(fee, R.id.bill_tv)));

        // the answer is kept for the watch and shown when the screen opens again
        assertEquals(seeded, text(open(tools, tools.findViewById(R.id.fee_tv)), R.id.bill_tv));
        // a watch without the bill tool does not list it
        terminal.check_bill = 0;
        assertEquals(View.GONE, tools().findViewById(R.id.fee_tv).getVisibility());
    }
}
