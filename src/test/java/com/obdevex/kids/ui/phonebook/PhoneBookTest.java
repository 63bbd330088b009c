/*
 * Exercises the watch phone book screen. It covers the owner's head row and the sections for
 * backup admins, relatives and friends. It adds, edits and removes contacts, hands ownership over,
 * and checks a backup admin's limits. It also covers reloading after a failed load and a terminal
 * replaced through EventBus. The terminal comes from home's model after a full sign-in, as the
 * watch tab passes it. openPhoneBook waits until the refresh spinner stops, so the first load is
 * finished. Rows are read by binding fresh view holders from each section's adapter, and server
 * state is edited directly to set up roles.
 */
package com.obdevex.kids.ui.phonebook;

import static com.obdevex.kids.ui.login.SignInTest.await;
import static com.obdevex.kids.ui.login.SignInTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.choosephonearea.ChooseNumAreaActivity_;
import com.obdevex.kids.ui.personalinfo.PersonalInfoActivity_;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.home.HomeModel;
import com.obdevex.kids.ui.home.HomeTest;
import com.obdevex.kids.ui.singlechat.SingleChatActivity_;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import watchservice.Request;
import watchservice.WatchServer;

public class PhoneBookTest extends WatchServiceTest {
    /**
     * Every test here acts on the seeded watch XIAOMING.
     */
    static final String WATCH = HomeTest.XIAOMING;

    /**
     * Set lazily by terminal() and null if a test never asks for it, hence the null check in
     * closeHome.
     */
    ActivityController<HomeActivity_> home;

    /** The watch as home's list gives it after the seeded parent signs in, as the watch tab passes it on. */
    Terminal terminal() throws Exception {
        // Only the first call signs in and waits for two cards; later calls read from the same
        // home model, so they return the terminal as home last loaded it.
        if (home == null) {
            home = HomeTest.signInToHome();
            HomeTest.cards(home.get(), 2);
        }
        return ((HomeModel) home.get().getModel()).getTerminal(WATCH);
    }

    @After
    public void closeHome() {
        if (home != null) home.destroy();
    }

    PhoneBookActivity_ openPhoneBook(Terminal terminal) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneBookActivity_.class).putExtra("terminal", terminal);
        PhoneBookActivity_ book = open(PhoneBookActivity_.class, intent);
        // The spinner stops whether the load succeeded or failed, so this returns even with the
        // server down, which the failed-load test relies on.
        await(() -> !((SwipeRefreshLayout) book.findViewById(R.id.swipe_refresh_ly)).isRefreshing());
        return book;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Binds row i of a list the way the list shows it. */
    static View row(Activity activity, int list, int i) {
        RecyclerView rv = (RecyclerView) activity.findViewById(list);
        // A new holder of view type 0 is created and bound at position i, so rows that are off
        // screen or not laid out can still be read; it is never attached to the list.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The rows of a section, as "relation number". */
    static List<String> rows(Activity activity, int list) {
        List<String> rows = new ArrayList<>();
        int count = ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View row = row(activity, list, i);
            // Each row becomes its relation and number joined by one space.
            rows.add(text(row, R.id.relation_tv) + " " + text(row, R.id.number_tv));
        }
        return rows;
    }

    static Dialog dialog() {
        // Idling first lets a dialog opened by the last click be shown before the latest one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static void confirm(Dialog dialog) {
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.button_view);
        // The confirm action is taken to be the rightmost child of the button row.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void seededContactsShowInTheirSectionsAndTheHeadCallsChatsAndOpensTheProfile() throws Exception {
        PhoneBookActivity_ book = openPhoneBook(terminal());

        assertEquals("小明的电话本", text(book, R.id.title_tv));
        // The owner sits in the head, not in a list, so the head's own relation and number views
        // are read.
        assertEquals("爸爸 13800138000", text(book, R.id.relation_tv) + " " + text(book, R.id.number_tv));
        assertEquals(Arrays.asList("奶奶 13700137002"), rows(book, R.id.pb_recy_backup_admin));
        assertEquals(Arrays.asList("外婆 13600136001"), rows(book, R.id.pb_recy_relative));
        assertEquals(Arrays.asList("小刚 13900139005"), rows(book, R.id.pb_recy_friend));
        assertEquals(View.VISIBLE, book.findViewById(R.id.pb_friend).getVisibility());
        // Six places left with the seeded contacts; adding one contact lowers it to 5, and
        // removing the friend raises it to 7, as other tests here check.
        assertEquals("6", text(book, R.id.num_leave));
        assertFalse(((Switch) book.findViewById(R.id.allow_bind_switch)).isChecked());

        // Reset so the wait below can match only a dialog opened by the voice button.
        ShadowDialog.reset();
        book.findViewById(R.id.voice_btn).performClick();
        // The call dialog appears asynchronously, so the wait is for a CustomDialog that is
        // showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("呼叫小明", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        book.findViewById(R.id.send_btn).performClick();
        Intent chat = shadowOf(book).getNextStartedActivity();
        assertEquals(SingleChatActivity_.class.getName(), chat.getComponent().getClassName());
        // The chat screen must get the same watch, checked by the terminal id in its parcelable
        // extra.
        assertEquals(WATCH, ((Terminal) chat.getParcelableExtra("terminal")).terminalid);
        book.findViewById(R.id.icon_sdv).performClick();
        Intent profile = shadowOf(book).getNextStartedActivity();
        assertEquals(PersonalInfoActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals(WATCH, ((Terminal) profile.getParcelableExtra("terminal")).terminalid);
    }

    @Test
    public void aContactAddedWithAnAreaCodeShowsAfterReloadAndANumberAlreadyListedIsRefused() throws Exception {
        PhoneBookActivity_ book = openPhoneBook(terminal());
        // The seeded watch lets no one else follow: its owner must open the switch first.
        book.findViewById(R.id.title_right_iv).performClick();
        // While following is disallowed, the add button only shows a toast.
        assertEquals(book.getString(R.string.open_switch), ShadowToast.getTextOfLatestToast());
        ((Switch) book.findViewById(R.id.allow_bind_switch)).setChecked(true);
        // The switch change is saved on the server and then applied to the screen's terminal; the
        // wait is on the screen's copy and the assert on the server's.
        await(() -> book.terminal.confirmstate == 1);
        assertEquals(1, server.state().watch(WATCH).get("confirmstate").getAsInt());

        book.findViewById(R.id.title_right_iv).performClick();
        Dialog add = dialog();
        // The first view shows the area field; tapping the area then opens the area chooser for a
        // result.
        add.findViewById(R.id.show_area_checked_tv).performClick();
        add.findViewById(R.id.area_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(book).getNextStartedActivityForResult();
        // "1" asks the chooser to list a no-area row first, which is row 0 below.
        assertEquals("1", pick.intent.getStringExtra("show_no_area"));
        ChooseNumAreaActivity_ chooser = open(ChooseNumAreaActivity_.class, pick.intent);
        assertEquals("无", text(row(chooser, R.id.area_rv, 0), R.id.area_name_tv));
        int hongKong = 0;
        while (!text(row(chooser, R.id.area_rv, hongKong), R.id.area_code_tv).equals("+852")) hongKong++;
        row(chooser, R.id.area_rv, hongKong).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result is handed back to the phone book by hand.
        shadowOf(book).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // area_tv is passed as both parent and id; findViewById matches the view's own id, so it
        // returns itself.
        assertEquals("+852", text(add.findViewById(R.id.area_tv), R.id.area_tv));
        type(add, R.id.relation_et, "舅舅");
        // The number is typed with a space; the saved form drops the space and writes +852 as
        // 00852, so "6123 4567" is stored as "0085261234567".
        type(add, R.id.number_et, "6123 4567");
        confirm(add);
        await(() -> rows(book, R.id.pb_recy_relative).size() == 2);

        // A second screen loads from the server, so its rows come from the saved data, not from
        // the first screen's list.
        PhoneBookActivity_ again = openPhoneBook(terminal());
        assertEquals(Arrays.asList("外婆 13600136001", "舅舅 0085261234567"), rows(again, R.id.pb_recy_relative));
        assertEquals("5", text(again, R.id.num_leave));

        again.findViewById(R.id.title_right_iv).performClick();
        Dialog twice = dialog();
        type(twice, R.id.relation_et, "外婆");
        // The number is typed with dashes; it still matches the listed relative's number, so the
        // dashes are ignored when checking for duplicates.
        type(twice, R.id.number_et, "136-0013-6001");
        confirm(twice);
        assertEquals("成员号码已存在!", ShadowToast.getTextOfLatestToast());
        // After the refusal the dialog is closed, and the server still holds 3 contacts.
        assertFalse(twice.isShowing());
        assertEquals(3, server.state().watch(WATCH).getAsJsonArray("contacts").size());
    }

    @Test
    public void aFriendIsRemoved() throws Exception {
        PhoneBookActivity_ book = openPhoneBook(terminal());
        row(book, R.id.pb_recy_friend, 0).performClick();
        // The row's dialog lists the actions; delete then opens a confirmation, which confirm
        // accepts.
        dialog().findViewById(R.id.delete).performClick();
        confirm(dialog());
        // The friends section is hidden once its only friend is gone.
        await(() -> book.findViewById(R.id.pb_friend).getVisibility() == View.GONE);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("7", text(book, R.id.num_leave));
        // Of the two seeded contacts, only the one with phoneid 501 remains.
        assertEquals(1, server.state().watch(WATCH).getAsJsonArray("contacts").size());
        assertEquals("501", server.state().watch(WATCH).getAsJsonArray("contacts").get(0).getAsJsonObject().get("phoneid").getAsString());
    }

    /** Taps row i of a list that is shown in a dialog (its touch listener needs laid-out rows). */
    static void tap(RecyclerView rv, int i) {
        // A list shown in a dialog gets no layout pass here, so it is measured at 480 wide and at
        // most 800 high, then laid out; otherwise every child would sit at zero size.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        View child = rv.getChildAt(i);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        // Both events use uptimeMillis, with UP 50 ms after DOWN, so the list's touch listener
        // reads them as a short tap.
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theOwnerHandsTheWatchToABackupAdminThenRemovesIt() throws Exception {
        PhoneBookActivity_ book = openPhoneBook(terminal());
        // Deleting the owner's own entry asks for confirmation and then for a new owner among the
        // guardians.
        book.findViewById(R.id.admin_rl).performClick();
        dialog().findViewById(R.id.delete).performClick();
        confirm(dialog());
        Dialog pick = dialog();
        RecyclerView guardians = (RecyclerView) ((ViewGroup) pick.findViewById(R.id.content_view)).getChildAt(0);
        // Exactly one guardian can take over.
        assertEquals(1, guardians.getAdapter().getItemCount());
        tap(guardians, 0);
        confirm(dialog());
        await(book::isFinishing);

        assertEquals("小红", HomeTest.cards(home.get(), 1));
        JsonObject owner = server.state().watch(WATCH).getAsJsonArray("watchers").get(0).getAsJsonObject();
        // The one backup admin, userid 10002, is now the owner.
        assertEquals("10002", owner.get("userid").getAsString());
        assertEquals(1, owner.get("isowner").getAsInt());
    }

    @Test
    public void theOwnerEditsARelativeAndMakesTheBackupAdminTheOwner() throws Exception {
        PhoneBookActivity_ book = openPhoneBook(terminal());
        row(book, R.id.pb_recy_relative, 0).performClick();
        dialog().findViewById(R.id.edit).performClick();
        Dialog edit = dialog();
        assertEquals("13600136001", text(edit.findViewById(R.id.number_et), R.id.number_et));
        type(edit, R.id.relation_et, "外公");
        type(edit, R.id.number_et, "13600136009");
        confirm(edit);
        // The edit replaces both the relation and the number of the same row.
        await(() -> rows(book, R.id.pb_recy_relative).equals(Arrays.asList("外公 13600136009")));

        row(book, R.id.pb_recy_backup_admin, 0).performClick();
        Dialog actions = dialog();
        // An owner viewing a backup admin is offered change_owner.
        assertEquals(View.VISIBLE, actions.findViewById(R.id.change_owner).getVisibility());
        actions.findViewById(R.id.change_owner).performClick();
        confirm(dialog());
        await(() -> rows(book, R.id.pb_recy_backup_admin).equals(Arrays.asList("爸爸 13800138000")));
        // After the swap, the former owner is listed as backup admin and the former backup admin
        // is in the head.
        assertEquals("奶奶 13700137002", text(book, R.id.relation_tv) + " " + text(book, R.id.number_tv));
    }

    @Test
    public void aRelativesRelationAloneChangesWithItsNumberKept() throws Exception {
        PhoneBookActivity_ book = openPhoneBook(terminal());
        row(book, R.id.pb_recy_relative, 0).performClick();
        dialog().findViewById(R.id.edit).performClick();
        Dialog edit = dialog();
        type(edit, R.id.relation_et, "姥姥");
        confirm(edit);
        // Only the relation was typed; the number field keeps its prefilled value.
        await(() -> rows(book, R.id.pb_recy_relative).equals(Arrays.asList("姥姥 13600136001")));
    }

    @Test
    public void aBackupAdminMayChangeNoOneElseAndRemovingOwnEntryRemovesTheWatch() throws Exception {
        // Before the book loads, userid 10002 becomes the owner and every other watcher, including
        // the signed-in user, stops being one.
        for (JsonElement e : server.state().watch(WATCH).getAsJsonArray("watchers")) {
            JsonObject w = e.getAsJsonObject();
            w.addProperty("isowner", w.get("userid").getAsString().equals("10002") ? 1 : 0);
        }
        PhoneBookActivity_ book = openPhoneBook(terminal());

        row(book, R.id.pb_recy_relative, 0).performClick();
        dialog().findViewById(R.id.edit).performClick();
        // Each refused action shows a toast and sends nothing.
        assertEquals(book.getString(R.string.only_admin_can_update), ShadowToast.getTextOfLatestToast());
        row(book, R.id.pb_recy_friend, 0).performClick();
        dialog().findViewById(R.id.delete).performClick();
        assertEquals(book.getString(R.string.only_admin_can_delete), ShadowToast.getTextOfLatestToast());
        book.findViewById(R.id.title_right_iv).performClick();
        assertEquals(book.getString(R.string.admin_turn_off_switch), ShadowToast.getTextOfLatestToast());
        Switch allow = (Switch) book.findViewById(R.id.allow_bind_switch);
        allow.setChecked(true);
        // The switch springs back off for a user who is not the owner.
        assertFalse(allow.isChecked());
        // None of the commands that change contacts, remove users or change the confirm state was
        // sent; the failure message names the command.
        for (Request request : server.requests()) {
            assertFalse(request.cmd, Arrays.asList("updatewhitelist", "kickterminaluser", "savewhitelist", "updateconfirmstate").contains(request.cmd));
        }

        row(book, R.id.pb_recy_backup_admin, 0).performClick();
        Dialog actions = dialog();
        assertEquals(View.GONE, actions.findViewById(R.id.change_owner).getVisibility());
        actions.findViewById(R.id.delete).performClick();
        // Two confirmations in a row before the user's own entry, and with it the watch, is
        // removed.
        confirm(dialog());
        confirm(dialog());
        await(book::isFinishing);
        assertEquals("小红", HomeTest.cards(home.get(), 1));
        JsonObject watch = server.state().watch(WATCH);
        // On the server only watcher 10002 is left.
        assertEquals(1, watch.getAsJsonArray("watchers").size());
        assertEquals("10002", watch.getAsJsonArray("watchers").get(0).getAsJsonObject().get("userid").getAsString());
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndThePullToRefreshLoadsAgain() throws Exception {
        Terminal terminal = terminal();
        // With the server stopped, the first load fails.
        server.stop();
        PhoneBookActivity_ book = openPhoneBook(terminal);
        // No rows after the failure, and openPhoneBook returned, so the spinner stopped.
        assertEquals(0, rows(book, R.id.pb_recy_relative).size());

        // A new server is started on the same state object, so the data is back.
        server = new WatchServer(server.state()).start("127.0.0.1");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) book.findViewById(R.id.swipe_refresh_ly);
        swipe.setRefreshing(true);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly, as a pull-down would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        await(() -> rows(book, R.id.pb_recy_relative).size() == 1);
        // The spinner stops again once the reload is done.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aTerminalPostedOnTheBusIsTheOneTheScreenActsOnUntilItCloses() throws Exception {
        Terminal terminal = terminal();
        // Built directly instead of with open, so the test keeps the controller and can run the
        // full teardown at the end.
        ActivityController<PhoneBookActivity_> controller = Robolectric.buildActivity(PhoneBookActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneBookActivity_.class).putExtra("terminal", terminal)).setup();
        PhoneBookActivity_ book = controller.get();
        await(() -> !((SwipeRefreshLayout) book.findViewById(R.id.swipe_refresh_ly)).isRefreshing());
        // the watch, as another screen posts it once others may follow it
        Parcel parcel = Parcel.obtain();
        // A round trip through a Parcel gives a separate Terminal with the same fields, so setting
        // confirmstate leaves the screen's own instance untouched.
        terminal.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Terminal opened = Terminal.CREATOR.createFromParcel(parcel);
        opened.confirmstate = 1;
        // Posted on the default EventBus; the add button opening its dialog below shows the screen
        // now acts on this terminal.
        EventBus.getDefault().post(opened);

        ShadowDialog.reset();
        // Reset so any dialog found afterwards is one this click opened.
        book.findViewById(R.id.title_right_iv).performClick();
        Dialog add = dialog();
        assertTrue(add != null && add.isShowing() && add.findViewById(R.id.relation_et) != null);
        add.dismiss();

        controller.pause().stop().destroy();
        // After destroy the screen is unregistered, so later posts do not reach a destroyed
        // activity.
        assertFalse(EventBus.getDefault().isRegistered(book));
    }
}
