package com.jaltalor.sdk;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jaltalor.sdk.openapi.JaltalorApi;
import com.jaltalor.sdk.openapi.JaltalorServiceConfig;
import com.jaltalor.sdk.push.TianjiPushService;
import com.obdevex.kids.WatchServiceTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content SDK's init against the content service stand-in: the listener gets the id the service
 * gave the app user, and the push login that follows starts the push service.
 */
public class JaltalorSdkTest extends WatchServiceTest {

    @Test
    public void initGivesTheServedIdAndStartsPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String[] answer = new String[1];
        JaltalorApi.init(app, JaltalorServiceConfig.newBuilder()
                .setAppUid("10001")
                .setJaltalorServiceListener(new JaltalorServiceListener() {
                    @Override
                    public void onSuccess(String webUrl, String uid, String extra) {
                        answer[0] = uid;
                    }

                    @Override
                    public void onError(String msg, int code) {
                        answer[0] = "error " + code + " " + msg;
                    }
                })
                .build());
        Intent push = null;
        for (int i = 0; i < 200 && push == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && TianjiPushService.class.getName().equals(started.getComponent().getClassName())) {
                push = started;
            }
        }
        assertEquals(server.state().find("contentUsers", "appUid", "10001").get("id").getAsString(), answer[0]);
        assertNotNull(push);
        assertTrue(push.getBooleanExtra(TianjiPushService.START_PUSH_FLAG, false));
    }
}
