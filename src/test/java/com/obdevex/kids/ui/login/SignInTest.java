/*
 * Tests sign-in, registration, WeChat binding and the home screen's redirect to sign-in, each
 * against the server state of WatchServiceTest. The public static helpers drive screens: `open`
 * builds an activity, `type` fills a field, and `started` waits for and takes the next launched
 * intent. `await` polls a condition, sleeping 20 ms and idling the main looper between checks, and
 * fails after 15 s; WatchFragmentTest also uses it. Stored login state is read back through
 * AppDefault and compared with the server's accounts.
 */
package com.obdevex.kids.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.obdevex.kids.R;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.ui.enterpassword.EnterPwdActivity_;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.utils.AppDefault;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

public class SignInTest extends WatchServiceTest {

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            // The deadline is checked before each sleep, so the assertion fails on the first pass
            // after 15 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity the screen starts, once it has started one. */
    public static Intent started(final Activity activity) throws Exception {
        // `peekNextStartedActivity` leaves the intent queued; the call after it removes and
        // returns it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // `setup()` runs create, start and resume, so the returned screen is ready to take clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static LoginActivity signIn(Intent intent, String phone, String pwd) {
        // A null intent opens the sign-in screen plainly; registration passes the intent it
        // started with.
        LoginActivity login = open(LoginActivity.class, intent);
        type(login, R.id.phone_et, phone);
        type(login, R.id.password_et, pwd);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void seededAccountSignsInStoresTheUserAndReachesHome() throws Exception {
        Intent home = started(signIn(null, "13800138000", "123456"));

        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        AppDefault appDefault = new AppDefault();
        // "10001" is the user id of the seeded 13800138000 account; the stored key must resolve to
        // that same account on the server.
        assertEquals("10001", appDefault.getUserid());
        assertEquals("10001", server.state().accountByKey(appDefault.getUserkey()).get("userid").getAsString());
        // Home is built from the started intent and must stay open, since a signed-in user is
        // present.
        ActivityController<HomeActivity_> shown = Robolectric.buildActivity(HomeActivity_.class, home).setup();
        assertFalse(shown.get().isFinishing());
        shown.destroy();
    }

    @Test
    public void emptyFieldsOrAWrongPasswordStayOnTheSignInScreenWithAMessage() throws Exception {
        // An empty password is rejected with the login_empty message, shown right away.
        LoginActivity login = signIn(null, "13800138000", "");
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.password_et, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The refusal arrives asynchronously, so the test waits for the second toast before
        // checking its text.
        await(() -> ShadowToast.shownToastCount() == 2);

        assertEquals(login.getString(R.string.login_refused), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // No user id is stored after a failed attempt.
        assertNull(new AppDefault().getUserid());
    }

    @Test
    public void registrationWithTheCodeFromTheStandInThenSignsInWithTheNewPassword() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, null);
        type(register, R.id.phone_et, "13600136000");
        register.findViewById(R.id.get_code_btn).performClick();
        // The verification code is read from the server's sms list once a message arrives.
        JsonArray sms = server.state().list("sms");
        await(() -> sms.size() == 1);
        type(register, R.id.code_et, sms.get(0).getAsJsonObject().get("code").getAsString());
        register.findViewById(R.id.next_btn).performClick();

        // The intent registration started is passed to the password screen it leads to.
        EnterPwdActivity_ enterPwd = open(EnterPwdActivity_.class, shadowOf(register).getNextStartedActivity());
        type(enterPwd, R.id.pwd_et, "654321");
        type(enterPwd, R.id.pwd_again_et, "654321");
        enterPwd.findViewById(R.id.confirm_btn).performClick();
        Intent back = started(enterPwd);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        // Signs in through the intent the password screen returned to, with the new password.
        Intent home = started(signIn(back, "13600136000", "654321"));
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals(server.state().find("accounts", "username", "13600136000").get("userid").getAsString(), new AppDefault().getUserid());
    }

    @Test
    public void weChatWithoutPhoneIsBoundToTheExistingAccountThenSignsInDirectly() throws Exception {
        // The umeng.uid property holds the WeChat id that is later checked as the account's unnid;
        // it is cleared in `finally` so other tests never see it.
        System.setProperty("umeng.uid", "wx-open-1");
        try {
            LoginActivity login = open(LoginActivity.class, null);
            login.findViewById(R.id.wx_login_btn).performClick();
            // The first WeChat login has no phone bound, so it leads to the bind screen.
            BindPhoneActivity bind = open(BindPhoneActivity.class, started(login));
            type(bind, R.id.phone_et, "13800138000");
            type(bind, R.id.password_et, "123456");
            bind.findViewById(R.id.bind_btn).performClick();

            assertEquals(HomeActivity_.class.getName(), started(bind).getComponent().getClassName());
            assertEquals("10001", new AppDefault().getUserid());
            assertEquals("wx-open-1", server.state().account("10001").get("unnid").getAsString());

            // Once bound, a second WeChat login goes straight to home.
            LoginActivity again = open(LoginActivity.class, null);
            again.findViewById(R.id.wx_login_btn).performClick();
            assertEquals(HomeActivity_.class.getName(), started(again).getComponent().getClassName());
        } finally {
            System.clearProperty("umeng.uid");
        }
    }

    @Test
    public void launcherSendsToSignInWithoutAUserAndOnLoginError() {
        // With no stored user, home finishes itself and starts the sign-in screen.
        ActivityController<HomeActivity_> first = Robolectric.buildActivity(HomeActivity_.class).setup();
        assertTrue(first.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        // as Android destroys the finished launcher
        first.destroy();

        // The signed-in state is set directly: a server session key and the app's login flag, so
        // home stays open.
        AppDefault appDefault = new AppDefault();
        appDefault.setUserid("10001");
        appDefault.setUserkey(server.state().signIn("10001"));
        MyApplication.getInstance().isLogin = true;
        ActivityController<HomeActivity_> signedIn = Robolectric.buildActivity(HomeActivity_.class).setup();
        assertFalse(signedIn.get().isFinishing());
        // The LOGIN_ERROR event is posted on the EventBus; idling the looper delivers it, and home
        // must then finish and start sign-in.
        EventBus.getDefault().post(Event.LOGIN_ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signedIn.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(signedIn.get()).getNextStartedActivity().getComponent().getClassName());
        signedIn.destroy();
    }
}
