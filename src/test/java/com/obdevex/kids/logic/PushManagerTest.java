package com.obdevex.kids.logic;

import static com.obdevex.kids.ui.home.HomeTest.XIAOMING;
import static com.obdevex.kids.ui.home.HomeTest.cards;
import static com.obdevex.kids.ui.login.SignInTest.await;
import static com.obdevex.kids.ui.login.SignInTest.started;
import static com.obdevex.kids.ui.login.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.components.CoreService;
import com.obdevex.kids.components.GetuiIntentService;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.home.HomeTest;
import com.obdevex.kids.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import de.greenrobot.event.EventBus;
import watchservice.MessageCommands;
import watchservice.Request;

/**
 * New messages: CoreService's poll fetches what a watch sent into the database, raises the card's
 * badge and, with no screen in front, one notification that opens the launcher.
 */
public class PushManagerTest extends WatchServiceTest {

    private int sent(String cmd) {
        int n = 0;
        for (Request request : server.requests()) {
            if (request.cmd.equals(cmd)) n++;
        }
        return n;
    }

    @Test
    public void aVoiceAndALowBatteryNoticeReachTheDatabaseTheBadgeAndOneNotificationAndASecondPollAddsNothing() throws Exception {
        JsonObject voice = new JsonObject();
        voice.addProperty("datetime", "2026-12-16 09:10:00");
        MessageCommands.put(server.state(), XIAOMING, "voice", voice);
        JsonObject lowbat = new JsonObject();
        lowbat.addProperty("islowbat", true);
        lowbat.addProperty("time", "2026-12-16 09:12:00");
        MessageCommands.put(server.state(), XIAOMING, "islowbat", lowbat);

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.phone_et, "13800138000");
        type(login.get(), R.id.password_et, "123456");
        login.get().findViewById(R.id.login_btn).performClick();
        Intent toHome = started(login.get());
        login.pause().stop().destroy();
        // The service home binds, as the device would start it
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, CoreService.class);
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CoreService.class), service.get().onBind(bind));
        ActivityController<HomeActivity_> home = Robolectric.buildActivity(HomeActivity_.class, toHome).setup();
        cards(home.get(), 2);
        TextView badge = (TextView) home.get().findViewById(R.id.content_view).findViewById(R.id.badge_single);
        assertEquals(1, MyApplication.getInstance().push_state_local);

        // No screen in front; past the poll's 55 s pause, the reloaded list restarts CoreService's timer
        home.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        EventBus.getDefault().post(Event.REFRESH_TERMINAL_LIST);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).size() == 1);
        DaoSession db = MyApplication.getInstance().getDefaultSession();
        ChatMessage message = db.getChatMessageDao().loadAll().get(0);
        assertEquals(XIAOMING, message.getFrom());
        assertEquals("10001", message.getTo());
        assertEquals(1, db.getIsLowbatDao().queryBuilder().list().size());
        assertEquals("2", badge.getText().toString());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(PushManager.CHANNEL_ID, notification.getChannelId());
        assertEquals("收到2条新消息", shadowOf(notification).getContentText().toString());
        assertEquals(HomeActivity_.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        int groupFetches = sent("getgroupmessage");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        PushManager.getPushData();
        await(() -> sent("getgroupmessage") == groupFetches + 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getChatMessageDao().count());
        assertEquals(1, db.getIsLowbatDao().count());
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("2", badge.getText().toString());
        home.destroy();
        service.destroy();
    }

    private int pushStatus() {
        JsonObject account = server.state().account("10001");
        return account.has("pushstatus") ? account.get("pushstatus").getAsInt() : -1;
    }

    private void network(boolean down) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, down));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeRegistersThePushIdWithdrawsItWhenItEndsAndSendsItAgainWhenTheNetworkComesBack() throws Exception {
        ActivityController<HomeActivity_> home = HomeTest.signInToHome();
        // Getui hands the client id to the app's intent service
        Intent clientId;
        do {
            clientId = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!clientId.getComponent().getClassName().equals(GetuiIntentService.class.getName()));
        Robolectric.buildService(GetuiIntentService.class, clientId).create().startCommand(0, 1);
        await(() -> pushStatus() == 1);
        assertEquals(clientId.getStringExtra("clientid"), server.state().account("10001").get("pushclientid").getAsString());

        home.get().finish();
        home.pause().stop().destroy();
        await(() -> pushStatus() == 2);

        // Home again: push starts; the stored id goes out once the network returns
        ActivityController<HomeActivity_> again = Robolectric.buildActivity(HomeActivity_.class).setup();
        network(true);
        network(false);
        await(() -> pushStatus() == 1);
        assertEquals(3, sent("updatepushnotificationforgetui"));
        again.destroy();
    }

    @Test
    public void aWatchsAnswerArrivingAfterHomeIsGoneLeavesTheGoneChatTabAlone() throws Exception {
        ActivityController<HomeActivity_> home = HomeTest.signInToHome();
        cards(home.get(), 2);
        home.pause().stop().destroy();
        MyApplication.getInstance().getDefaultSession().getAuthPassDao()
                .insert(new AuthPass(null, "10001", XIAOMING, false, true, "862000000000001", "2026-12-16 09:00:00"));
        int[] counts = new int[9];
        counts[5] = 1;

        PushManager.onNewSingleMessage(XIAOMING, 0, counts);
        shadowOf(Looper.getMainLooper()).idle();

        // a chat tab still listening would have taken the answer to show it in a dialog
        assertEquals(1, counts[5]);
    }
}
