/*
 * Covers the store tab, tab 3 of HomeActivity_. The first test checks the shop address its WebView
 * loaded, fetches that page and a goods page over HTTP with fetch, and hands a built
 * WebResourceRequest to the tab's WebViewClient to check that a tapped link starts YouzanActivity
 * with the link as its url extra. The second waits for either a cookie for the local host or a
 * toast, and expects the user's cookie with no toast.
 */
package com.obdevex.kids.ui.home.fragment;

import static com.obdevex.kids.ui.home.HomeTest.signInToHome;
import static com.obdevex.kids.ui.login.SignInTest.await;
import static com.obdevex.kids.ui.login.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.youzan.YouzanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The store tab: the shop page from the stand-in, a tapped link in YouzanActivity, and the shop's sign-in.
 */
public class StoreSingleFragmentTest extends WatchServiceTest {
    static String fetch(String url) throws Exception {
        // A plain GET that returns the response body as a string; an I/O failure is thrown and
        // fails the calling test.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void storeTabLoadsTheShopAndATappedLinkOpensInYouzanActivity() throws Exception {
        HomeActivity_ home = signInToHome().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        WebView shop = (WebView) home.findViewById(R.id.view_hybrid);
        String page = shadowOf(shop).getLastLoadedUrl();
        assertEquals("http://127.0.0.1/v2/showcase/homepage?alias=p298iqs8", page);
        assertTrue(fetch(page).contains("<a href=\"/v2/goods/film01\">手表保护膜"));

        final Uri link = Uri.parse("http://127.0.0.1/v2/goods/film01");
        // The request stands for a user's tap: a main-frame GET with a gesture, no redirect and no
        // headers.
        WebResourceRequest tap = new WebResourceRequest() {
            public Uri getUrl() { return link; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // Returning true means the tab's client handled the link itself instead of loading it in
        // the shop WebView.
        assertTrue(shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop, tap));
        Intent opened = started(home);
        assertEquals(YouzanActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link.toString(), opened.getStringExtra("url"));

        YouzanActivity goods = Robolectric.buildActivity(YouzanActivity.class, opened).setup().get();
        // The new activity loads the link from its url extra into its own WebView.
        assertEquals(link.toString(), shadowOf((WebView) goods.findViewById(R.id.view_hybrid)).getLastLoadedUrl());
        assertTrue(fetch(link.toString()).contains("¥9.90"));
    }

    @Test
    public void storeTabSignsTheShopInWithTheCookieTheStandInMadeForTheUser() throws Exception {
        HomeActivity_ home = signInToHome().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Either outcome ends the wait, so a failed shop sign-in shows up in the toast check below
        // rather than as a timeout.
        await(() -> CookieManager.getInstance().getCookie("http://127.0.0.1") != null
                || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The cookie's name is built from the signed-in user's id.
        assertTrue(CookieManager.getInstance().getCookie("http://127.0.0.1").startsWith("open_cookie_10001="));
    }
}
