package com.obdevex.kids.ui.singlechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.IsLowbat;
import com.obdevex.kids.entities.SosMsg;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.ui.groupchat.ChatAdapter;
import com.obdevex.kids.ui.groupchat.ChatViewDelegateBase;
import com.obdevex.kids.ui.home.HomeTest;
import com.obdevex.kids.ui.msgdetail.MessageDetailActivity_;
import com.obdevex.kids.utils.AppDefault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import watchservice.MessageCommands;
import watchservice.State;

/**
 * The chat with the watch against the stand-in: voice to the watch, the watch's notices and its
 * remote-camera picture in the timeline, an SOS's detail, clearing the history, a follow request,
 * and praise.
 */
public class SingleChatTest extends WatchServiceTest {
    private static final String WATCH = HomeTest.XIAOMING;
    private ActivityController<SingleChatActivity_> controller;
    private SingleChatActivity_ activity;

    @Before
    public void signIn() {
        LoginResult.Result login = client().socketRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86")).blockingFirst().result;
        new AppDefault().setUserkey(login.userkey);
        new AppDefault().setUserid(login.userid);
        Terminal terminal = new Terminal();
        terminal.terminalid = WATCH;
        terminal.name = "小明";
        QueryGroupInfoResult.Data me = new QueryGroupInfoResult.Data();
        me.openuserid = login.userid;
        me.relation = "爸爸";
        me.openuserimageurl = "";
        terminal.groupInfos = new ArrayList<>(Arrays.asList(me));
        terminal.guardians = new ArrayList<>();
        controller = Robolectric.buildActivity(SingleChatActivity_.class,
                SingleChatActivity_.intent(RuntimeEnvironment.getApplication()).terminal(terminal).get()).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private RecyclerView list() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private List<?> rows() throws Exception {
        Field field = ChatAdapter.class.getDeclaredField("list");
        field.setAccessible(true);
        List<?> rows = (List<?>) field.get(list().getAdapter());
        return rows == null ? new ArrayList<>() : rows;
    }

    private void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    private JsonObject put(String kind, String... fields) {
        JsonObject item = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) item.addProperty(fields[i], fields[i + 1]);
        return MessageCommands.put(server.state(), WATCH, kind, item);
    }

    @Test
    public void aVoiceHeldAndReleasedReachesTheStandInForTheWatch() throws Exception {
        View hold = activity.findViewById(R.id.hold_speak_btn);
        hold.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        hold.layout(0, 0, 500, 100);
        touch(hold, MotionEvent.ACTION_DOWN);
        // The host has no microphone: the recording's file gets a short sound before release.
        Field recorderField = ChatViewDelegateBase.class.getDeclaredField("recoderService");
        recorderField.setAccessible(true);
        Object recorder = recorderField.get(activity.findViewById(R.id.viewDelegate));
        Field pathField = recorder.getClass().getDeclaredField("mCurrentFilePath");
        pathField.setAccessible(true);
        waitUntil(() -> pathField.get(recorder) != null);
        byte[] sound = "#!AMR\n\u0000short".getBytes(StandardCharsets.ISO_8859_1);
        try (FileOutputStream out = new FileOutputStream((String) pathField.get(recorder))) {
            out.write(sound);
        }
        touch(hold, MotionEvent.ACTION_UP);
        waitUntil(() -> server.state().files().size() == 1 && rows().size() == 1
                && ((ChatMessage) rows().get(0)).getStatus() == 2);
        State.StoredFile file = server.state().files().get(0);
        assertEquals(WATCH, file.meta.get("terminalid").getAsString());
        assertTrue(Arrays.equals(sound, file.content));
    }

    @Test
    public void noticesAndTheRemoteCameraPictureArriveWithThePollAndTheSosOpensItsPosition() throws Exception {
        put("islowbat", "islowbat", "true", "time", "2026-12-16 09:12:00");
        put("sosmsg", "time", "2026-12-16 09:20:00", "gaodelat", "22540503", "gaodelng", "113934528");
        activity.findViewById(R.id.remote_camera_tv).performClick();
        waitUntil(() -> getString(R.string.wait).equals(ShadowToast.getTextOfLatestToast()));

        PushManager.getPushData("");
        waitUntil(() -> rows().size() == 3 && ((ChatMessage) rows().get(2)).getStatus() == 2);
        assertTrue(rows().get(0) instanceof IsLowbat);
        assertTrue(rows().get(1) instanceof SosMsg);
        ChatMessage picture = (ChatMessage) rows().get(2);
        assertEquals(1, picture.getType());
        assertTrue(picture.isLeft);

        list().getChildAt(1).findViewById(R.id.content_rl).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity_.class.getName(), detail.getComponent().getClassName());
        MessageDetailActivity_ screen = Robolectric.buildActivity(MessageDetailActivity_.class, detail).setup().get();
        assertEquals(String.format(getString(R.string.push_sos_desc), "小明"),
                ((TextView) screen.findViewById(R.id.notice_text_tv)).getText().toString());
        TextureMapView map = screen.findViewById(R.id.map_view);
        assertEquals(22.540503, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(113.934528, map.getMap().getMarkers().get(0).getPosition().longitude, 1e-9);

        // The settings button's clear history empties the timeline and what is stored of it.
        activity.findViewById(R.id.title_right_iv).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        waitUntil(() -> rows().isEmpty());
        DaoSession session = MyApplication.getInstance().getDefaultSession();
        assertEquals(0, session.getSosMsgDao().count() + session.getIsLowbatDao().count() + session.getChatMessageDao().count());
    }

    @Test
    public void approvingAFollowRequestAddsTheFollowerToTheWatchers() throws Exception {
        put("authphone", "imei", "861234560000011", "phone", "13500135003", "logid", "L1",
                "time", "2026-12-16 10:00:00", "version", "true");
        PushManager.getPushData("");
        waitUntil(() -> rows().size() == 1 && list().getChildAt(0) != null);
        list().getChildAt(0).findViewById(R.id.pass_tv).performClick();
        waitUntil(() -> watcher("13500135003") != null && list().getChildAt(0).findViewById(R.id.pass_tv) == null);
        assertEquals(0, watcher("13500135003").get("isowner").getAsInt());
    }

    private JsonObject watcher(String phone) {
        synchronized (server.state()) {
            for (JsonElement e : server.state().watch(WATCH).getAsJsonArray("watchers")) {
                if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) return e.getAsJsonObject();
            }
            return null;
        }
    }

    @Test
    public void praiseAddsAStarUntilTheBoardIsFull() throws Exception {
        activity.findViewById(R.id.praise_tv).performClick();
        waitUntil(() -> getString(R.string.add_praise).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, board().get("currentnum").getAsInt());

        synchronized (server.state()) {
            board().addProperty("currentnum", board().get("totalnum").getAsInt());
        }
        ShadowToast.reset();
        activity.findViewById(R.id.praise_tv).performClick();
        waitUntil(() -> getString(R.string.aizhishi_full_star).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(board().get("totalnum").getAsInt(), board().get("currentnum").getAsInt());
    }

    private JsonObject board() {
        return server.state().find("askboards", "terminalid", WATCH);
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
