// Stands in for Umeng social's ShareAction (Umeng social sign-in and share SDK, plain stand-in;
// sharing through another app is not rebuilt). share() logs what would go where; the app sets no
// callback, so there is no listener to report to.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public final class ShareAction {
    private SHARE_MEDIA platform;
    private UMWeb web;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        Log.i("ShareAction", "share to " + platform + ": " + (web == null ? null : web.toString()));
    }
}
