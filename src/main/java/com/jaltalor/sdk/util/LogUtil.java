package com.jaltalor.sdk.util;

import android.util.Log;

/**
 * SDK日志，只在调试模式下输出
 */
public class LogUtil {
    private static final String TAG = "JaltalorSdk";
    /**
     * Starts false, so nothing is logged until setDebug(true) is called.
     */
    private static boolean sDebug;

    public static void setDebug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static void e(String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into the text "null".
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
