package com.obdevex.kids.components;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.obdevex.kids.logic.PushManager;

/**
 * Receives Getui's client id and pass-through messages: the id goes to the service, a message
 * fetches the new data.
 */
public class GetuiIntentService extends GTIntentService {
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        PushManager.updatePushClientId(clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, String payload) {
        PushManager.getPushData(payload);
    }
}
