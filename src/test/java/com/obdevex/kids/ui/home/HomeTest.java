/*
 * Drives the home screen end to end. signIn types the seeded parent's phone and password into
 * LoginActivity, clicks sign-in and returns the intent that screen started; signInToHome feeds
 * that intent to a fully set-up HomeActivity_. cards polls the chat tab's content view until it
 * holds one child naming the expected number of watches, then returns those names joined by
 * commas, and badge reads views inside that same container. The tests share the server state
 * inherited from WatchServiceTest and the app's session database, so each one seeds them before
 * building the activity and destroys the activity at the end.
 */
package com.obdevex.kids.ui.home;

import static com.obdevex.kids.ui.login.SignInTest.await;
import static com.obdevex.kids.ui.login.SignInTest.open;
import static com.obdevex.kids.ui.login.SignInTest.started;
import static com.obdevex.kids.ui.login.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.ui.login.LoginActivity;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.utils.AppDefault;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/**
 * Home after a real sign-in against the stand-in: the chat tab's cards, the list's reload and its
 * cache.
 */
public class HomeTest extends WatchServiceTest {
    /**
     * Terminal ids of the two seeded watches, which the other tests in this package also use to
     * look up terminals and server watch records.
     */
    public static final String XIAOMING = "3f6a1c2e9b7d4e5fa0c18d2b6e4f7a91";
    public static final String XIAOHONG = "7b2e4d6f8a1c3e5b7d9f0a2c4e6b8d01";

    /** Signs the seeded parent in; answers the home screen the sign-in leads to. */
    public static Intent signIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.phone_et, "13800138000");
        type(login, R.id.password_et, "123456");
        // The click starts the sign-in, and started yields the intent the login screen launched,
        // so the returned intent carries what HomeActivity_ is given after a real sign-in.
        login.findViewById(R.id.login_btn).performClick();
        return started(login);
    }

    public static ActivityController<HomeActivity_> signInToHome() throws Exception {
        // setup runs the activity through create, start and resume, so the terminal list load has
        // already begun when the controller is returned.
        return Robolectric.buildActivity(HomeActivity_.class, signIn()).setup();
    }

    /** The names on the chat tab's cards, once it shows the given number of them. */
    public static String cards(final HomeActivity home, final int count) throws Exception {
        final ViewGroup content = (ViewGroup) home.findViewById(R.id.content_view);
        // The wait requires exactly one child because names reads name_tv and name_tv2 inside it.
        // With two cards the text is "a,b", which splits into 2 parts and matches a count of 2.
        await(() -> content.getVisibility() == View.VISIBLE && content.getChildCount() == 1
                && names(content).split(",").length == count);
        return names(content);
    }

    private static String names(ViewGroup content) {
        StringBuilder names = new StringBuilder();
        // Only two name slots are read, so at most two cards can be reported; a missing second
        // slot leaves a single name and no comma.
        for (int id : new int[]{R.id.name_tv, R.id.name_tv2}) {
            TextView name = (TextView) content.findViewById(id);
            if (name != null) names.append(names.length() == 0 ? "" : ",").append(name.getText());
        }
        return names.toString();
    }

    static TextView badge(HomeActivity home, int id) {
        // The search starts at content_view so that ids reused elsewhere in the activity are not
        // matched.
        return (TextView) home.findViewById(R.id.content_view).findViewById(id);
    }

    /**
     * Seeds an unheard voice message from the first watch in the local database, and gives that
     * watch a picture on the server, both before home loads, so that the unread count and the icon
     * source can be checked.
     */
    @Test
    public void afterSignInHomeShowsACardForEachSeededWatchWithItsNameAndUnreadBadges() throws Exception {
        // A voice from 小明's watch, not yet heard
        MyApplication.getInstance().getDefaultSession().getChatMessageDao().insert(
                new ChatMessage(null, XIAOMING, "10001", "2026-12-16 08:40:00", "/v.amr", 0, 2, false, false, 0));
        // 小明's picture as this parent set it
        server.state().watch(XIAOMING).getAsJsonArray("watchers").get(0).getAsJsonObject()
                .addProperty("narrowimageurl", "http://127.0.0.1/files/xiaoming_narrow.png");
        ActivityController<HomeActivity_> home = signInToHome();
        assertEquals("小明,小红", cards(home.get(), 2));
        HomeModel model = (HomeModel) home.get().getModel();
        // The watch with a server picture uses that address as its icon, while the other falls
        // back to a resource URI, so only the scheme is checked for it.
        assertEquals("http://127.0.0.1/files/xiaoming_narrow.png", model.getTerminal(XIAOMING).icon.toString());
        assertEquals("res", model.getTerminal(XIAOHONG).icon.getScheme());

        // The one seeded message shows as a badge of 1 on the first card. The second card's badge
        // stays hidden because nothing was seeded for it, and the first tab's red point is shown.
        assertEquals("1", badge(home.get(), R.id.badge_single).getText().toString());
        assertEquals(View.VISIBLE, badge(home.get(), R.id.badge_single).getVisibility());
        assertEquals(View.GONE, badge(home.get(), R.id.badge_single2).getVisibility());
        TabLayout tabs = (TabLayout) home.get().findViewById(R.id.tabLayout);
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.red_point).getVisibility());
        home.destroy();
    }

    /**
     * Removes parent 10001 from the second watch's watchers on the server, then posts the two
     * events that follow a watch deletion. The reload must drop that card, and HomeActivity_ must
     * be restarted with FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Test
    public void aWatchDeletedOnTheServerDisappearsAfterRefreshTerminalListAndHomeComesBack() throws Exception {
        ActivityController<HomeActivity_> home = signInToHome();
        // Waiting for the first load before changing the server keeps that load from already
        // seeing the removal.
        cards(home.get(), 2);

        // The parent leaves 小红's family on the server, as removing the watch does
        JsonArray watchers = server.state().watch(XIAOHONG).getAsJsonArray("watchers");
        for (JsonElement watcher : watchers) {
            if (watcher.getAsJsonObject().get("userid").getAsString().equals("10001")) {
                watchers.remove(watcher);
                // The break stops the iteration right after the removal, so the loop never goes on
                // over the changed array.
                break;
            }
        }
        // as DeleteTerminal posts them
        EventBus.getDefault().post(Event.REFRESH_TERMINAL_LIST);
        EventBus.getDefault().post(Event.BACK_HOMEACTIVITY);

        assertEquals("小明", cards(home.get(), 1));
        Intent front = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), front.getComponent().getClassName());
        // Masking checks that the flag is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, front.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.destroy();
    }

    @Test
    public void withTheServerDownTheCachedListIsShown() throws Exception {
        // The first run loads the list and caches it. It is destroyed before the server stops, so
        // that only the fresh activity below meets the stopped server.
        ActivityController<HomeActivity_> home = signInToHome();
        cards(home.get(), 2);
        home.destroy();

        server.stop();
        // Built with no intent and no reachable server, so the two names can only come from the
        // cache.
        ActivityController<HomeActivity_> again = Robolectric.buildActivity(HomeActivity_.class).setup();
        assertEquals("小明,小红", cards(again.get(), 2));
        again.destroy();
    }

    @Test
    public void aStoredKeyTheServerNoLongerKnowsIsReplacedByTheSilentSignInBeforeTheListLoads() throws Exception {
        // After a real sign-in the logged-in flag is cleared and the stored user key is replaced
        // with one the server does not know. Home must sign in again silently and still load both
        // cards.
        Intent intent = signIn();
        // as after the move from the old version
        MyApplication.getInstance().isLogin = false;
        new AppDefault().setUserkey("old-key");
        ActivityController<HomeActivity_> home = Robolectric.buildActivity(HomeActivity_.class, intent).setup();
        assertEquals("小明,小红", cards(home.get(), 2));
        home.destroy();
    }
}
