/*
 * Wraps the push SDK: start and stop switch the SDK on or off and record the local state in
 * MyApplication as push_state_local 1 or 2, resetting server_ok each time. updatePushClientId,
 * stop and retry report the saved client id to the server through UpdatePushClientId, with flag 1
 * or 2. Incoming push data is fetched by GetPushData tasks on a single-thread executor. Message
 * callbacks move to the main thread, may raise a system notification, and then go either to a
 * special listener filtered by terminal id and type or to the general listener; all of this state
 * is static and shared.
 */
package com.obdevex.kids.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;

import com.obdevex.kids.R;
import com.obdevex.kids.components.GetuiIntentService;
import com.obdevex.kids.components.GetuiPushService;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.TerminalDefault;
import com.obdevex.kids.utils.UserDefault;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Push管理
 *
 */
public class PushManager {
    private static final int MAX_CACHED_TASK_COUNT = 2;

    /**
     * The executor has one thread, and this queue holds at most two waiting tasks, so at most
     * three fetches are running or pending at once. When the thread is busy and the queue is full,
     * execute throws RejectedExecutionException.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(MAX_CACHED_TASK_COUNT);
    private static ThreadPoolExecutor executorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            workQueue);

    /**
     * General listener; it receives a message whenever the special listener is null or is
     * registered for the other message type.
     */
    private static Listener mListener;
    /**
     * Special listener with the terminal id and type (0 for single, 1 for group messages) it was
     * registered for; while its type matches, it takes precedence over mListener.
     */
    private static Listener mListenerSpecial;
    private static String ignoreTerminalid;
    private static int ignoreType;

    /**
     * Elapsed-realtime of the last fetch the executor accepted, used by getPushData() to throttle.
     * It starts at 0, so the first throttled call runs only once the device has been up for 55 s.
     */
    private static long timeMillis;

    /**
     * 开启
     */
    public static void start() {
        MyApplication myApplication = MyApplication.getInstance();
        com.igexin.sdk.PushManager.getInstance().initialize(myApplication, GetuiPushService.class);
        //注册Push服务到 CID 服务接口
        com.igexin.sdk.PushManager.getInstance().registerPushIntentService(myApplication, GetuiIntentService.class);
        // State 1 marks push as started, and the other methods skip their work on state 2.
        // Clearing server_ok lets retry report the client id again.
        myApplication.push_state_local = 1;
        myApplication.server_ok = false;
    }

    /**
     * 停止
     */
    public static void stop(AppDefault appDefault) {
        MyApplication myApplication = MyApplication.getInstance();
        com.igexin.sdk.PushManager.getInstance().stopService(myApplication);
        myApplication.push_state_local = 2;
        myApplication.server_ok = false;

        //通知服务器
        String pushClientId = appDefault.getPushClientId();
        // The server is told about the stop with flag 2 only if updatePushClientId saved a client
        // id earlier.
        if (pushClientId != null) {
            new UpdatePushClientId(appDefault.getUserid(), appDefault.getUserkey(), pushClientId, 2).start();
        }
    }


    /**
     * The id is stored locally even when push is stopped, so a later stop or retry can still use
     * it; the server is only notified while the state is not 2.
     */
    public static void updatePushClientId(String clientId) {
        //保存本地
        AppDefault appDefault = new AppDefault();
        appDefault.setPushClientId(clientId);
        MyApplication application = MyApplication.getInstance();
        if (application.push_state_local == 2) {
            return;
        }

        //通知服务器
        application.server_ok = false;
        new UpdatePushClientId(appDefault.getUserid(), appDefault.getUserkey(), clientId, 1).start();
    }

    /**
     * Does nothing once server_ok is true, and resends with flag 1 only while push is started
     * (state 1) and a client id is stored.
     */
    public static void retry() {
        MyApplication application = MyApplication.getInstance();
        if (application.server_ok == true) {
            return;
        }

        if (application.push_state_local == 1) {
            AppDefault appDefault = new AppDefault();
            String pushClientId = appDefault.getPushClientId();
            if(pushClientId!=null){
                new UpdatePushClientId(appDefault.getUserid(), appDefault.getUserkey(), pushClientId, 1).start();
            }
        }
    }

    /**
     * Submits a fetch without the 55 s check and restarts the throttle window from now.
     */
    public static void getPushData(String json) {
        MyApplication application = MyApplication.getInstance();
        if (application.push_state_local == 2) {
            return;
        }
        // If the executor rejects the task, the exception is printed and timeMillis keeps its old
        // value, so the throttle window does not restart.
        try {
            executorService.execute(new GetPushData());
            timeMillis = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throttled fetch that runs only if at least 55000 ms have passed since the last accepted
     * submission. For example, a last submission at 100000 and a current time of 140000 give 40000
     * < 55000, so it returns; at 156000 the gap is 56000 and a task is queued.
     */
    public static void getPushData() {
        MyApplication application = MyApplication.getInstance();
        if (application.push_state_local == 2) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime();
        if (elapsed - timeMillis < 55000) {
            return;
        }
        try {
            executorService.execute(new GetPushData());
            timeMillis = elapsed;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces any earlier special registration; only one special listener is held at a time.
     */
    public static void registerListener(Listener listener, String terminalid, int type) {
        mListenerSpecial = listener;
        ignoreTerminalid = terminalid;
        ignoreType = type;
    }

    public static void registerListener(Listener listener) {
        mListener = listener;
    }

    static void onNewSingleMessage(final String terminalid, final int count, final int[] kindCounts) {
        // Posted to the main thread, so the notification code and both listeners run there
        // whatever thread delivers the message.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                MyApplication application = MyApplication.getInstance();
                // The notification depends only on application.count being 0, not on which
                // listener later receives the message.
                if (application.count == 0) {
                    Logger.i("******333333333333333333333333333333");
                    showNotification(terminalid, count);
                }

                // Once the special listener is registered for single messages, it alone receives
                // them: messages from other terminals reach neither listener, because the else
                // branch is skipped.
                if (mListenerSpecial != null && ignoreType == 0) {
                    Logger.i("******11111111111111111111111111111111");
                    if (terminalid.equals(ignoreTerminalid)) {
                        mListenerSpecial.onNewSingleMessage(terminalid, count, kindCounts);
                    }
                } else if (mListener != null) {
                    Logger.i("******22222222222222222222");
                    mListener.onNewSingleMessage(terminalid, count, kindCounts);
                }
            }
        });
    }

    static void onNewGroupMessage(final String terminalid, final int count) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                TerminalDefault terminalDefault = new TerminalDefault(terminalid);
                boolean isnotify = terminalDefault.getGroupIsDistrub();
                // When getGroupIsDistrub returns true for this terminal, no notification is
                // raised, but the listeners are still called.
                if (!isnotify) {
                    MyApplication application = MyApplication.getInstance();
                    if (application.count == 0) {
                        Logger.i("******666666666666666666666666666");
                        showNotification(terminalid, count);
                    }
                }

                // Same routing as single messages, except that type 1 selects the special
                // listener.
                if (mListenerSpecial != null && ignoreType == 1) {
                    Logger.i("******444444444444444444444444");
                    if (terminalid.equals(ignoreTerminalid)) {
                        mListenerSpecial.onNewGroupMessage(terminalid, count);
                    }
                } else if (mListener != null) {
                    Logger.i("******555555555555555555555555555");
                    mListener.onNewGroupMessage(terminalid, count);
                }
            }
        });
    }

    /**
     * Incremented before each notify, so ids run 2 to 100 on the first pass and then wrap: 100
     * becomes 101, which resets to 1.
     */
    private static int NOTIFY_ID = 1;//id可重用,不然一直叠加无法显示最新信息

    static final String CHANNEL_ID = "message";

    /**
     * Builds a notification that opens HomeActivity_ as a launcher intent and shows the
     * received_message text formatted with count, then adds sound or vibration according to the
     * user's notication setting. The suppression covers the deprecated Notification.sound field.
     */
    @SuppressWarnings("deprecation")
    private static void showNotification(String terminalid, int count) {
        AppDefault appDefault = new AppDefault();
        UserDefault userDefault = new UserDefault(appDefault.getUserid());
        int notication = userDefault.getNotication();

        MyApplication application = MyApplication.getInstance();
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(application, HomeActivity_.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced on each call. Newer Android releases require
        // the FLAG_IMMUTABLE flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String countStr = application.getString(R.string.received_message);
        String content = String.format(countStr, count);
        Notification.Builder builder = new Notification.Builder(application).setContentTitle(application.getString(R.string.app_name))
                .setContentText(content)
                .setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent);
        // From API 26 a notification must name an existing channel, so the channel is created
        // before setChannelId. Creating it again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    application.getString(R.string.message_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notify;
        Logger.i("i=" + notication);
        switch (notication) {
            case 0://声音
                notify = builder.build();
                notify.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                break;
            case 1://震动
                // The vibration pattern is a wait of 1000 ms followed by 1000 ms of vibration.
                notify = builder.setVibrate(new long[]{1000, 1000}).build();
                break;
            case 2://震动+声音
                notify = builder.setVibrate(new long[]{1000, 1000}).build();
                notify.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                break;
            // Any other setting value posts the notification without explicit sound or vibration.
            default:
                notify = builder.build();
        }
        NOTIFY_ID++;
        if (NOTIFY_ID > 100) {
            NOTIFY_ID = 1;
        }

        notificationManager.notify(NOTIFY_ID, notify);
    }

    /**
     * Both callbacks are delivered on the main thread, and kindCounts is passed through unchanged.
     */
    public interface Listener {
        void onNewSingleMessage(String terminalid, int count, int[] kindCounts);

        void onNewGroupMessage(String terminalid, int count);
    }
}
