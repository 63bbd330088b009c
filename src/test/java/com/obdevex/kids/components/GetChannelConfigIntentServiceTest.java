/*
 * Runs the channel-config service against the local watch service after a sign-in, with storage
 * mounted and Wi-Fi up. It checks that the newer app file is downloaded and that home then shows a
 * dialog offering it.
 */
package com.obdevex.kids.components;

import static com.obdevex.kids.ui.home.HomeTest.signInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.obdevex.kids.WatchServiceTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The channel service: a newer app from the stand-in is downloaded over Wi-Fi and home offers it.
 */
public class GetChannelConfigIntentServiceTest extends WatchServiceTest {
    @Test
    public void aNewerAppIsDownloadedOverWifiAndHomeOffersIt() throws Exception {
        signInToHome();
        // External storage is marked mounted and Wi-Fi connected before the service runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        GetChannelConfigIntentService service = Robolectric.buildService(GetChannelConfigIntentService.class).create().get();
        // onHandleIntent is called directly on the test thread, so the download has finished when
        // it returns; a null intent is passed.
        service.onHandleIntent(null);
        // The file is expected in the external cache, named after the app version, with the
        // server's content.
        File apk = new File(service.getExternalCacheDir(), "app_40009.apk");
        assertEquals("app 40009", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        // Idling the main looper lets the offer dialog, which is posted to it, show before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().contains("40009"));
    }
}
