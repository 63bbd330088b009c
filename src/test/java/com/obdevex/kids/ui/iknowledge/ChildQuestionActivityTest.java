/*
 * Tests the quiz screen under Robolectric, opened with a Terminal for the seeded watch after
 * signing in through the client socket. `open()` builds the activity and waits for the first
 * question text, which means the question bank has loaded. Tests cover the bank download and unzip
 * into the external cache, star-board changes in the server's askboards list, failure paths that
 * must leave no progress spinner, and a download fetched again after a cut-off HTTP reply.
 * `waitFor` polls up to 500 times, idling the main looper and sleeping 20 ms each time, so it
 * fails after about 10 s.
 */
package com.obdevex.kids.ui.iknowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.ui.home.HomeTest;
import com.obdevex.kids.utils.AppDefault;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The quiz screen as the watch tab's button opens it: with the seeded watch as its "terminal" extra.
 */
public class ChildQuestionActivityTest extends WatchServiceTest {
    private static final String WATCH = HomeTest.XIAOMING;

    @Before
    public void signIn() {
        // `blockingFirst` blocks until the login reply arrives, so the user id and key exist
        // before any screen opens.
        LoginResult login = client().socketRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86")).blockingFirst();
        // The user id and key are stored through AppDefault so the activity's requests act for
        // this account.
        AppDefault appDefault = new AppDefault();
        appDefault.setUserid(login.result.userid);
        appDefault.setUserkey(login.result.userkey);
    }

    private ActivityController<ChildQuestionActivity_> open() throws Exception {
        JsonObject watch = server.state().watch(WATCH);
        Terminal terminal = new Terminal();
        terminal.terminalid = WATCH;
        // The name comes from the watch's entry in the server state, so it matches what the server
        // holds.
        terminal.name = watch.get("name").getAsString();
        Intent intent = ChildQuestionActivity_.intent(RuntimeEnvironment.getApplication()).terminal(terminal).get();
        final ActivityController<ChildQuestionActivity_> controller = Robolectric.buildActivity(ChildQuestionActivity_.class, intent).setup();
        final TextView question = controller.get().findViewById(R.id.question_tv);
        // A non-empty question text shows that the bank was loaded and a question was chosen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return question.getText().length() > 0;
            }
        });
        return controller;
    }

    private static void tapCategory(ChildQuestionActivity_ activity, int index) {
        RecyclerView categories = activity.findViewById(R.id.recyclerview);
        // `getChildAt` counts only the children laid out on screen. The tap goes to the centre of
        // that child: for left 0, width 200, top 100 and height 80, it lands at (100, 140).
        View category = categories.getChildAt(index);
        float x = category.getLeft() + category.getWidth() / 2f, y = category.getTop() + category.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP are sent 50 ms apart through the RecyclerView, so its item touch handling,
        // not `performClick`, selects the category.
        categories.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        categories.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Callable<Boolean> spinnerGone(final ChildQuestionActivity_ activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True once the activity reports no progress indicator showing.
                return !activity.isProgressShow();
            }
        };
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that never holds fails with "timed
        // out".
        assertTrue("timed out", condition.call());
    }

    /**
     * Adds a type-1 board for the watch with the given stars out of five and the given reward. It
     * returns the object from `server.state().add`, which `has()` later polls.
     */
    private JsonObject board(int currentnum, String reward) {
        JsonObject board = new JsonObject();
        board.addProperty("terminalid", WATCH);
        board.addProperty("type", "1");
        board.addProperty("currentnum", currentnum);
        board.addProperty("totalnum", 5);
        board.addProperty("reward", reward);
        return server.state().add("askboards", board);
    }

    private static Callable<Boolean> has(final JsonObject board, final int stars) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Reads currentnum from the board object on each call, so it reflects changes the
                // service makes after the test starts.
                return board.get("currentnum").getAsInt() == stars;
            }
        };
    }

    @Test
    public void firstOpenDownloadsAndUnzipsTheBankAndShowsAQuestion() throws Exception {
        ChildQuestionActivity_ activity = open().get();

        // The bank is unzipped under the external cache. The math folder of the preschool set must
        // hold two entries.
        File math = new File(activity.getExternalCacheDir(), "question/ask_2.0/preschool/math");
        assertEquals(2, math.list().length);
        // Exactly one download is recorded on the server for a first opening.
        assertEquals(1, server.state().list("questiondownloads").size());
        String question = ((TextView) activity.findViewById(R.id.question_tv)).getText().toString();
        String answer = ((TextView) activity.findViewById(R.id.answer_tv)).getText().toString();
        // Either of the two math questions is accepted, since the first question shown is not
        // fixed.
        assertTrue(question + " " + answer, Arrays.asList("图上是什么形状？ 圆形", "图上有几个正方形？ 1个").contains(question + " " + answer));
        final ImageView picture = activity.findViewById(R.id.question_iv);
        // The picture is shown after the text, so the test waits for it before checking its
        // drawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picture.getVisibility() == View.VISIBLE;
            }
        });
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void answeringRightAddsAStarOnTheService() throws Exception {
        JsonObject board = board(2, "去公园");
        final ChildQuestionActivity_ activity = open().get();
        final RatingBar stars = activity.findViewById(R.id.ratingBar);
        // The rating bar must first show the board's two stars, loaded from the server.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stars.getRating() == 2;
            }
        });
        assertEquals("去公园", ((TextView) activity.findViewById(R.id.reward_content_tv)).getText().toString());

        activity.findViewById(R.id.reai_good_ibtn).performClick();

        // The right-answer button raises the server's board from 2 to 3 while keeping its reward.
        waitFor(has(board, 3));
        assertEquals("去公园", board.get("reward").getAsString());
        assertEquals(3, stars.getRating(), 0);
    }

    @Test
    public void clearingTheBoardResetsIt() throws Exception {
        JsonObject board = board(4, "买绘本");
        final ChildQuestionActivity_ activity = open().get();
        final RatingBar stars = activity.findViewById(R.id.ratingBar);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stars.getRating() == 4;
            }
        });

        activity.findViewById(R.id.clear_btn).performClick();
        // The clear button opens a dialog; its second button confirms, which resets the board to 0
        // stars and an empty reward.
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.button_view);
        buttons.getChildAt(1).performClick();

        waitFor(has(board, 0));
        assertEquals("", board.get("reward").getAsString());
        assertEquals(0, stars.getRating(), 0);
    }

    @Test
    public void unchangedVersionDoesNotDownloadAgain() throws Exception {
        // Closes the screen through its full lifecycle before opening it again.
        open().pause().stop().destroy();
        File bank = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "question/ask_2.0");
        assertTrue(bank.isDirectory());

        open();

        // The download count stays at 1, so an unchanged bank version is not fetched a second
        // time.
        assertEquals(1, server.state().list("questiondownloads").size());
        assertTrue(bank.isDirectory());
    }

    @Test
    public void soundThatCannotPlayStillShowsTheVoiceQuestion() throws Exception {
        final ChildQuestionActivity_ activity = open().get();
        // Category index 3 is the one whose questions start with "听一听", as asserted below.
        tapCategory(activity, 3);

        // the host's media player knows no sound file, so playing fails
        final View icon = activity.findViewById(R.id.frame_anim_iv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return icon.getVisibility() == View.VISIBLE;
            }
        });
        String question = ((TextView) activity.findViewById(R.id.question_tv)).getText().toString();
        assertTrue(question, question.startsWith("听一听"));
    }

    @Test
    public void aStarTheServiceRefusesLeavesNoSpinner() throws Exception {
        ChildQuestionActivity_ activity = open().get();
        final ImageView picture = activity.findViewById(R.id.question_iv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picture.getVisibility() == View.VISIBLE;
            }
        });
        // a watch the signed-in parent does not follow
        server.state().watch(WATCH).getAsJsonArray("watchers").remove(0);

        activity.findViewById(R.id.reai_good_ibtn).performClick();

        waitFor(spinnerGone(activity));
    }

    @Test
    public void aVersionCheckThatCannotReachTheServiceLeavesNoSpinner() throws Exception {
        // With the server stopped, the version check fails. The activity is built directly,
        // because `open()` would wait for a question that never arrives.
        server.stop();
        Terminal terminal = new Terminal();
        terminal.terminalid = WATCH;
        ChildQuestionActivity_ activity = Robolectric.buildActivity(ChildQuestionActivity_.class,
                ChildQuestionActivity_.intent(RuntimeEnvironment.getApplication()).terminal(terminal).get()).setup().get();
        waitFor(spinnerGone(activity));

        // A category tap after the failure must also end without a spinner.
        tapCategory(activity, 1);

        waitFor(spinnerGone(activity));
    }

    @Test
    public void anInterruptedDownloadIsFetchedAgain() throws Exception {
        // The chunked reply announces a chunk of hex 64 bytes (100), sends three and then closes,
        // so reading it must throw IOException.
        String cut = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n64\r\nabc";
        // A complete reply whose five-byte body is "whole".
        String whole = "HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nwhole";
        QuestionManage manage = new QuestionManage(RuntimeEnvironment.getApplication());
        try {
            manage.download(RuntimeEnvironment.getApplication(), serve(cut) + "bank.zip");
        } catch (java.io.IOException expected) {
        }

        // The second download must hold exactly "whole", so no bytes from the interrupted attempt
        // may remain in the file.
        String path = manage.download(RuntimeEnvironment.getApplication(), serve(whole) + "bank.zip");

        assertEquals("whole", new String(java.nio.file.Files.readAllBytes(new File(path).toPath())));
    }

    /** The address of a one-time server that answers with the given reply. */
    private static String serve(final String reply) throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the URL.
        final java.net.ServerSocket serverSocket = new java.net.ServerSocket(0);
        new Thread(() -> {
            // Try-with-resources closes both sockets after one exchange, so each server answers a
            // single connection.
            try (java.net.ServerSocket closing = serverSocket; java.net.Socket socket = serverSocket.accept()) {
                // A single read of up to 4096 bytes consumes the request before the fixed reply is
                // written.
                socket.getInputStream().read(new byte[4096]);
                socket.getOutputStream().write(reply.getBytes());
            } catch (Exception ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }
}
