// Stands in for Getui's push service base (Getui push SDK, plain stand-in): the service the app
// declares and PushManager.initialize starts. With no push server it only runs.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
