/*
 * Shows toasts from a string resource or from text, either short or long. They must be called on a
 * thread that can show a Toast, normally the main thread.
 */
package com.obdevex.kids.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts.
 */
public class PromptUtil {

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
