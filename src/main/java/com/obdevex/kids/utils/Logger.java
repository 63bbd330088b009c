/*
 * Writes info-level log lines under the tag "kids"; any object is turned into text, and null is
 * logged as "null".
 */
package com.obdevex.kids.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "kids";

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
