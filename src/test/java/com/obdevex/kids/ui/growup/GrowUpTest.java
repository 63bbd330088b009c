package com.obdevex.kids.ui.growup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.ui.home.HomeTest;
import com.obdevex.kids.ui.publish.GrowUpPublishActivity_;
import com.obdevex.kids.ui.publish.GrowUpPublishViewDelegateImp;
import com.obdevex.kids.ui.publish.fragment.ChatImageFragment;
import com.obdevex.kids.ui.publish.fragment.ChatVoiceFragment;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.IOUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Publishing a chat picture or voice from the chat's long press to the growth record, and the
 * record showing it on top (the voice playable).
 */
public class GrowUpTest extends WatchServiceTest {
    private static final String WATCH = HomeTest.XIAOMING;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Terminal terminal;

    @Before
    public void signIn() {
        LoginResult.Result login = client().socketRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86")).blockingFirst().result;
        new AppDefault().setUserkey(login.userkey);
        new AppDefault().setUserid(login.userid);
        terminal = new Terminal();
        terminal.terminalid = WATCH;
        terminal.name = "小明";
        // An older record, already in the watch's record.
        JsonObject old = new JsonObject();
        old.addProperty("terminalid", WATCH);
        old.addProperty("type", 1);
        old.addProperty("content", "去年的");
        old.addProperty("fileurl", "http://127.0.0.1/files/1.jpg");
        old.addProperty("time", 1000L);
        server.state().add("growups", old);
    }

    @After
    public void close() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A loaded row of the family chat with a file of the given bytes. */
    private GroupChatMessage chatRow(int type, String suffix, byte[] content) throws Exception {
        String path = IOUtil.randomFilePath(System.nanoTime() + suffix);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content);
        }
        GroupChatMessage message = new GroupChatMessage();
        message.setUserid(new AppDefault().getUserid());
        message.setTerminalid(WATCH);
        message.setTime(System.currentTimeMillis());
        message.setContent(path);
        message.setType(type);
        message.setExtraInfo(3);
        message.setStatus(2);
        MyApplication.getInstance().getDefaultSession().getGroupChatMessageDao().insert(message);
        return message;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Publishes from the screen the long press opened; returns the record it goes back to. */
    private RecyclerView publish(Intent longPress, String text) throws Exception {
        final Activity publish = open(GrowUpPublishActivity_.class, longPress);
        ((EditText) publish.findViewById(R.id.text_et)).setText(text);
        publish.findViewById(R.id.title_right_tv).performClick();
        waitUntil(() -> publish.isFinishing());
        Intent next = shadowOf(publish).getNextStartedActivity();
        assertEquals(GrowUpActivity_.class.getName(), next.getComponent().getClassName());
        final Activity record = open(GrowUpActivity_.class, next);
        final RecyclerView list = record.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(text, ((TextView) list.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());
        assertEquals("去年的", ((TextView) list.getChildAt(1).findViewById(R.id.content_tv)).getText().toString());
        return list;
    }

    /** The record's file, fetched from its address. */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private JsonObject newest() {
        return server.state().list("growups").get(1).getAsJsonObject();
    }

    @Test
    public void aChatPictureFromTheLongPressIsPublishedAndShowsOnTop() throws Exception {
        byte[] picture = "picture".getBytes(StandardCharsets.UTF_8);
        GroupChatMessage row = chatRow(1, ".jpg", picture);
        RecyclerView list = publish(GrowUpPublishActivity_.intent(RuntimeEnvironment.getApplication())
                .terminal(terminal).path(row.getContent()).isImage(1).get(), "第一次画画");

        assertEquals(1, newest().get("type").getAsInt());
        assertArrayEquals(picture, fetch(newest().get("fileurl").getAsString()));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.image_iv).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.voice_view).getVisibility());
    }

    @Test
    public void aChatVoiceFromTheLongPressIsPublishedAndPlaysOnTop() throws Exception {
        byte[] voice = "#!AMR\n\u0000voice".getBytes(StandardCharsets.ISO_8859_1);
        GroupChatMessage row = chatRow(0, ".amr", voice);
        RecyclerView list = publish(GrowUpPublishActivity_.intent(RuntimeEnvironment.getApplication())
                .terminal(terminal).voiceId(row.get_id().toString()).isImage(0).get(), "会唱歌了");

        String url = newest().get("fileurl").getAsString();
        assertEquals(0, newest().get("type").getAsInt());
        assertEquals(3, newest().get("duration").getAsInt());
        assertArrayEquals(voice, fetch(url));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        View voiceView = list.getChildAt(0).findViewById(R.id.voice_view);
        assertEquals(View.VISIBLE, voiceView.getVisibility());
        long now = SystemClock.uptimeMillis();
        voiceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        voiceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Field field = GrowUpViewDelegateImp.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(list.getParent());
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    /** The checkbox of the first row of a picker page. */
    private static CheckBox firstBox(View pager, String page) throws Exception {
        Field field = GrowUpPublishViewDelegateImp.class.getDeclaredField(page);
        field.setAccessible(true);
        RecyclerView list = (RecyclerView) ((Fragment) field.get(pager.getParent())).getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).findViewById(R.id.checkbox);
    }

    @Test
    public void oneItemIsChosenAtATimeAndNothingChosenPublishesNothing() throws Exception {
        // the item the screen opened with, asked for before its page's list has loaded
        ChatImageFragment images = new ChatImageFragment();
        images.setCheckedImagePath("/chat/1.jpg");
        assertNull(images.getCheckedImage());
        ChatVoiceFragment voices = new ChatVoiceFragment();
        voices.setCheckedVoiceId("1");
        assertNull(voices.getCheckedGrowUpVoice());

        GroupChatMessage picture = chatRow(1, ".jpg", new byte[]{1});
        chatRow(0, ".amr", new byte[]{2});
        Activity publish = open(GrowUpPublishActivity_.class, GrowUpPublishActivity_.intent(RuntimeEnvironment.getApplication())
                .terminal(terminal).path(picture.getContent()).isImage(1).get());
        View pager = publish.findViewById(R.id.view_pager);
        CheckBox voiceBox = firstBox(pager, "voiceFragment");
        CheckBox pictureBox = firstBox(pager, "imageFragment");
        assertTrue(pictureBox.isChecked());
        voiceBox.performClick();
        assertFalse(voiceBox.isChecked());

        pictureBox.performClick();
        publish.findViewById(R.id.title_right_tv).performClick();
        assertFalse(publish.isFinishing());
        voiceBox.performClick();
        publish.findViewById(R.id.title_right_tv).performClick();
        waitUntil(() -> publish.isFinishing());
        assertEquals(0, newest().get("type").getAsInt());
    }
}
