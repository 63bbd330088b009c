// Stands in for Getui's PushManager (Getui push SDK, plain stand-in; push is not rebuilt). initialize
// starts the app's push service; registerPushIntentService then hands the app its client id by
// starting the app's GTIntentService with it. stopService stops the push service; after it, feedback
// is refused until initialize runs again.
//
// Setting: the Java system property getui.clientid gives the client id; when unset, an id is made
// once and kept in the app's shared preferences "getui_stub" (key "cid").
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends Service> pushService;
    private boolean running;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushServiceClass) {
        pushService = pushServiceClass;
        running = true;
        context.startService(new Intent(context, pushServiceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        if (!running) return;
        context.startService(new Intent(context, intentServiceClass)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context)));
    }

    public void stopService(Context context) {
        running = false;
        if (pushService != null) context.stopService(new Intent(context, pushService));
    }

    /** A push message's feedback counts as sent while push runs and the message is named. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return running && taskId != null && messageId != null;
    }

    private static String clientId(Context context) {
        String id = System.getProperty("getui.clientid");
        if (id != null && !id.isEmpty()) return id;
        SharedPreferences prefs = context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
        id = prefs.getString("cid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", id).apply();
        }
        return id;
    }
}
