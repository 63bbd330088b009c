/*
 * Exercises the care tab after signing in. openCare selects tab 2 and idles the main looper, care
 * finds the AdFragment among the activity's fragments, and news polls for the CategoryFragment
 * whose "name" argument matches a channel until its adapter holds the expected number of items.
 * findViewHolderForAdapterPosition only finds rows that are bound, so news measures and lays out
 * the list at 1080x1920 before title reads a TextView from a row. The tests cover the channel
 * tabs, the channel grid in the fragment's popup, a news item opening BrowserActivity_, and how
 * JaltalorData reads channel codes.
 */
package com.obdevex.kids.ui.home.fragment;

import static com.obdevex.kids.ui.home.HomeTest.signIn;
import static com.obdevex.kids.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.ui.browser.BrowserActivity_;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.jaltalor.CategoryFragment;
import com.obdevex.kids.ui.jaltalor.JaltalorData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The care tab after a real sign-in: the channels and their news from the content-service stand-in,
 * the channel grid, and a news item opening in the browser.
 */
public class AdFragmentTest extends WatchServiceTest {

    static ActivityController<HomeActivity_> openCare() throws Exception {
        ActivityController<HomeActivity_> home = Robolectric.buildActivity(HomeActivity_.class, signIn()).setup();
        ((TabLayout) home.get().findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Idling runs the tab switch and the fragment work it queues, so the care fragment exists
        // when the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static AdFragment care(HomeActivity_ home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AdFragment) return (AdFragment) fragment;
        }
        // Failing with a named AssertionError makes a missing tab show up clearly rather than as a
        // null dereference later.
        throw new AssertionError("no care tab");
    }

    /** The news list of the named channel, once it shows the given number of items. */
    static RecyclerView news(HomeActivity_ home, String channel, int count) throws Exception {
        // A one-element array lets the lambda store the found list, since a lambda can only
        // capture effectively final locals.
        final RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                // The view check skips a fragment that is attached but has not yet created its
                // view.
                if (fragment instanceof CategoryFragment && channel.equals(fragment.getArguments().getString("name"))
                        && fragment.getView() != null) {
                    list[0] = (RecyclerView) fragment.getView();
                }
            }
            // When more than one fragment matches, the last one found is used.
            return list[0] != null && list[0].getAdapter().getItemCount() == count;
        });
        // Without measure and layout the RecyclerView creates no rows, and
        // findViewHolderForAdapterPosition would return null.
        list[0].measure(1080, 1920);
        list[0].layout(0, 0, 1080, 1920);
        return list[0];
    }

    static String title(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theCareTabListsTheServedChannelsAndTheGridOpensAChannelsNews() throws Exception {
        ActivityController<HomeActivity_> home = openCare();
        final TabLayout channels = (TabLayout) care(home.get()).getView().findViewById(R.id.layout_category_title);
        // The channel tabs are filled asynchronously, so the test waits until all four have
        // arrived before reading their texts.
        await(() -> channels.getTabCount() == 4);
        assertEquals("推荐,育儿,健康,教育", channels.getTabAt(0).getText() + "," + channels.getTabAt(1).getText() + ","
                + channels.getTabAt(2).getText() + "," + channels.getTabAt(3).getText());
        // 推荐: newest first
        RecyclerView recommended = news(home.get(), "推荐", 4);
        assertEquals("冬季带孩子出门的五个小建议", title(recommended, 0, R.id.title1));

        care(home.get()).getView().findViewById(R.id.news_more).performClick();
        // The channel grid lives in a popup window held in a private field, so the test reaches it
        // by reflection.
        Field field = AdFragment.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(care(home.get()));
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.channel_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        // Clicking grid position 1 with no view selects the second channel, and after idling the
        // tab row must show that same position.
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, channels.getSelectedTabPosition());
        RecyclerView parenting = news(home.get(), "育儿", 2);
        // no picture: the three-picture row with its pictures hidden
        assertEquals("如何培养孩子的阅读习惯", title(parenting, 0, R.id.title3));
        home.destroy();
    }

    @Test
    public void aNewsItemOpensInTheBrowserWithItsTitleAndServedPage() throws Exception {
        ActivityController<HomeActivity_> home = openCare();
        RecyclerView recommended = news(home.get(), "推荐", 4);
        // layout1 is the clickable area of the first row; the click starts the browser screen.
        recommended.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout1).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(BrowserActivity_.class.getName(), next.getComponent().getClassName());
        // Only the prefix is compared, so extra query parameters on the address do not matter.
        assertTrue(next.getStringExtra("url").startsWith("http://127.0.0.1/sdk/news/n101"));
        ActivityController<BrowserActivity_> browser = Robolectric.buildActivity(BrowserActivity_.class, next).setup();
        assertEquals("冬季带孩子出门的五个小建议", ((TextView) browser.get().findViewById(R.id.title_tv)).getText().toString());
        // The served page is fetched directly over HTTP to confirm its title; passing page as the
        // message prints the body if the check fails.
        String page = new OkHttpClient().newCall(new Request.Builder().url(next.getStringExtra("url")).build()).execute().body().string();
        assertTrue(page, page.contains("<title>冬季带孩子出门的五个小建议</title>"));
        browser.destroy();
        home.destroy();
    }

    @Test
    public void aChannelsCodeIsAllAfterItsNameAndEqualsSign() {
        // setCodeStr takes "name=code" entries. The code is everything after the name and its '=',
        // so trailing '=' characters stay part of it, and an entry with nothing after the '='
        // gives an empty code.
        JaltalorData.getInstance().setCodeStr(Arrays.asList("推荐=dHVpamlhbg==", "育儿="));

        assertEquals("dHVpamlhbg==", JaltalorData.getInstance().getCode("推荐"));
        assertEquals("", JaltalorData.getInstance().getCode("育儿"));
    }
}
