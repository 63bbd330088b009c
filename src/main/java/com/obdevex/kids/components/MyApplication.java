/*
 * The application object: it sets up app-wide services in onCreate and hands out lazily created
 * shared objects. onCreate stores itself for getInstance, initialises Fresco, starts the copy of
 * old data, installs the call handler, retries push registration when the connection returns,
 * starts the channel-config service and counts started activities. getNetworkClient and
 * getDefaultSession build their object on the first call; both are synchronized on this instance,
 * so two threads cannot create two copies.
 */
package com.obdevex.kids.components;

import android.app.Activity;
import android.content.Intent;
import android.app.Application;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.obdevex.kids.dao.DaoMaster;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.logic.CopyDataToNewDb;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.logic.call.CallHandlerImp;
import com.obdevex.kids.logic.call.CallManager;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.utils.NetworkObservable;

import io.reactivex.functions.Consumer;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MyApplication instance;

    public boolean isLogin;
    public int push_state_local;
    public boolean server_ok;
    /**
     * 前台Activity的数量
     */
    public int count;

    private NetworkClient networkClient;

    private DaoSession defaultSession;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that code started further down can already reach getInstance.
        instance = this;
        Fresco.initialize(this);
        // 旧版本的数据移植到新数据库，须在第一次使用DAO之前
        new CopyDataToNewDb().start();
        // 各界面的呼叫按钮都经 CallManager 交给这个应用级的执行者
        CallManager.setCallHandler(new CallHandlerImp(this));
        // 网络恢复后重新上报推送ID
        new NetworkObservable(this).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean connected) throws Exception {
                // Disconnection reports are ignored; only a report of being connected triggers
                // PushManager.retry.
                if (connected) {
                    PushManager.retry();
                }
            }
        });
        // 频道开关和新版本
        startService(new Intent(this, GetChannelConfigIntentService.class));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // count rises on each start and falls on each stop, so it stays above zero while
                // any activity is visible; when one screen opens another, the new one starts
                // before the old one stops, briefly giving 2.
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                count--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public synchronized NetworkClient getNetworkClient() {
        if (networkClient == null) {
            networkClient = new NetworkClient(this);
        }
        return networkClient;
    }

    /**
     * 新版本数据库只打开一次；旧版本的push.db由CopyDataToNewDb读取
     */
    public synchronized DaoSession getDefaultSession() {
        if (defaultSession == null) {
            // Opens kids.db for writing once, and every later call shares the same session.
            defaultSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "kids.db").getWritableDb()).newSession();
        }
        return defaultSession;
    }
}
