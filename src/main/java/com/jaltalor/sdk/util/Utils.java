/*
 * Static helpers that read app and device details from the Android system and keep push settings
 * in shared preferences. getApplicationMetaData and getSign query the PackageManager for this
 * app's own package, and getImei and getPhoneModel read the device. savePushInfo writes the server
 * parameters, while isHandledSession and writeSessionId remember the last push session so that a
 * repeated one can be recognised. The readers print failures and return null or an empty string
 * instead of throwing.
 */
package com.jaltalor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.jaltalor.sdk.openapi.StringConfig;

public class Utils {
    /**
     * Key under which writeSessionId stores, and isHandledSession reads, the last session in the
     * default preferences.
     */
    private static final String PUSH_SESSION_KEY = "push_session_id";

    /**
     * AndroidManifest.xml 中 application 的 meta-data 值（数字也按文本返回），没有时返回null
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设备号，没有读取权限时为空
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 应用签名的MD5
     */
    public static String getSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is passed to StringConfig.crypt; an app with no signatures
            // gets an empty string.
            if (info.signatures != null && info.signatures.length > 0) {
                return StringConfig.crypt(info.signatures[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 保存推送服务器参数，TianjiPushService按同样的名字读取
     */
    public static void savePushInfo(Context context, String uid, String ip, String port) {
        // MODE_MULTI_PROCESS has the file reread when another process opens it, so a service in a
        // separate process sees the new values.
        SharedPreferences sp = context.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so the values are stored before the method returns.
        sp.edit().putString("", ip).putString("port", port).putString("uid", uid).commit();
    }

    /**
     * 推送是否已处理过（与上次处理的session相同）
     */
    public static boolean isHandledSession(Context context, int session) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // contains is checked first because getInt defaults to 0: with nothing stored, a session
        // of 0 must not count as handled.
        return sp.contains(PUSH_SESSION_KEY) && sp.getInt(PUSH_SESSION_KEY, 0) == session;
    }

    public static void writeSessionId(Context context, int session) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Overwrites the one stored session, so only the most recent session is remembered.
        sp.edit().putInt(PUSH_SESSION_KEY, session).commit();
    }
}
