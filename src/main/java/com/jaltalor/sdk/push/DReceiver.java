/*
 * Starts TianjiPushService on any broadcast it receives, and for its own action reschedules the
 * push alarm once the stored update time is reached.
 */
package com.jaltalor.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Date;

public class DReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Runs before the action check, so a broadcast of any action starts the service.
        context.startService(new Intent(context, TianjiPushService.class));

        if (intent == null || !"com.jaltalor.sdk.push.intent.Dreceiver".equals(intent.getAction()))
            return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long time = prefs.getLong(TianjiPushService.UPDATE_TIME_KEY, new Date().getTime());

        // Delay is the time left until the stored update time, or 0 when none is stored or it has
        // passed; a time 5000 ms ahead gives 5000.
        long delayMills = 0;
        if (time - new Date().getTime() > 0) {
            delayMills = time - new Date().getTime();
        }
        try {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Next alarm is DELAY_TIME after the runnable runs, not after the broadcast.
                    TianjiPushService.setAlarm(context, new Date().getTime() + TianjiPushService.DELAY_TIME);
                }
            }, delayMills);
        } catch (Exception e) {
            Log.e("DReceiver", "----error-----");

        }

    }
}
