/*
 * Drives the AR card catalogue end to end in Robolectric against the local watch server that
 * WatchServiceTest provides. Before each test, a socket login stores the user key and id in
 * AppDefault. The catalogue then opens for the XIAOMING terminal, and the test waits until its
 * grid has rows. Products are opened by a synthesised tap on a grid cell, and each screen launched
 * through start is recorded so the After method can tear all of them down. Assertions read both
 * the views and the lists the server records under "arsent" and "orders".
 */
package com.obdevex.kids.ui.oscardactivity;

import static com.obdevex.kids.ui.home.HomeTest.XIAOMING;
import static com.obdevex.kids.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.ui.oscardshowactivity.OscardShowActivity_;
import com.obdevex.kids.utils.AppDefault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * AR cards of a watch after a real sign-in: the stand-in's catalogue, a product's pictures sent to
 * the watch, and a paid product that stays locked after paying through the billing stand-in.
 */
public class OscardTest extends WatchServiceTest {
    /**
     * Controllers of every activity launched through start, in launch order; closeScreens walks
     * this list so no screen outlives its test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Activity catalogue;

    @Before
    public void openCatalogue() throws Exception {
        // The login goes straight over the client socket instead of through the sign-in screen;
        // blockingFirst waits for the reply, so the user key is stored before the catalogue sends
        // its first request.
        LoginResult.Result login = client().socketRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86")).blockingFirst().result;
        new AppDefault().setUserkey(login.userkey);
        new AppDefault().setUserid(login.userid);
        Terminal terminal = new Terminal();
        terminal.terminalid = XIAOMING;
        terminal.name = "小明";
        // The terminal carries only an id and a name; the generated intent builder puts it into
        // the catalogue's extras.
        catalogue = start(OscardActivity_.intent(RuntimeEnvironment.getApplication()).terminal(terminal).get());
        // The grid fills asynchronously, so without this wait a test could see it empty.
        await(() -> grid(catalogue).getChildCount() > 0);
    }

    @After
    public void closeScreens() {
        // pause, stop and destroy run in lifecycle order for each recorded controller, including
        // the product screens openProduct opens.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
    }

    private Activity start(Intent intent) {
        // The class is read back from the intent's component, so one helper launches both the
        // catalogue's generated intent and an intent captured after a tap; setup drives create,
        // start and resume, and the cast is unchecked.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) shadowOf(intent).getIntentClass(), intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static RecyclerView grid(Activity activity) {
        // Draining the main looper first lets pending adapter updates and layout run, so the grid
        // returned reflects the latest data.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerview);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the catalogue's product at the position and opens the screen it starts. */
    private Activity openProduct(int position) {
        View cell = grid(catalogue).getChildAt(position);
        // Centre of the cell in grid coordinates; a cell with left 0 and width 200 gives x = 100.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        // The tap is delivered as a DOWN and an UP at the same point, 50 ms apart, through the
        // grid's own touch dispatch, as a finger would send it.
        grid(catalogue).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid(catalogue).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Robolectric records the started intent instead of running it; it must name the show
        // screen, and start then builds that screen.
        Intent next = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(OscardShowActivity_.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    @Test
    public void theCatalogueShowsTheStandInsProductsByCategory() throws Exception {
        TabLayout tabs = catalogue.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("认知", tabs.getTabAt(0).getText().toString());
        // The adapter's item count is used, so it also counts rows that are not laid out as
        // children.
        assertEquals(2, grid(catalogue).getAdapter().getItemCount());
        View free = grid(catalogue).getChildAt(0), paid = grid(catalogue).getChildAt(1);
        assertEquals("动物乐园", text(free, R.id.title_tv));
        assertEquals("免费", text(free, R.id.state_tv));
        assertEquals("共3张", text(free, R.id.num_tv));
        assertEquals("太空探索", text(paid, R.id.title_tv));
        assertEquals("6￥", text(paid, R.id.state_tv));

        // Selecting the second tab replaces the grid's data, and grid() idles the looper so the
        // new count is visible.
        tabs.getTabAt(1).select();
        assertEquals(1, grid(catalogue).getAdapter().getItemCount());
        assertEquals("字母卡", text(grid(catalogue).getChildAt(0), R.id.title_tv));
    }

    @Test
    public void aFreeProductsPicturesAreSentToTheWatch() throws Exception {
        Activity show = openProduct(0);
        // The show screen loads its pictures itself; the free product has three, which matches the
        // count its catalogue cell showed.
        await(() -> grid(show).getAdapter().getItemCount() == 3);
        assertEquals("下载AR卡片到手表", text(show.getWindow().getDecorView(), R.id.download_btn));

        // The click goes to R.id.download, while the label is read from R.id.download_btn.
        show.findViewById(R.id.download).performClick();
        await(() -> "手表下载AR卡片进行中，请注意查看...".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one "arsent" record, carrying this terminal and product id, shows that a single
        // push went to the right watch.
        assertEquals(1, server.state().list("arsent").size());
        JsonObject sent = server.state().list("arsent").get(0).getAsJsonObject();
        assertEquals(XIAOMING, sent.get("terminalid").getAsString());
        assertEquals("ar_animal", sent.get("productpayid").getAsString());
    }

    @Test
    public void aPaidProductOpensThePaySheetAndStaysLockedAfterPayingThroughTheStandIn() throws Exception {
        Activity show = openProduct(1);
        await(() -> grid(show).getAdapter().getItemCount() == 2);
        show.findViewById(R.id.download).performClick();
        // The latest popup window the application showed is the pay sheet opened by the click.
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("￥6元", text(pay.getContentView(), R.id.price_tv));
        // Confirming creates one order on the server; the test then expects the failure toast and
        // that order still unpaid.
        pay.getContentView().findViewById(R.id.ok_btn).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.state().list("orders").size());
        assertFalse(server.state().list("orders").get(0).getAsJsonObject().get("paid").getAsBoolean());

        // still locked: the button opens the pay sheet again and nothing reaches the watch
        assertEquals("6￥", text(show.getWindow().getDecorView(), R.id.state_tv));
        // The failed payment dismissed the sheet, so the next click must show a sheet again
        // instead of finding the old one still open.
        assertFalse(pay.isShowing());
        show.findViewById(R.id.download).performClick();
        assertEquals(true, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(0, server.state().list("arsent").size());
    }

    @Test
    public void theIntroVideoTheScreenPlaysIsShipped() throws Exception {
        // The URI comes from the VideoView's shadow, so it is what the screen set; opening it
        // through the content resolver checks that it resolves to real data.
        Uri video = Uri.parse(shadowOf((VideoView) catalogue.findViewById(R.id.videowiew)).getVideoURIString());
        byte[] head = new byte[8];
        try (InputStream in = catalogue.getContentResolver().openInputStream(video)) {
            // read must fill all 8 bytes, so a shorter or empty file fails here.
            assertEquals(8, in.read(head));
        }
        // Bytes 4 to 7 of an MP4-family file hold the "ftyp" box type, so this checks the
        // container format without decoding any video.
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
    }
}
