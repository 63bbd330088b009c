/*
 * Wraps the four arguments in the matching params object, in the order they arrive, and sends it
 * through the application's shared network client.
 */
package com.obdevex.kids.ui.enterpassword;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.request.RegisterParams;
import com.obdevex.kids.network.request.ResetPwdParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.Observable;

/**
 * Sends register or resetpwd with the phone, the new password and the SMS code.
 */
public class EnterPwdModelImp extends SimpleModel implements EnterPwdModel {

    @Override
    public Observable<BasicResult> register(String phone, String pwd, String validcode, String country) {
        RegisterParams params = new RegisterParams(phone, pwd, validcode, country);
        // The reply is emitted as BasicResult and the stream is composed with ThreadTransformer;
        // EnterPwdActivity reads its code to tell success.
        return MyApplication.getInstance().getNetworkClient().socketRequest(BasicResult.class, params).compose(new ThreadTransformer<BasicResult>());
    }

    @Override
    public Observable<BasicResult> resetPwd(String phone, String pwd, String validcode, String country) {
        ResetPwdParams params = new ResetPwdParams(phone, pwd, validcode, country);
        // Same path as register; only the params type differs, so both share the same reply
        // handling.
        return MyApplication.getInstance().getNetworkClient().socketRequest(BasicResult.class, params).compose(new ThreadTransformer<BasicResult>());
    }
}
