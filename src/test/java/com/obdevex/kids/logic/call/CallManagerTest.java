package com.obdevex.kids.logic.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.UserDefault;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call button as the screens press it: CallManager.checkVideoPayState with a CallViewDelegate
 * registered on the signed-in launcher as the home screen registers it, the CallHandler set by the
 * application at start, the watch service stand-in on loopback.
 */
public class CallManagerTest extends WatchServiceTest {
    private Activity activity;

    @Before
    public void signInAndRegister() {
        AppDefault appDefault = new AppDefault();
        appDefault.setUserid("10001");
        appDefault.setUserkey(server.state().signIn("10001"));
        new UserDefault("10001").setVideoUserid("v10001");
        activity = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        CallManager.setCallViewDelegate(new CallViewDelegate(activity));
    }

    private static Terminal watch(JsonObject seed) {
        Terminal t = new Terminal();
        t.terminalid = seed.get("terminalid").getAsString();
        t.videoterminalid = seed.get("videoterminalid").getAsString();
        t.name = seed.get("name").getAsString();
        t.mobile = seed.get("mobile").getAsString();
        t.areacode = seed.get("areacode").getAsString();
        return t;
    }

    private Terminal seeded(int index) {
        return watch(server.state().list("watches").get(index).getAsJsonObject());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** Presses the call button and waits for the call menu. */
    private Dialog openCallDialog(Terminal terminal) throws Exception {
        ShadowDialog.reset();
        CallManager.checkVideoPayState(terminal);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void callButtonOnTrialWatchOffersTrialAndDialsTheWatch() throws Exception {
        Terminal terminal = seeded(0);
        Dialog dialog = openCallDialog(terminal);
        assertEquals("呼叫小明", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.dialog_vedio).performClick();
        assertEquals("开始试用", text(dialog, R.id.dialog_thirdcard_text_up));
        assertEquals("（免费试用3分钟）", text(dialog, R.id.dialog_thirdcard_text_down));

        dialog.findViewById(R.id.dialog_call).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+8613900139001", dial.getData().toString());
    }

    @Test
    public void listenInReportsTheWatchCallingBack() throws Exception {
        Dialog menu = openCallDialog(seeded(0));
        menu.findViewById(R.id.dialog_monitor).performClick();
        waitFor(() -> "手表将回拨您的手机，请注意接听".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a watch that is off is reported so
        server.state().list("watches").get(0).getAsJsonObject().addProperty("online", false);
        openCallDialog(seeded(0)).findViewById(R.id.dialog_monitor).performClick();
        waitFor(() -> "手表已关机".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payingForActivationThroughTheStandInLeavesVideoClosed() throws Exception {
        Terminal terminal = seeded(1);
        Dialog dialog = openCallDialog(terminal);
        dialog.findViewById(R.id.dialog_vedio).performClick();
        assertEquals("请激活", text(dialog, R.id.dialog_thirdcard_text_up));
        dialog.findViewById(R.id.dialog_thirdcard).performClick();

        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("￥10元", ((TextView) pay.getContentView().findViewById(R.id.price_tv)).getText().toString());
        pay.getContentView().findViewById(R.id.ok_btn).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.state().list("orders").size());
        assertFalse(server.state().list("orders").get(0).getAsJsonObject().get("paid").getAsBoolean());

        // the service still asks for activation and refuses the video call
        dialog = openCallDialog(terminal);
        dialog.findViewById(R.id.dialog_vedio).performClick();
        assertEquals("请激活", text(dialog, R.id.dialog_thirdcard_text_up));
        CallManager.vedio(terminal);
        waitFor(() -> "视频呼叫失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
