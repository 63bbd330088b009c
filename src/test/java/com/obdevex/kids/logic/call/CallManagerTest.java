package com.obdevex.kids.logic.call;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.logic.CallUpClient;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.home.HomeModel;
import com.obdevex.kids.ui.home.HomeTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obdevex.kids.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call buttons of home's watch cards (CallManager.checkVideoPayState, the CallViewDelegate home
 * registers, the CallHandler the application sets at start) against the watch-service stand-in.
 * The seed's 小明 is on the free trial, 小红 needs activation.
 */
public class CallManagerTest extends WatchServiceTest {
    private ActivityController<HomeActivity_> controller;
    private HomeActivity_ home;

    @After
    public void closeHome() {
        if (controller != null) controller.destroy();
    }

    /** Signs in, waits for the two cards and presses the call button of one (call_btn or call_btn2). */
    private Dialog pressCall(int button) throws Exception {
        if (home == null) {
            controller = HomeTest.signInToHome();
            home = controller.get();
            HomeTest.cards(home, 2);
        }
        ShadowDialog.reset();
        home.findViewById(R.id.content_view).findViewById(button).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void callButtonOnTrialWatchOffersTrialAndDialsTheWatch() throws Exception {
        Dialog dialog = pressCall(R.id.call_btn);
        assertEquals("呼叫小明", text(dialog, R.id.title));
        dialog.findViewById(R.id.dialog_vedio).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_thirdcard).getVisibility());
        assertEquals("开始试用", text(dialog, R.id.dialog_thirdcard_text_up));
        assertEquals("（免费试用3分钟）", text(dialog, R.id.dialog_thirdcard_text_down));

        dialog.findViewById(R.id.dialog_call).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+8613900139001", dial.getData().toString());
    }

    @Test
    public void listenInReportsTheWatchCallingBack() throws Exception {
        pressCall(R.id.call_btn).findViewById(R.id.dialog_monitor).performClick();
        await(() -> "手表将回拨您的手机，请注意接听".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a watch that is off is reported so
        server.state().list("watches").get(0).getAsJsonObject().addProperty("online", false);
        pressCall(R.id.call_btn).findViewById(R.id.dialog_monitor).performClick();
        await(() -> "手表已关机".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payingForActivationThroughTheStandInLeavesVideoClosed() throws Exception {
        Dialog dialog = pressCall(R.id.call_btn2);
        dialog.findViewById(R.id.dialog_vedio).performClick();
        assertEquals("请激活", text(dialog, R.id.dialog_thirdcard_text_up));
        dialog.findViewById(R.id.dialog_thirdcard).performClick();

        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("￥10元", ((TextView) pay.getContentView().findViewById(R.id.price_tv)).getText().toString());
        pay.getContentView().findViewById(R.id.ok_btn).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.state().list("orders").size());
        assertFalse(server.state().list("orders").get(0).getAsJsonObject().get("paid").getAsBoolean());

        // the service still asks for activation, and refuses a video call to that watch
        dialog = pressCall(R.id.call_btn2);
        dialog.findViewById(R.id.dialog_vedio).performClick();
        assertEquals("请激活", text(dialog, R.id.dialog_thirdcard_text_up));
        CallManager.vedio(((HomeModel) home.getModel()).getTerminal(HomeTest.XIAOHONG));
        await(() -> "视频呼叫失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingAVideoCallThatRingsClosesItsSession() throws Exception {
        assertDisposingClosesTheUnansweredSession(() -> new CallUpClient().callupWatch("k", "vt20001", "10001"));
    }
}
