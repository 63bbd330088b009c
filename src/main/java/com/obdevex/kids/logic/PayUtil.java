package com.obdevex.kids.logic;

import android.app.Activity;

import io.reactivex.Single;

/**
 * Pays for a product through Alipay or WeChat. Only what the pages that pay need to be built is
 * here: paying comes with the payment work, so until then every payment fails and nothing is paid.
 */
public class PayUtil {
    public static Single<String> alipay(Activity activity, String userkey, String userid, String terminalid, String productpayid, String publicpwd) {
        return Single.error(new UnsupportedOperationException("alipay"));
    }

    public static Single<String> wxpay(Activity activity, String userkey, String userid, String terminalid, String productpayid, String publicpwd) {
        return Single.error(new UnsupportedOperationException("wxpay"));
    }
}
