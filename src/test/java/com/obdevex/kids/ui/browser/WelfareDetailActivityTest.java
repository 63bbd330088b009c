/*
 * Drives WelfareDetailActivity_ under Robolectric, built by open() with the same extras in both
 * tests. One test clicks the title bar's right icon and checks that a ShareDialog is showing and
 * which share fields the activity holds. The other signs in first, calls the page's JavaScript
 * payment bridge directly, waits for the failure toast, and checks that the server's order stays
 * unpaid. It then posts a WeChat failure event on EventBus.
 */
package com.obdevex.kids.ui.browser;

import static com.obdevex.kids.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.dialog.ShareDialog;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.utils.AppDefault;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * The welfare detail page as the care tab's study page opens it: its share button and its payment
 * bridge, which stays unpaid against the billing stand-in.
 */
public class WelfareDetailActivityTest extends WatchServiceTest {
    static final String DETAIL = "http://127.0.0.1/html/welfare_detail.html?isShare=true?&title=%E4%BA%B2%E5%AD%90%E7%A6%8F%E5%88%A9"
            + "&descinfo=%E4%BC%98%E6%83%A0&imgurl=http://127.0.0.1/sdk/img/ffb74d.png&fxurl=http://127.0.0.1/html/welfare_detail.html";

    /**
     * setup() runs the activity through create, start and resume, so its views and web bridge
     * exist on return. Each caller must destroy the controller.
     */
    static ActivityController<WelfareDetailActivity_> open() {
        // as AdFragment opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelfareDetailActivity_.class);
        intent.putExtra("url", DETAIL);
        intent.putExtra("jump_back", "0");
        intent.putExtra("title", "福利详情");
        return Robolectric.buildActivity(WelfareDetailActivity_.class, intent).setup();
    }

    @Test
    public void theShareButtonOpensTheShareSheetForThePagesShareAddress() {
        ActivityController<WelfareDetailActivity_> detail = open();
        assertEquals("福利详情", ((TextView) detail.get().findViewById(R.id.title_tv)).getText().toString());
        detail.get().findViewById(R.id.title_right_iv).performClick();
        // getLatestDialog only finds the sheet because the click shows it synchronously, with no
        // looper idling needed.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
        assertEquals("亲子福利", detail.get().shareTitle);
        // The expected share address equals the fxurl parameter of DETAIL, not the page address
        // itself.
        assertEquals("http://127.0.0.1/html/welfare_detail.html", detail.get().shareUrl);
        detail.destroy();
    }

    @Test
    public void aPaymentFromThePageStaysUnpaidAndThePageReportsTheFailure() throws Exception {
        LoginResult.Result login = client().socketRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86")).blockingFirst().result;
        // The login's key and id go into AppDefault before open(), ahead of any payment call.
        new AppDefault().setUserkey(login.userkey);
        new AppDefault().setUserid(login.userid);
        ActivityController<WelfareDetailActivity_> detail = open();
        WebView webView = (WebView) detail.get().findViewById(R.id.webView);
        // getView() gives the platform WebView underneath, whose shadow keeps the object
        // registered under "android", the name the page script calls.
        WelfareDetailActivity.PayJavascriptInterface bridge = (WelfareDetailActivity.PayJavascriptInterface)
                shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("android");
        // the page's Alipay button
        bridge.payment("", "3f6a1c2e9b7d4e5fa0c18d2b6e4f7a91", "video_month", "0", "视频通话包月", "http://127.0.0.1/html/pay_success.html");
        // The payment result arrives asynchronously, so the test polls for the toast rather than
        // reading it at once.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order is looked up by "video_month", the third argument passed to payment.
        JsonObject order = server.state().find("orders", "productpayid", "video_month");
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals("福利详情", ((TextView) detail.get().findViewById(R.id.title_tv)).getText().toString());
        // a WeChat payment's failure, as its result arrives
        EventBus.getDefault().post(Event.PAY_ERROR);
        // The toast is read right after post() returns, so delivery to the activity must happen on
        // the posting thread.
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
        detail.destroy();
    }
}
