/*
 * Covers the profile tab, tab 4 of HomeActivity_. The first test registers a created CoreService
 * with the shadow application so that binding to it from home reaches that service. It then waits
 * until UserDefault for user 10001 holds the nickname and picture given to the server, and checks
 * the name shown on the profile. The second writes a small file, taps the picture to get the
 * ACTION_GET_CONTENT request, answers it with that file, and checks the success toast and the full
 * and narrow picture addresses stored on the server and in UserDefault.
 */
package com.obdevex.kids.ui.home.fragment;

import static com.obdevex.kids.ui.home.HomeTest.cards;
import static com.obdevex.kids.ui.home.HomeTest.signIn;
import static com.obdevex.kids.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdevex.kids.R;
import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.components.CoreService;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.utils.UserDefault;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The parent's own tab: picture and name from the service, and a new picture sent to it.
 */
public class ProfileFragmentTest extends WatchServiceTest {

    static ActivityController<HomeActivity_> openProfile(Intent home) {
        // After setup, tab 4 is selected and the looper idled, so the profile fragment has its
        // view when the controller is returned.
        ActivityController<HomeActivity_> shown = Robolectric.buildActivity(HomeActivity_.class, home).setup();
        ((TabLayout) shown.get().findViewById(R.id.tabLayout)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    static View profile(ActivityController<HomeActivity_> shown) {
        for (Fragment fragment : shown.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) return fragment.getView();
        }
        throw new AssertionError("no profile tab");
    }

    @Test
    public void homeHandsTheWatchesToCoreServiceWhichFetchesTheParentsNameForTheProfile() throws Exception {
        Intent home = signIn();
        // The account is changed after sign-in but before home is built, so the fetch that home
        // leads to returns these values.
        JsonObject account = server.state().account("10001");
        account.addProperty("nickname", "明明的爸爸");
        account.addProperty("narrowimageurl", "http://127.0.0.1/files/parent_narrow.png");
        // The service home binds, as the device would start it
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, CoreService.class);
        // The service is only created; its binder from onBind is what binding for this intent will
        // return.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, bind).create();
        // Without this registration, binding for this intent from the test application would
        // connect to nothing.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CoreService.class), service.get().onBind(bind));

        ActivityController<HomeActivity_> shown = Robolectric.buildActivity(HomeActivity_.class, home).setup();
        cards(shown.get(), 2);
        UserDefault user = new UserDefault("10001");
        // Icon address and user info are stored separately, so both are polled; String.valueOf
        // turns a missing user info into "null" rather than throwing.
        await(() -> "http://127.0.0.1/files/parent_narrow.png".equals(user.getIconUrl()) && String.valueOf(user.getUserInfo()).contains("明明的爸爸"));
        ((TabLayout) shown.get().findViewById(R.id.tabLayout)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明明的爸爸", ((TextView) profile(shown).findViewById(R.id.name_tv)).getText().toString());
        shown.destroy();
        service.destroy();
    }

    @Test
    public void aNewPictureIsSentWithItsFullAndNarrowAddressesInTheirPlaces() throws Exception {
        ActivityController<HomeActivity_> shown = openProfile(signIn());
        // Four bytes are enough, since the test checks only the upload's outcome and not the
        // image.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        profile(shown).findViewById(R.id.icon_sdv).performClick();
        // Tapping the picture must start a picker for a result, and that request is taken from the
        // shadow.
        Intent pick = shadowOf(shown.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult delivers the picked file's URI to the activity as a successful result.
        shadowOf(shown.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload is asynchronous, so the test waits for a toast before checking its text.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(shown.get().getString(R.string.update_icon_success), ShadowToast.getTextOfLatestToast());

        JsonObject account = server.state().account("10001");
        String narrow = account.get("narrowimageurl").getAsString();
        String full = account.get("imageurl").getAsString();
        // The narrow address carries "_narrow" and the full one does not, which shows the two were
        // not swapped.
        assertTrue(narrow, narrow.contains("_narrow"));
        assertFalse(full, full.contains("_narrow"));
        // The stored icon for the user is the narrow address.
        assertEquals(narrow, new UserDefault("10001").getIconUrl());
        shown.destroy();
    }
}
