/*
 * Tests the watch profile screen. Name, height and birthday are edited through its dialogs, and a
 * future birthday is refused. The icon is replaced through the pick, camera and crop screens, and
 * the QR code is decoded. Each test signs in to home once through homeModel and opens the profile
 * with the terminal that home holds. What the profile saves can then be checked both in the
 * server's state and in home's reloaded model. Dialogs come from ShadowDialog after idling the
 * main looper, and widgets inside them are found by type with a depth-first search.
 */
package com.obdevex.kids.ui.personalinfo;

import static com.obdevex.kids.ui.login.SignInTest.await;
import static com.obdevex.kids.ui.login.SignInTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.aigestudio.wheelpicker.widgets.WheelHeightPicker;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.cropimage.CropImageActivity;
import com.obdevex.kids.ui.cropimage.CropImageActivity_;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.home.HomeModel;
import com.obdevex.kids.ui.home.HomeTest;
import com.obdevex.kids.ui.pickphoto.PickPhotoActivity;
import com.obdevex.kids.ui.pickphoto.PickPhotoActivity_;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import camera.CameraActivity;
import watchservice.State;

public class PersonalInfoTest extends WatchServiceTest {
    /**
     * Every test here acts on the seeded watch XIAOMING.
     */
    static final String WATCH = HomeTest.XIAOMING;

    /**
     * Set lazily by homeModel and null in a test that never needs home, hence the null check in
     * closeHome.
     */
    ActivityController<HomeActivity_> home;

    @After
    public void closeHome() {
        if (home != null) home.destroy();
    }

    HomeModel homeModel() throws Exception {
        // Only the first call signs in and waits for two cards; later calls reuse the same home,
        // so a profile opened a second time sees the model home refreshed after a save.
        if (home == null) {
            home = HomeTest.signInToHome();
            HomeTest.cards(home.get(), 2);
        }
        return (HomeModel) home.get().getModel();
    }

    /** The profile as the watch tab's first button opens it. */
    PersonalInfoActivity_ openProfile() throws Exception {
        // The terminal comes from home's model, not from the server, as the watch tab would pass
        // it on.
        Terminal terminal = homeModel().getTerminal(WATCH);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity_.class)
                .putExtra("terminal", terminal).putExtra("home", true);
        return open(PersonalInfoActivity_.class, intent);
    }

    /** The dialog a row of the profile opens. */
    public static Dialog click(Activity activity, int row) {
        activity.findViewById(row).performClick();
        // Idling lets the dialog the row opens be shown before the latest one is read; if the row
        // opened none, an older dialog may be returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static void confirm(Dialog dialog) {
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.button_view);
        // The confirm action is taken to be the rightmost child of the button row; with cancel and
        // OK, this taps OK.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Pre-order depth-first search: the view itself if it matches, otherwise the first match
        // among children from left to right, and null if the tree has none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static JsonObject watch(State state) {
        // Returns the live JSON object in the server state, so changes the app makes are visible
        // without reloading.
        return state.watch(WATCH);
    }

    @Test
    public void changedNameHeightAndBirthdayAreSavedAndShowAfterReopening() throws Exception {
        PersonalInfoActivity_ profile = openProfile();
        assertEquals("小明", text(profile, R.id.pi_name_default));
        assertEquals("120厘米", text(profile, R.id.pi_height_default));

        // Each row opens its own dialog, and confirm sends its value back to the profile.
        Dialog name = click(profile, R.id.pi_name_r);
        // the field is shown at a width to type in, not wrapped to nothing
        assertTrue(name.findViewById(R.id.ed_name).getWidth() * 2 > name.findViewById(R.id.content_view).getWidth());
        ((TextView) name.findViewById(R.id.ed_name)).setText("明明");
        confirm(name);
        Dialog height = click(profile, R.id.pi_height_r);
        // The selection is set directly on the picker instead of by scrolling; confirm then reads
        // it from the picker.
        find(height.getWindow().getDecorView(), WheelHeightPicker.class).setSelectedHeight(131);
        confirm(height);
        Dialog birthday = click(profile, R.id.pi_birthday_r);
        WheelDatePicker date = find(birthday.getWindow().getDecorView(), WheelDatePicker.class);
        date.setSelectedYear(2015);
        // The picker takes months from 1, as the future-birthday test shows by adding 1 to
        // Calendar.MONTH.
        date.setSelectedMonth(2);
        date.setSelectedDay(28);
        confirm(birthday);
        // The title follows the new name right away, before anything is saved.
        assertEquals("明明的资料", text(profile, R.id.title_tv));

        // Back starts the save, and the screen finishes only later, so the test waits for it.
        profile.onBackPressed();
        await(profile::isFinishing);
        JsonObject saved = watch(server.state());
        assertEquals("明明", saved.get("name").getAsString());
        assertEquals(131, saved.get("height").getAsInt());
        assertEquals("2015-02-28", saved.get("birthday").getAsString());
        // The unedited weight keeps its seeded value of 23.
        assertEquals(23, saved.get("weight").getAsInt());

        // home reloads its watches after the save
        await(() -> "明明".equals(homeModel().getTerminal(WATCH).name));
        // Reopening reads the terminal from home's reloaded model, so the new values must have
        // reached home.
        PersonalInfoActivity_ again = openProfile();
        assertEquals("明明", text(again, R.id.pi_name_default));
        assertEquals("131厘米", text(again, R.id.pi_height_default));
        assertEquals("2015-02-28", text(again, R.id.pi_birthday_default));
    }

    @Test
    public void aBirthdayInTheFutureIsRefused() throws Exception {
        PersonalInfoActivity_ profile = openProfile();
        Dialog birthday = click(profile, R.id.pi_birthday_r);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        WheelDatePicker date = find(birthday.getWindow().getDecorView(), WheelDatePicker.class);
        // Tomorrow by the device clock; Calendar.MONTH counts from 0, so a tomorrow in January
        // gives 0 here and 1 for the picker.
        date.setSelectedYear(tomorrow.get(Calendar.YEAR));
        date.setSelectedMonth(tomorrow.get(Calendar.MONTH) + 1);
        date.setSelectedDay(tomorrow.get(Calendar.DAY_OF_MONTH));
        confirm(birthday);

        assertEquals("生日不能设置为未来的日期", ShadowToast.getTextOfLatestToast());
        // The refused dialog stays open, and the row still shows the unchanged seeded birthday.
        assertTrue(birthday.isShowing());
        assertEquals("2016-05-01", text(profile, R.id.pi_birthday_default));
        // nothing was edited, so back closes the page without saving
        profile.onBackPressed();
        // Checked right after back with no wait, because with no edits no save is sent.
        assertTrue(profile.isFinishing());
        assertEquals("2016-05-01", watch(server.state()).get("birthday").getAsString());
    }

    @Test
    public void aPickedAndCroppedPictureIsUploadedAndBecomesTheWatchsIcon() throws Exception {
        PersonalInfoActivity_ profile = openProfile();
        profile.findViewById(R.id.pi_image_r).performClick();
        // The profile starts the picker for a result; the test builds the picker from that very
        // intent.
        ShadowActivity.IntentForResult pickRequest = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PickPhotoActivity_.class.getName(), pickRequest.intent.getComponent().getClassName());

        PickPhotoActivity_ pick = open(PickPhotoActivity_.class, pickRequest.intent);
        assertEquals(View.VISIBLE, pick.findViewById(R.id.pick_photo_capture).getVisibility());
        pick.findViewById(R.id.pick_photo_capture).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the phone's camera app (its stand-in) answers with the host's picture
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, new Intent(capture.intent)).setup();
        // The picture's path comes from the EXTRA_OUTPUT URI the picker asked for, and the picker
        // must hand back exactly this path.
        File shot = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The camera's result code is delivered with no data intent, since the picture travels by
        // file, not in extras.
        shadowOf(pick).receiveResult(capture.intent, shadowOf(camera.get()).getResultCode(), null);
        assertEquals(PickPhotoActivity.RESULT_PHOTO, shadowOf(pick).getResultCode());
        assertEquals(shot.getAbsolutePath(), shadowOf(pick).getResultIntent().getStringExtra("photo_path"));

        // The picker's result is fed back to the profile by hand, which then starts the crop
        // screen for a result.
        shadowOf(profile).receiveResult(pickRequest.intent, PickPhotoActivity.RESULT_PHOTO, shadowOf(pick).getResultIntent());
        ShadowActivity.IntentForResult cropRequest = shadowOf(profile).getNextStartedActivityForResult();
        CropImageActivity_ crop = open(CropImageActivity_.class, cropRequest.intent);
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals(CropImageActivity.RESULT_CROPPED, shadowOf(crop).getResultCode());
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("cropped_image_path");
        Bitmap croppedBitmap = BitmapFactory.decodeFile(cropped);
        // After Done the cropped file decodes to 384 by 384 pixels.
        assertEquals(384, croppedBitmap.getWidth());
        assertEquals(384, croppedBitmap.getHeight());

        // Handing the crop result back to the profile starts the upload.
        shadowOf(profile).receiveResult(cropRequest.intent, CropImageActivity.RESULT_CROPPED, shadowOf(crop).getResultIntent());
        JsonObject watcher = watch(server.state()).getAsJsonArray("watchers").get(0).getAsJsonObject();
        // The first watcher's narrowimageurl is awaited until it is present and non-empty.
        await(() -> watcher.has("narrowimageurl") && !watcher.get("narrowimageurl").getAsString().isEmpty());
        String url = watcher.get("narrowimageurl").getAsString();
        // The last stored file is the newest upload; its bytes must equal the cropped file, and
        // its id must appear in the URL.
        State.StoredFile uploaded = server.state().files().get(server.state().files().size() - 1);
        assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), uploaded.content);
        assertTrue(url.contains(uploaded.id));
        // String.valueOf turns a still-null icon into "null", so the wait keeps polling instead of
        // failing.
        await(() -> url.equals(String.valueOf(profile.terminal.icon)));
        // home shows it too once it reloads its watches
        await(() -> url.equals(String.valueOf(homeModel().getTerminal(WATCH).icon)));
    }

    @Test
    public void theQrCodeDecodesBackToTheImei() throws Exception {
        PersonalInfoActivity_ profile = openProfile();
        Dialog qrcode = click(profile, R.id.pi_qrcode_r);
        assertEquals("CID:861234560000011", text(qrcode.getWindow().getDecorView(), R.id.pi_cid_text));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qrcode.findViewById(R.id.pi_qrcode_big)).getDrawable()).getBitmap();
        // The pixels are copied out as ARGB ints into ZXing's luminance source, then binarised and
        // decoded, so the check is on what the image encodes, not how it was drawn.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("861234560000011", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        // Showing the QR dialog did not close the profile.
        assertFalse(profile.isFinishing());
    }
}
