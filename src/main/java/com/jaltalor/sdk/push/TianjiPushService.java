/*
 * Android service that runs the push client on a background thread and rebroadcasts each push body
 * as an intent. onStartCommand calls startTask, which on its first call starts a helper thread
 * that starts NotifyService every three seconds and also launches the pusher; each start flagged
 * with START_PUSH_FLAG launches the pusher again. The pusher thread reads host, port and uid from
 * shared preferences and stops the service if any is empty. onCreate stores a close time ten
 * minutes ahead and sets an alarm to DReceiver one minute before it.
 */
package com.jaltalor.sdk.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.jaltalor.sdk.util.LogUtil;

import java.util.Date;

public class TianjiPushService extends Service implements MPusherTcpClientMsgHandler {

    private TianJiPusherClient mClient;
    public static final String START_PUSH_FLAG = "startPush";
    private static final String PUSHRECEIVER_ACTION = "com.jaltalor.sdk.push.intent.pushreceiver";
    public static final String DRECEIVER_ACTION = "com.jaltalor.sdk.push.intent.Dreceiver";
    public static String UPDATE_TIME_KEY = "update_time_key";

    /**
     * Ten minutes in milliseconds; WAIT_TIME below is one minute.
     */
    public static int DELAY_TIME = 10 * 60 * 1000;
    private static int WAIT_TIME = 1 * 60 * 1000;
    private boolean isRunning;
    private boolean sPower = true;

    private Thread mProtelThread;
    private Thread mPushThread;

    @Override
    public void onCreate() {
        super.onCreate();
        long closeTime = new Date().getTime() + DELAY_TIME;
        setAlarm(this, closeTime);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getBooleanExtra(START_PUSH_FLAG, false)) {
            //用户启动的服务，需要开启长连接服务
            startTask(true);
        } else {
            //被异常杀死后重建的服务
            startTask(false);
        }
        // START_STICKY asks the system to recreate the service after it is killed, and a recreated
        // service gets a null intent, which takes the startTask(false) path.
        return START_STICKY;
    }

    /**
     * isRunning ensures the helper thread starts once per service instance. The pusher starts on
     * the first call whichever way it came, and again on every later user start, while later
     * recreate calls do nothing.
     */
    private void startTask(boolean usrStart) {
        if (!isRunning) {
            LogUtil.e(usrStart ? "---user---init----service--" : "----recreate-----service----");
            isRunning = true;

            mProtelThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (sPower) {
                        // Once the clock reaches this fixed timestamp, the loop ends after one
                        // more start.
                        if (System.currentTimeMillis() >= 123456789000000L) {
                            sPower = false;
                        }
                        startService(new Intent(TianjiPushService.this, NotifyService.class));
                        SystemClock.sleep(3 * 1000);
                    }
                }
            });
            mProtelThread.start();
            if (!usrStart) {
                startPusher();
            }
        }

        if (usrStart) {
            startPusher();
        }
    }

    private void startPusher() {

        if (mPushThread != null) {
            mPushThread.interrupt();
            mPushThread = null;
        }

        mPushThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences(
                        "", MODE_MULTI_PROCESS);
                String host = sp.getString("", "");
                String port = sp.getString("port", "");
                String uid = sp.getString("uid", "");

                // All three settings must be present; port and uid are parsed as decimal ints, so
                // non-numeric text throws on this thread.
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)
                        && !TextUtils.isEmpty(uid)) {
                    mClient = new TianJiPusherClient(host, Integer.parseInt(port), Integer.parseInt(uid), TianjiPushService.this);
                    mClient.setMPusherTcpClientMsgHandler(TianjiPushService.this);
                    // Start blocks this thread for as long as the client runs.
                    mClient.Start();
                } else {
                    stopSelf();
                }
            }
        });
        mPushThread.start();
    }

    /**
     * Saves closeTime under UPDATE_TIME_KEY and sets an RTC alarm at closeTime - WAIT_TIME that
     * broadcasts DRECEIVER_ACTION to DReceiver. The fixed request code 1 with FLAG_UPDATE_CURRENT
     * makes each call replace the earlier alarm rather than add one.
     */
    public static void setAlarm(Context context, long closeTime) {
        long updateAlarmTime = closeTime - WAIT_TIME;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(UPDATE_TIME_KEY, closeTime).commit();
        Intent intent = new Intent(context, DReceiver.class);
        intent.setAction(DRECEIVER_ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, plain set may be deferred, so setExact is used to keep the exact time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC, updateAlarmTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, updateAlarmTime, pendingIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPushThread != null) {
            mPushThread.interrupt();
            mPushThread = null;
        }
        if (mProtelThread != null) {
            mProtelThread.interrupt();
            mProtelThread = null;
        }
        isRunning = false;
        // Clearing sPower ends the helper thread's loop at its next check.
        sPower = false;
        Log.e("", "--pushService---destroy----");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void TcpClientPushMsgHandler(String json) {
        // Called on the pusher thread for each new push; empty bodies are dropped, and the rest
        // are broadcast under PUSHRECEIVER_ACTION with the extra "pushNews".
        if (!TextUtils.isEmpty(json)) {
            Log.e("", "---receiver---push---msg---");
            Intent intent = new Intent();
            intent.setAction(PUSHRECEIVER_ACTION);
            intent.putExtra("pushNews", json);
            sendBroadcast(intent);
        }
    }
}
