// Stands in for Umeng social's UMShareAPI (Umeng social sign-in and share SDK, plain stand-in; a
// sign-in through WeChat or QQ is not rebuilt).
//
// Settings (Java system properties, e.g. -Dumeng.uid=... or System.setProperty in a test):
//   umeng.uid      the platform identity a sign-in answers with; when unset, getPlatformInfo reports
//                  an error to the listener
//   umeng.name     the nickname given with it (optional)
//   umeng.iconurl  the picture address given with it (optional)
// isInstall answers whether the platform's app (WeChat: com.tencent.mm, QQ: com.tencent.mobileqq) is
// installed on the device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public final class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String uid = System.getProperty("umeng.uid");
        if (uid == null || uid.isEmpty()) {
            listener.onError(platform, 0, new IllegalStateException("no " + platform + " identity set (umeng.uid)"));
            return;
        }
        Map<String, String> info = new HashMap<>();
        info.put("uid", uid);
        info.put("name", System.getProperty("umeng.name"));
        info.put("iconurl", System.getProperty("umeng.iconurl"));
        listener.onComplete(platform, 0, info);
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String pkg = platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE
                ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
