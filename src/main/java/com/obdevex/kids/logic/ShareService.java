/*
 * Shows a share dialog and forwards each of its four platform choices to share. share posts the
 * given web page through the share SDK's ShareAction, or shows a toast when the chosen app is not
 * installed. The dialog is created once per ShareService and then reused.
 */
package com.obdevex.kids.logic;

import android.app.Activity;

import com.obdevex.kids.dialog.ShareDialog;
import com.obdevex.kids.utils.PromptUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享
 *
 */
public class ShareService {
    private ShareDialog shareDialog;

    /**
     * Only the first call to either showCustomDialog method builds the dialog, and its listener
     * keeps that call's activity and web. Later calls only reopen it, so their arguments,
     * including show, have no effect.
     */
    public void showCustomDialog(final Activity activity, final UMWeb web, boolean show) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity, show);
            shareDialog.setListener(new ShareDialog.Listener() {
                @Override
                public void onSingleChooseWX() {
                    share(activity, SHARE_MEDIA.WEIXIN, web);
                }

                @Override
                public void onSingleChooseWXCircle() {
                    share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, web);
                }

                @Override
                public void onSingleChooseQQ() {
                    share(activity, SHARE_MEDIA.QQ, web);
                }

                @Override
                public void onSingleChooseQQZone() {
                    share(activity, SHARE_MEDIA.QZONE, web);
                }
            });
        }
        shareDialog.show();
    }

    public void showCustomDialog2(final Activity activity, final UMWeb web, boolean show) {
        if (shareDialog == null) {
            // Same as showCustomDialog, except that the dialog is built with an extra false
            // argument.
            shareDialog = new ShareDialog(activity, show, false);
            shareDialog.setListener(new ShareDialog.Listener() {
                @Override
                public void onSingleChooseWX() {
                    share(activity, SHARE_MEDIA.WEIXIN, web);
                }

                @Override
                public void onSingleChooseWXCircle() {
                    share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, web);
                }

                @Override
                public void onSingleChooseQQ() {
                    share(activity, SHARE_MEDIA.QQ, web);
                }

                @Override
                public void onSingleChooseQQZone() {
                    share(activity, SHARE_MEDIA.QZONE, web);
                }
            });
        }
        shareDialog.show();
    }

    public void share(Activity activity, SHARE_MEDIA platform, UMWeb web) {
        // The toast names the platform by its enum constant, and only WEIXIN is replaced by its
        // Chinese name; QZONE, for example, appears as 未安装QZONE.
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            String name = platform.name();
            if(name.equals("WEIXIN")){
                name="微信";
            }
            PromptUtil.toast(activity, "未安装" + name);
            return;
        }
        new ShareAction(activity).setPlatform(platform)
                .withMedia(web)
                .share();
    }
}
