/*
 * Checks whether this app may draw overlay windows, by calling AppOpsManager.checkOp through
 * reflection.
 */
package com.obdevex.kids.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

/**
 * 悬浮窗权限管理类
 */
public class OverLayWindowUtils {
    /**
     * 通过AppOps检查悬浮窗权限(op 24),反射调用失败时视为已允许
     */
    public static boolean getAppOps(Context context) {
        try {
            Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
            // A missing AppOps service counts as not allowed.
            if (appOpsManager == null) {
                return false;
            }
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            Method method = appOpsManager.getClass().getMethod("checkOp", parameterTypes);
            if (method == null) {
                return false;
            }
            Object[] arguments = new Object[3];
            arguments[0] = 24;
            // Outside an incoming binder call this is the app's own uid.
            arguments[1] = Binder.getCallingUid();
            arguments[2] = context.getPackageName();
            // Only MODE_ALLOWED counts; ignored, errored or default modes return false.
            return ((Integer) method.invoke(appOpsManager, arguments)).intValue() == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
        }
        return true;
    }
}
