/*
 * Checks the chat tab's dialogs for a follow request and an owner change. The test first sets the
 * server so the parent is not the second watch's owner and signs in. It then inserts a record into
 * the local database and calls ChatFragment.onNewSingleMessage with a counts array, which brings
 * up the matching dialog. confirm taps the dialog's last button; the test waits for the authphone
 * request to reach the server and checks its fields, and after the owner change it checks the
 * terminal in HomeModel.
 */
package com.obdevex.kids.ui.home.fragment;

import static com.obdevex.kids.ui.home.HomeTest.XIAOHONG;
import static com.obdevex.kids.ui.home.HomeTest.XIAOMING;
import static com.obdevex.kids.ui.home.HomeTest.cards;
import static com.obdevex.kids.ui.home.HomeTest.signInToHome;
import static com.obdevex.kids.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.OwnerChange;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.home.HomeModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import watchservice.Request;

/**
 * The chat tab's dialogs for what arrives from the watches' families.
 */
public class ChatFragmentTest extends WatchServiceTest {

    /** Taps the dialog's last (positive) button. */
    static void confirm(Dialog dialog) {
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.button_view);
        // The last child of button_view is taken as the positive button.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    @Test
    public void aFollowRequestIsPassedFromItsDialogAndAnOwnerChangeMakesTheParentOwner() throws Exception {
        // 10001 is not 小红's owner yet
        for (JsonElement watcher : server.state().watch(XIAOHONG).getAsJsonArray("watchers")) {
            // Parent 10001 gets isowner 0 on this watch and every other watcher gets 1.
            watcher.getAsJsonObject().addProperty("isowner", watcher.getAsJsonObject().get("userid").getAsString().equals("10001") ? 0 : 1);
        }
        ActivityController<HomeActivity_> home = signInToHome();
        cards(home.get(), 2);
        HomeModel model = (HomeModel) home.get().getModel();
        // The chat tab is taken as the first fragment in the manager's list.
        ChatFragment chat = (ChatFragment) home.get().getSupportFragmentManager().getFragments().get(0);
        DaoSession db = MyApplication.getInstance().getDefaultSession();

        // The record is inserted before the call below, so the dialog can show its phone and later
        // answer with its log id.
        db.getAuthPhoneDao().insert(new AuthPhone(null, "10001", XIAOMING, false, false, "861234560000011", "2026-12-16 09:00:00", "log7", "13500135000", false));
        int[] counts = new int[10];
        // A 1 in slot 6, together with the follow record just inserted, is what brings up the
        // follow-request dialog checked below; slot 7 is used the same way for the owner change.
        counts[6] = 1;
        chat.onNewSingleMessage(XIAOMING, 0, counts);
        Dialog follow = ShadowDialog.getLatestDialog();
        TextView text = (TextView) ((ViewGroup) follow.findViewById(R.id.content_view)).getChildAt(0);
        assertTrue(text.getText().toString().contains("13500135000\n申请关注"));
        confirm(follow);
        // The answer goes to the server asynchronously, so the test waits until an authphone
        // request appears.
        await(() -> {
            for (Request request : server.requests()) {
                if (request.cmd.equals("authphone")) return true;
            }
            return false;
        });
        Request answer = null;
        // The last authphone request seen is the one checked.
        for (Request request : server.requests()) {
            if (request.cmd.equals("authphone")) answer = request;
        }
        assertEquals("13500135000", answer.str("phone"));
        assertEquals("log7", answer.str("logid"));
        // ispass is "1" because the positive button was tapped.
        assertEquals("1", answer.str("ispass"));

        db.getOwnerChangeDao().insert(new OwnerChange(null, "10001", XIAOHONG, false, "861234560000029", "2026-12-16 09:05:00"));
        counts = new int[10];
        counts[7] = 1;
        chat.onNewSingleMessage(XIAOHONG, 0, counts);
        confirm(ShadowDialog.getLatestDialog());
        // Idling runs the ownership update on the main thread before the model is read.
        shadowOf(Looper.getMainLooper()).idle();
        Terminal xiaohong = model.getTerminal(XIAOHONG);
        // Both the terminal and its first guardian must now be marked as owner.
        assertEquals(1, xiaohong.isowner);
        assertEquals(1, xiaohong.guardians.get(0).isowner);
        home.destroy();
    }
}
