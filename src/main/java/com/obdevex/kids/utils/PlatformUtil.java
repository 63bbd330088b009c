/*
 * Checks whether a package is installed by asking the PackageManager for its info;
 * NameNotFoundException means it is not installed.
 */
package com.obdevex.kids.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether another app is installed.
 */
public class PlatformUtil {

    public static boolean isAvilible(Context context, String packageName) {
        try {
            // The returned info is not used. Only whether the lookup throws decides the result.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
