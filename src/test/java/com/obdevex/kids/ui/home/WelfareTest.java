/*
 * Checks the welfare entrance on the chat tab and the WelfareActivity_ page it opens. The first
 * test waits for the entrance to appear, taps it, builds the page from the intent it started, and
 * checks the title and the address the WebView loaded. The second builds the welfare list directly
 * and passes a link to its WebViewClient, checking that the tap opens WelfareDetailActivity_ with
 * the expected extras.
 */
package com.obdevex.kids.ui.home;

import static com.obdevex.kids.ui.home.HomeTest.signInToHome;
import static com.obdevex.kids.ui.login.SignInTest.await;
import static com.obdevex.kids.ui.login.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.ui.browser.WelfareDetailActivity_;
import com.obdevex.kids.ui.welfare.WelfareActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The welfare entrance on the chat tab, as the service's channel switch says, the page it opens and a
 * welfare tapped there.
 */
public class WelfareTest extends WatchServiceTest {
    @Test
    public void withTheServicesWelfareSwitchOnTheEntranceShowsAndOpensTheWelfarePage() throws Exception {
        HomeActivity_ home = signInToHome().get();
        final View entrance = home.findViewById(R.id.welfare_iv);
        await(() -> {
            // Queued main-thread work only runs when the looper is idled, so each poll idles it
            // before reading the entrance's visibility.
            shadowOf(Looper.getMainLooper()).idle();
            return entrance.getVisibility() == View.VISIBLE;
        });
        entrance.performClick();
        Intent opened = started(home);
        assertEquals(WelfareActivity_.class.getName(), opened.getComponent().getClassName());

        // The page is built from the intent the tap started, so its title and address come only
        // from that intent's extras.
        WelfareActivity_ page = Robolectric.buildActivity(WelfareActivity_.class, opened).setup().get();
        assertEquals("福利", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("http://127.0.0.1/eqchtml/GrowupHtml/welfare.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aWelfareTappedInTheListOpensInTheDetailScreen() throws Exception {
        // The intent is built with the generated builder, and its url and title extras set up the
        // list page without going through home.
        WelfareActivity_ list = Robolectric.buildActivity(WelfareActivity_.class, WelfareActivity_.intent(
                RuntimeEnvironment.getApplication()).url("http://127.0.0.1/html/welfare.html").title("福利").get()).setup().get();
        WebView webView = (WebView) list.findViewById(R.id.webView);
        String item = "http://127.0.0.1/html/welfare_detail.html?isShare=true";
        // Returning true means the client handled the link itself instead of loading it in the
        // same WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, item));
        Intent opened = started(list);
        // as AdFragment opens it
        assertEquals(WelfareDetailActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(item, opened.getStringExtra("url"));
        assertEquals("0", opened.getStringExtra("jump_back"));
        assertEquals("福利详情", opened.getStringExtra("title"));
    }
}
