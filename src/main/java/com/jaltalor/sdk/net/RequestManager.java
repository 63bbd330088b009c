/*
 * Static entry points that start one background AsyncTask per request, passing the URL to execute
 * and the listener and params to the task.
 */
package com.jaltalor.sdk.net;

import android.content.Context;

import com.jaltalor.sdk.JaltalorServiceListener;
import com.jaltalor.sdk.UploadUserInfoListener;
import com.jaltalor.sdk.net.task.JaltalorSdkInitTask;
import com.jaltalor.sdk.net.task.UploadUserInfoTask;

import java.util.Map;

public class RequestManager {

    /**
     * url is passed as the task argument; context is used later to start push.
     */
    public static void initJaltalorSdk(JaltalorServiceListener listener, Map<String,String> params, String url,Context context) {
        // AsyncTask expects execute to be called on the main thread, and each call needs a new
        // task because an instance can run only once.
        new JaltalorSdkInitTask(listener,params,context).execute(url);
    }

    public static void uploadUserInfo(UploadUserInfoListener listener, Map<String,String> params, String url) {
        new UploadUserInfoTask(listener,params).execute(url);
    }
}
