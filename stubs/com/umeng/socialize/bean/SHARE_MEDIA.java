// Stands in for Umeng social's SHARE_MEDIA (Umeng social sign-in and share SDK, plain stand-in): the
// platforms the app signs in with or shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
