/*
 * A started service that does no work of its own and refuses binding.
 */
package com.jaltalor.sdk.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 守护服务：TianjiPushService 每3秒启动一次，保持进程存活
 */
public class NotifyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
