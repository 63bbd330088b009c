package com.obdevex.kids.ui.login;

import android.app.Activity;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.logic.AuthService;
import com.obdevex.kids.network.request.GetValidCodeForResetParams;
import com.obdevex.kids.network.request.GetValidCodeParams;
import com.obdevex.kids.network.request.LoginOtherParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.Observable;

/**
 * The sign-in screens' network side: sign-in by phone or WeChat (AuthService), binding a WeChat
 * identity to a phone account, and the SMS code for registration or reset. Results arrive on the
 * main thread.
 */
public class LoginModel extends SimpleModel {
    private final AuthService authService = new AuthService();

    public Observable<Boolean> signIn(String phone, String pwd, String country) {
        return authService.eiotAuth(phone, pwd, country, false).compose(new ThreadTransformer<Boolean>());
    }

    /**
     * False also when the identity has no phone yet: AuthService then posts its LoginOtherParams on
     * EventBus first.
     */
    public Observable<Boolean> signInWX(Activity activity) {
        return authService.doOauthVerifyWX(activity);
    }

    public Observable<Boolean> bindOldAccount(LoginOtherParams wx, String phone, String country, String pwd) {
        return authService.bindOldAccount(wx.unnid, wx.nickname, wx.registtype, phone, country, pwd).compose(new ThreadTransformer<Boolean>());
    }

    public Observable<Boolean> wxRegist(LoginOtherParams wx, String phone, String country) {
        return authService.wxRegist(wx.unnid, wx.nickname, wx.registtype, phone, country).compose(new ThreadTransformer<Boolean>());
    }

    public Observable<BasicResult> getValidCode(String phone, String country, boolean reset) {
        Object params = reset ? new GetValidCodeForResetParams(phone, country) : new GetValidCodeParams(phone, country);
        return MyApplication.getInstance().getNetworkClient().socketRequest(BasicResult.class, params).compose(new ThreadTransformer<BasicResult>());
    }
}
