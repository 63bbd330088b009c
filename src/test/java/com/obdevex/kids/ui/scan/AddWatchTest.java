/*
 * Adds a watch from home's "+" menu and opens the invite screen for a chosen watch, after a real
 * sign-in through signInToHome. The menu helper opens the popup, clicks the entry whose text
 * matches, and returns the intent that click started. The scan tests then set a code, either
 * through the "scanner.text" property or by typing into the scanner view. They fill the child form
 * with submitChild and check the result both in HomeModel and in the server's "unbound" and
 * "watches" lists. The invite test finds the chooser's list in the latest dialog, taps its second
 * row, and decodes the QR bitmap the invite screen shows.
 */
package com.obdevex.kids.ui.scan;

import static com.obdevex.kids.ui.home.HomeTest.cards;
import static com.obdevex.kids.ui.home.HomeTest.signInToHome;
import static com.obdevex.kids.ui.login.SignInTest.await;
import static com.obdevex.kids.ui.login.SignInTest.open;
import static com.obdevex.kids.ui.login.SignInTest.started;
import static com.obdevex.kids.ui.login.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.home.HomeModel;
import com.obdevex.kids.ui.home.HomeViewDelegate;
import com.obdevex.kids.ui.invite.InviteActivity_;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Adding a watch from home's "+" menu (scanner stand-in, child's details, addterminal) and inviting
 * family to a chosen watch, after a real sign-in against the stand-in.
 */
public class AddWatchTest extends WatchServiceTest {
    /**
     * Terminal id the first test expects in home's model once the scanned IMEI is bound.
     */
    static final String UNBOUND = "5c7e9a1b3d5f7b9d1f3a5c7e9b1d3f52";

    /**
     * Runs after every test, because a system property outlives the test that set it and would
     * otherwise feed its code into later scans.
     */
    @After
    public void clearScanner() {
        System.clearProperty("scanner.text");
    }

    /** Opens home's "+" menu and clicks its entry with the given text; answers what it starts. */
    public static Intent menu(HomeActivity_ home, int text) throws Exception {
        // CAMERA is granted to the application before the menu opens, so an entry that checks that
        // permission proceeds without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeViewDelegate delegate = (HomeViewDelegate) home.getViewDelegate();
        delegate.showAddWatchDialog();
        // The field is declared on the delegate's superclass, so looking it up on the concrete
        // class alone would throw NoSuchFieldException.
        Field field = delegate.getClass().getSuperclass().getDeclaredField("popupWindow");
        field.setAccessible(true);
        ViewGroup items = (ViewGroup) ((PopupWindow) field.get(delegate)).getContentView();
        // Every TextView child whose text equals the resource string is clicked. If nothing
        // matches, nothing is clicked and the method returns null.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && ((TextView) item).getText().toString().equals(home.getString(text))) {
                item.performClick();
            }
        }
        // Consumes the next started intent. It is null when the click started no activity, as with
        // the invite entry, which opens a dialog instead.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Fails at once if the child form is hidden. Choosing the girl button is what the first test
     * later reads back as gender 2.
     */
    static void submitChild(ScanActivity_ scan) {
        assertEquals(View.VISIBLE, scan.findViewById(R.id.child_layout).getVisibility());
        type(scan, R.id.name_et, "小刚");
        type(scan, R.id.relation_et, "爸爸");
        scan.findViewById(R.id.girl_rb).performClick();
        scan.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void scanningAKnownUnboundImeiAndFillingInTheChildAddsTheWatchToHome() throws Exception {
        ActivityController<HomeActivity_> home = signInToHome();
        cards(home.get(), 2);
        System.setProperty("scanner.text", "861234560000037");
        final ScanActivity_ scan = open(ScanActivity_.class, menu(home.get(), R.string.add_watch));
        submitChild(scan);
        await(scan::isFinishing);

        final HomeModel model = (HomeModel) home.get().getModel();
        // Binding completes asynchronously, so the test polls the model until the terminal appears
        // rather than reading it straight away.
        await(() -> model.getTerminal(UNBOUND) != null);
        assertEquals("小刚", model.getTerminal(UNBOUND).name);
        assertEquals(2, model.getTerminal(UNBOUND).gender);
        // the weight wheel left alone: the profile's weight for a child whose weight is not known
        assertEquals(35, model.getTerminal(UNBOUND).weight);
        assertEquals("861234560000037", model.getTerminal(UNBOUND).imei);
        // Binding removes the IMEI from the server's unbound list, leaving it empty.
        assertEquals(0, server.state().list("unbound").size());
        home.destroy();
    }

    @Test
    public void anUnknownOrAlreadyBoundCodeIsRefusedWithTheMessage() throws Exception {
        ActivityController<HomeActivity_> home = signInToHome();
        cards(home.get(), 2);
        Intent intent = menu(home.get(), R.string.add_watch);
        // One code is unknown and the other is already bound. Each must bring up the refusal toast
        // and leave the scan screen open, and the server's two watches and one unbound entry must
        // stay unchanged.
        for (String code : new String[]{"861234569999999", "861234560000011"}) {
            ScanActivity_ scan = open(ScanActivity_.class, intent);
            // typed into the scanner stand-in
            ViewGroup scanner = (ViewGroup) scan.findViewById(R.id.scanner_view);
            ((EditText) scanner.getChildAt(0)).setText(code);
            scanner.getChildAt(1).performClick();
            // The toast record is cleared before each submit, so the wait cannot match the toast
            // left by the previous pass.
            ShadowToast.reset();
            submitChild(scan);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(scan.getString(R.string.add_watch_refused), ShadowToast.getTextOfLatestToast());
            assertFalse(scan.isFinishing());
        }
        assertEquals(2, server.state().list("watches").size());
        assertEquals(1, server.state().list("unbound").size());
        home.destroy();
    }

    @Test
    public void theInviteScreenShowsTheCodeOfTheWatchChosenInHomesChooser() throws Exception {
        ActivityController<HomeActivity_> home = signInToHome();
        cards(home.get(), 2);
        assertNull(menu(home.get(), R.string.invite));
        // The chooser is a dialog, so its list is found by searching the dialog's decor view.
        RecyclerView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        await(() -> list.getChildCount() == 2);
        View second = list.getChildAt(1);
        assertEquals("小红的家庭", ((TextView) second).getText().toString());
        // Taps the centre of the second row in the list's own coordinates. For example, a row at y
        // 100 with height 80 is tapped at y 140.
        tap(list, second.getX() + second.getWidth() / 2f, second.getY() + second.getHeight() / 2f);
        Intent intent = started(home.get());
        assertEquals(InviteActivity_.class.getName(), intent.getComponent().getClassName());

        InviteActivity_ invite = open(InviteActivity_.class, intent);
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.qr_iv)).getDrawable()).getBitmap();
        assertEquals("861234560000029", decode(qr));
        assertEquals("扫描二维码，加入小红的家庭\n手表编号：861234560000029",
                ((TextView) invite.findViewById(R.id.invite_tv)).getText().toString());
        home.destroy();
    }

    /**
     * Depth-first search that checks the view itself first, then its children in order. It returns
     * the first RecyclerView found, or null if there is none.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sends a down and then an up at the same point, with the up 50 ms later, so the list treats
     * the pair as a tap on the child under that point.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // ARGB pixels become a luminance source, which is binarized and read by QRCodeReader. If
        // no readable QR code is present, the reader throws instead of returning text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
