/*
 * Static entry point of the SDK; each public method checks its arguments, logs through Log.e and
 * returns early (void or an empty string) when a required one is missing. init and uploadUserInfo
 * read the app id from manifest meta-data, build a parameter map, have StringConfig turn it into a
 * signed URL, then pass map and URL to RequestManager. The two URL getters only validate and
 * delegate to StringConfig. No state is kept here.
 */
package com.jaltalor.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaltalor.sdk.UploadUserInfoListener;
import com.jaltalor.sdk.net.RequestManager;
import com.jaltalor.sdk.util.LogUtil;
import com.jaltalor.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯服务的入口.
 */
public class JaltalorApi {

    public static final String TAG = "JaltalorApi";


    private JaltalorApi() {
    }


    /**
     * Only forwards the flag to LogUtil; the Log.e calls in this class go straight to Android's
     * Log and are unaffected by it.
     */
    public static void setDebug(boolean isDebug) {
        LogUtil.setDebug(isDebug);
    }


    /**
     * 初始化SDK
     *
     * @param config 配置参数
     */
    public static void init(Context context, JaltalorServiceConfig config) {


        // Missing context or config stops init with only a log line; nothing is sent and no
        // listener is called, since the listener lives inside config.
        if (context == null || config == null) {
            Log.e(TAG, "Init failed -- Necessary parameters  is not allowed to be empty!");
            return;
        }

        if (config.getJaltalorServiceListener() == null) {
            Log.e(TAG, "SDK initialization failed -- JaltalorServiceListener must set up!");
            return;
        }

        //用户的location
        if (TextUtils.isEmpty(config.getLocation())) {
            // An empty location is only warned about; init goes on and sends an empty string for
            // it.
            Log.e(TAG, "位置信息参数为空值---传递位置信息参数有利于为您提供更精准的推荐服务------");
        }

        String appId;

        // The app id comes from the manifest meta-data key JALTALOR_APP_ID; an absent or empty
        // value aborts init before any request.
        appId = Utils.getApplicationMetaData(context, "JALTALOR_APP_ID");

        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "SDK initialization failed -- appId and appSecret must set up in AndroidManifest.xml!");
            return;
        }


        //封装请求参数

        Map<String, String> params = getSdkInitParams(config.getAppUid(), config.getLocation(), context.getApplicationContext(), appId);

        // The same params map is signed into the URL token and sent by RequestManager, so its
        // values must not change between these two calls or they no longer match the token.
        String url = StringConfig.getInitUrl(params, context.getApplicationContext(), appId);

        RequestManager.initJaltalorSdk(config.getJaltalorServiceListener(), params, url, context.getApplicationContext());
    }


    /**
     * 获取频道列表的URL
     */

    public static String getChannelListUrl(Context context, String appUid) {
        // Bad input yields an empty string, not null, so callers should test the result with
        // TextUtils.isEmpty.
        if (context == null || TextUtils.isEmpty(appUid)) {
            Log.e(TAG, "Necessary parameters  is not allowed to be empty!");
            return "";
        }
        return StringConfig.getChannelListUrl(context.getApplicationContext(), appUid);
    }

    /**
     * 获取新闻列表的URL
     *
     * @param uid     用户在第三方APP中的id
     * @param channel 频道
     */
    public static String getNewsListUrl(Context context, String uid, String t, String op, String channel) {

        // t may be empty: on the first fetch StringConfig puts 0 in its path slot.
        if (context == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(op) || TextUtils.isEmpty(channel)) {
            Log.e(TAG, "Necessary parameters  is not allowed to be empty!");
            return "";
        }

        return StringConfig.getNewsListUrl(context.getApplicationContext(), uid, t, op, channel);
    }

    /**
     * 上传用户信息接口
     *
     * @param userInfo 用户信息
     * @param listener 上传结果回调
     */
    public static void uploadUserInfo(Context context, String uid, String userInfo, UploadUserInfoListener listener) {
        // Missing uid, userInfo or context returns without calling the listener; the listener
        // itself is not checked here.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(userInfo) || context == null) {
            Log.e(TAG, "Upload failed -- Necessary parameters  is not allowed to be empty!");
            return;
        }

        String appId;

        appId = Utils.getApplicationMetaData(context, "JALTALOR_APP_ID");

        Map<String, String> params = getUploadUserInfoParams(uid, userInfo, appId);

        // getUploadUserInfoUrl adds rfrom=app to params before signing, so the map RequestManager
        // receives on the next line also carries that entry.
        String url = StringConfig.getUploadUserInfoUrl(params, context, uid, appId);
        RequestManager.uploadUserInfo(listener, params, url);
    }


    private static Map<String, String> getUploadUserInfoParams(String uid, String userInfo, String appId) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appId", appId);
        params.put("version", StringConfig.VERSION);
        params.put("uid", uid);
        params.put("userInfo", userInfo);

        return params;
    }


    /**
     * Empty or null appUid and location become "", so every value is a real string when
     * StringConfig concatenates the values for the token.
     */
    private static Map<String, String> getSdkInitParams(String appUid, String location, Context context, String appId) {
        Map<String, String> params = new HashMap<String, String>();

        params.put(StringConfig.PARAM_APPUID, TextUtils.isEmpty(appUid) ? "" : appUid);
        params.put(StringConfig.PARAM_LOCATION, TextUtils.isEmpty(location) ? "" : location);
        params.put(StringConfig.PARAM_VERSION, StringConfig.VERSION);
        params.put(StringConfig.PARAM_IMEI, Utils.getImei(context));
        params.put(StringConfig.PARAM_APPTYPE, StringConfig.APPTYPE);
        params.put(StringConfig.PARAM_MODEL, Utils.getPhoneModel());
        params.put(StringConfig.PARAM_APPID, appId);

        return params;
    }


}
