package com.obdevex.kids.ui.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.entities.SosMsg;
import com.obdevex.kids.logic.MessageEventHandler;
import com.obdevex.kids.ui.home.HomeTest;
import com.obdevex.kids.ui.publish.GrowUpPublishActivity_;
import com.obdevex.kids.view.chat.MessageView;
import com.obdevex.kids.view.chat.VoiceMessageView;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.GetGroupChatMessage;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.utils.AppDefault;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import watchservice.State;

/**
 * The family group chat against the stand-in: sending text and voice, a member's message arriving
 * with the poll, and clearing the history.
 */
public class GroupChatTest extends WatchServiceTest {
    private static final String WATCH = HomeTest.XIAOMING;
    private LoginResult.Result login;
    private ActivityController<GroupChatActivity_> controller;
    private GroupChatActivity_ activity;

    @Before
    public void signIn() {
        login = client().socketRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86")).blockingFirst().result;
        new AppDefault().setUserkey(login.userkey);
        new AppDefault().setUserid(login.userid);
    }

    private void open() {
        Terminal terminal = new Terminal();
        terminal.terminalid = WATCH;
        terminal.name = "小明";
        terminal.groupInfos = new ArrayList<>(Arrays.asList(member("10001", "爸爸"), member("10002", "奶奶")));
        controller = Robolectric.buildActivity(GroupChatActivity_.class,
                GroupChatActivity_.intent(RuntimeEnvironment.getApplication()).terminal(terminal).get()).setup();
        activity = controller.get();
    }

    private static QueryGroupInfoResult.Data member(String id, String relation) {
        QueryGroupInfoResult.Data data = new QueryGroupInfoResult.Data();
        data.openuserid = id;
        data.relation = relation;
        data.openuserimageurl = "";
        return data;
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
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

    /** The stand-in's group message of the given file type, or null. */
    private State.StoredFile stored(int filetype) {
        for (State.StoredFile file : server.state().files()) {
            if (file.meta.has("filetype") && file.meta.get("filetype").getAsInt() == filetype) return file;
        }
        return null;
    }

    private static GroupChatMessage row(RecyclerView list, int position) throws Exception {
        return (GroupChatMessage) ((java.util.List<?>) field(list.getAdapter(), ChatAdapter.class, "list")).get(position);
    }

    /** The row at the position is drawn with the given content view (the rebind has happened). */
    private static boolean shows(RecyclerView list, int position, int id) {
        View row = list.getChildAt(position);
        return row != null && row.findViewById(id) != null;
    }

    private void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void textAndVoiceSentFromTheScreenReachTheStandInAndShowAsSentRows() throws Exception {
        open();
        EditText input = activity.findViewById(R.id.input_et);
        input.setText("你好");
        activity.findViewById(R.id.send_tv).performClick();
        waitUntil(() -> stored(3) != null && list().getAdapter().getItemCount() == 1
                && row(list(), 0).getStatus() == 2 && shows(list(), 0, R.id.text_view));
        assertEquals("你好", new String(stored(3).content, StandardCharsets.UTF_8));
        assertEquals(login.userid, stored(3).meta.get("userid").getAsString());
        assertNotNull(list().getChildAt(0).findViewById(R.id.text_view));

        // Hold to talk: the recorder starts after 200 ms; the host has no microphone, so the
        // recording's file gets a short sound here before the button is released.
        activity.findViewById(R.id.voice_iv).performClick();
        View hold = activity.findViewById(R.id.hold_speak_btn);
        hold.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        hold.layout(0, 0, 500, 100);
        touch(hold, MotionEvent.ACTION_DOWN);
        Object recorder = field(activity.findViewById(R.id.viewDelegate), ChatViewDelegateBase.class, "recoderService");
        waitUntil(() -> field(recorder, recorder.getClass(), "mCurrentFilePath") != null);
        byte[] sound = "#!AMR\n\u0000short".getBytes(StandardCharsets.ISO_8859_1);
        try (FileOutputStream out = new FileOutputStream((String) field(recorder, recorder.getClass(), "mCurrentFilePath"))) {
            out.write(sound);
        }
        touch(hold, MotionEvent.ACTION_UP);
        waitUntil(() -> stored(1) != null && list().getAdapter().getItemCount() == 2
                && row(list(), 1).getStatus() == 2 && shows(list(), 1, R.id.voice_view));
        assertTrue(Arrays.equals(sound, stored(1).content));
        assertNotNull(list().getChildAt(1).findViewById(R.id.voice_view));
    }

    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void aMessageOfAnotherMemberAppearsAfterThePoll() throws Exception {
        open();
        JsonObject meta = new JsonObject();
        meta.addProperty("userid", "10002");
        meta.addProperty("terminalid", WATCH);
        meta.addProperty("filetype", 3);
        meta.addProperty("timestr", "2026-12-16 09:00:00");
        server.state().addFile(meta, "晚饭回家吃".getBytes(StandardCharsets.UTF_8));
        // The poll (CoreService's): fetch the group's new messages, then tell the open screen.
        Thread poll = new Thread(new GetGroupChatMessage(login.userkey, login.userid, WATCH));
        poll.start();
        poll.join();
        activity.onNewGroupMessage(WATCH, 1);
        waitUntil(() -> list().getAdapter().getItemCount() == 1 && row(list(), 0).getStatus() == 2
                && shows(list(), 0, R.id.text_view));
        GroupChatMessage message = row(list(), 0);
        assertEquals("晚饭回家吃", message.getContent());
        assertEquals("奶奶", message.name);
        assertTrue(message.isLeft);
        assertNotNull(list().getChildAt(0).findViewById(R.id.text_view));
    }

    @Test
    public void clearHistoryEmptiesTheList() throws Exception {
        // before the first load has filled the list
        assertEquals(0, new ChatAdapter(RuntimeEnvironment.getApplication()).clear());
        stored("旧消息", 2);
        open();
        waitUntil(() -> list().getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.title_right_iv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        waitUntil(() -> list().getAdapter().getItemCount() == 0);
        assertEquals(0, MyApplication.getInstance().getDefaultSession().getGroupChatMessageDao().count());
    }

    private GroupChatMessage stored(String content, int type) {
        GroupChatMessage message = new GroupChatMessage();
        message.setUserid(login.userid);
        message.setTerminalid(WATCH);
        message.setSender(login.userid);
        message.setTime(System.currentTimeMillis());
        message.setContent(content);
        message.setType(type);
        message.setStatus(2);
        MyApplication.getInstance().getDefaultSession().getGroupChatMessageDao().insert(message);
        return message;
    }

    private static PopupWindow popup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aLongPressDeletesTheRowOrAddsItToTheGrowthRecord() throws Exception {
        stored("旧消息", 2);
        open();
        waitUntil(() -> list().getAdapter().getItemCount() == 1);
        GroupChatMessage message = row(list(), 0);
        View text = list().getChildAt(0).findViewById(R.id.text_view);

        // The image form of the popup offers adding to the growth record.
        new MessageEventHandler.ImageListenerWrapper(message, "/sdcard/a.jpg").onLongClick(text);
        popup().getContentView().findViewById(R.id.add_tv).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrowUpPublishActivity_.class.getName(), add.getComponent().getClassName());
        assertEquals("/sdcard/a.jpg", add.getStringExtra("path"));
        assertEquals(1, add.getIntExtra("isImage", 0));

        new MessageEventHandler.TextListenerWrapper(message).onLongClick(text);
        popup().getContentView().findViewById(R.id.delete_tv).performClick();
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(0, MyApplication.getInstance().getDefaultSession().getGroupChatMessageDao().count());
    }

    @Test
    public void aRecycledRowDropsTheNoticesClickAndLongPressAndAFailedVoiceRetriesAsVoice() {
        Terminal terminal = new Terminal();
        terminal.name = "小明";
        MessageView row = new MessageView(RuntimeEnvironment.getApplication());
        row.setData(new SosMsg(), terminal);
        assertTrue(row.findViewById(R.id.content_rl).hasOnClickListeners());
        GroupChatMessage voice = new GroupChatMessage();
        voice.setType(0);
        voice.setStatus(1);
        // from the watch, so the row keeps its left-hand layout
        voice.isLeft = true;
        row.setData(voice, terminal);
        assertTrue(!row.findViewById(R.id.content_rl).hasOnClickListeners());
        assertTrue(!row.findViewById(R.id.content_rl).isLongClickable());

        final StringBuilder calls = new StringBuilder();
        MessageEventHandler.setHandler(new MessageEventHandler.Handler() {
            public void playVoice(Object chatMessage) { calls.append("voice "); }
            public void onStopPlay(Object chatMessage) { }
            public void playImage(Object chatMessage) { calls.append("image "); }
        });
        row.findViewById(R.id.retry_tv).performClick();
        MessageEventHandler.setHandler(null);
        assertEquals("voice ", calls.toString());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 640, 80);
    }

    @Test
    public void aRecycledVoiceBubbleTakesTheWidthOfItsNewDuration() {
        VoiceMessageView voice = new VoiceMessageView(RuntimeEnvironment.getApplication());
        voice.setData(10, true);
        layOut(voice);
        int tenSeconds = voice.getVisiableRect().width();

        voice.setData(40, true);
        layOut(voice);

        assertEquals(4 * tenSeconds, voice.getVisiableRect().width(), 4);
    }
}
