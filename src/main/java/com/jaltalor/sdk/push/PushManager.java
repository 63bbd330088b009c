/*
 * Registers the device with a push server; on success it stores the returned uid, IP and port and
 * starts TianjiPushService. The push key comes from manifest meta-data, the request is a POST
 * through HttpClientUtils and PushParamResult parses the reply.
 */
package com.jaltalor.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltalor.sdk.model.PushParamResult;
import com.jaltalor.sdk.net.base.HttpClientUtils;
import com.jaltalor.sdk.util.Utils;
import com.obdevex.kids.network.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

    /**
     * 初始化推送功能
     *
     * @param serverAddress 推送服务器地址
     * @param deviceToken   唯一标示
     */
    public static void init(String serverAddress, final String deviceToken, final Context context) {
        String key = Utils.getApplicationMetaData(context, "JALTALOR_PUSH_KEY");
        // Missing token, context or key ends registration silently, with no log or callback.
        if (TextUtils.isEmpty(deviceToken) || context == null || TextUtils.isEmpty(key)) {
            return;
        }
        String url = "";
        // An empty serverAddress falls back to a built-in address; either way /mpa/app_login is
        // appended, so serverAddress is expected without a path.
        if (TextUtils.isEmpty(serverAddress)) {
            url = ServerConfig.url("http://203.0.113.13:8092");
        } else {
            url = serverAddress;
        }
        url = url + "/mpa/app_login";
        Map<String, String> params = new HashMap<String, String>();
        params.put("Key", key);
        params.put("SUid", deviceToken);
        params.put("OS", "android");
        // Sent as a decimal string, e.g. a 64-character token gives "64".
        params.put("DeviceTokenLength", deviceToken.length() + "");
        params.put("DeviceToken", deviceToken);
        HttpClientUtils.getInstance().post(url, params, false, new HttpClientUtils.RequestListener() {
            @Override
            public void onSuccess(String response, String url) {
                if (!TextUtils.isEmpty(response)) {
                    PushParamResult result = PushParamResult.parse(response);
                    if (result != null && context != null) {
                        // Push info is saved before the service is started with the extra
                        // startPush=true.
                        Utils.savePushInfo(context, result.getUid(), result.getIP(), result.getPort());
                        // start service
                        Intent startServiceIntent = new Intent();
                        startServiceIntent.setClass(context, TianjiPushService.class);
                        startServiceIntent.putExtra("startPush", true);
                        context.startService(startServiceIntent);
                    }
                }
            }

            @Override
            public void onError(String error, String url) {

            }
        });
    }
}
