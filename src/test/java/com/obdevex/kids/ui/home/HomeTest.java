package com.obdevex.kids.ui.home;

import static com.obdevex.kids.ui.login.SignInTest.await;
import static com.obdevex.kids.ui.login.SignInTest.open;
import static com.obdevex.kids.ui.login.SignInTest.started;
import static com.obdevex.kids.ui.login.SignInTest.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/**
 * Home after a real sign-in against the stand-in: the chat tab's cards, the list's reload and its
 * cache.
 */
public class HomeTest extends WatchServiceTest {
    static final String XIAOMING = "3f6a1c2e9b7d4e5fa0c18d2b6e4f7a91";
    static final String XIAOHONG = "7b2e4d6f8a1c3e5b7d9f0a2c4e6b8d01";

    /** Signs the seeded parent in and opens the home screen the sign-in leads to. */
    static ActivityController<HomeActivity_> signInToHome() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.phone_et, "13800138000");
        type(login, R.id.password_et, "123456");
        login.findViewById(R.id.login_btn).performClick();
        Intent home = started(login);
        return Robolectric.buildActivity(HomeActivity_.class, home).setup();
    }

    /** The names on the chat tab's cards, once it shows the given number of them. */
    public static String cards(final HomeActivity home, final int count) throws Exception {
        final ViewGroup content = (ViewGroup) home.findViewById(R.id.content_view);
        await(() -> content.getVisibility() == View.VISIBLE && content.getChildCount() == 1
                && names(content).split(",").length == count);
        return names(content);
    }

    private static String names(ViewGroup content) {
        StringBuilder names = new StringBuilder();
        for (int id : new int[]{R.id.name_tv, R.id.name_tv2}) {
            TextView name = (TextView) content.findViewById(id);
            if (name != null) names.append(names.length() == 0 ? "" : ",").append(name.getText());
        }
        return names.toString();
    }

    @Test
    public void afterSignInHomeShowsACardForEachSeededWatchWithItsName() throws Exception {
        ActivityController<HomeActivity_> home = signInToHome();
        assertEquals("小明,小红", cards(home.get(), 2));
        home.destroy();
    }

    @Test
    public void aWatchDeletedOnTheServerDisappearsAfterRefreshTerminalList() throws Exception {
        ActivityController<HomeActivity_> home = signInToHome();
        cards(home.get(), 2);

        // The parent leaves 小红's family on the server, as removing the watch does
        JsonArray watchers = server.state().watch(XIAOHONG).getAsJsonArray("watchers");
        for (JsonElement watcher : watchers) {
            if (watcher.getAsJsonObject().get("userid").getAsString().equals("10001")) {
                watchers.remove(watcher);
                break;
            }
        }
        EventBus.getDefault().post(Event.REFRESH_TERMINAL_LIST);

        assertEquals("小明", cards(home.get(), 1));
        home.destroy();
    }

    @Test
    public void withTheServerDownTheCachedListIsShown() throws Exception {
        ActivityController<HomeActivity_> home = signInToHome();
        cards(home.get(), 2);
        home.destroy();

        server.stop();
        ActivityController<HomeActivity_> again = Robolectric.buildActivity(HomeActivity_.class).setup();
        assertEquals("小明,小红", cards(again.get(), 2));
        again.destroy();
    }
}
