package com.obdevex.kids.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.network.request.LoginOtherParams;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * The sign-in screen: by phone and password, or by WeChat. A WeChat identity without a phone goes
 * on to BindPhoneActivity; a sign-in goes home. Empty fields and a refused sign-in show a message
 * and stay here.
 */
public class LoginActivity extends BaseActivity {
    LoginViewDelegate viewDelegate;
    LoginModel model;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The identity AuthService posts when a WeChat sign-in came back without a phone. It is posted
     * on the network thread before the sign-in's false arrives.
     */
    private volatile LoginOtherParams unbound;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        viewDelegate = new LoginViewDelegate(this);
        model = new LoginModel();
        super.onCreate(savedInstanceState);
        viewDelegate.afterViews();
        EventBus.getDefault().register(this);
    }

    void signIn(String country, String phone, String pwd) {
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            PromptUtil.toast(this, R.string.login_empty);
            return;
        }
        showProgress();
        disposables.add(model.signIn(phone, pwd, country).subscribe(result(R.string.login_refused), networkError(this)));
    }

    void signInWX() {
        unbound = null;
        showProgress();
        disposables.add(model.signInWX(this).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean ok) throws Exception {
                if (!ok && unbound != null) {
                    hideProgress();
                    BindPhoneActivity.start(LoginActivity.this, unbound);
                } else {
                    result(R.string.login_wx_failed).accept(ok);
                }
            }
        }, networkError(this)));
    }

    public void onEvent(LoginOtherParams params) {
        unbound = params;
    }

    /**
     * A sign-in's outcome on the screen: home, or the message and stay.
     */
    Consumer<Boolean> result(final int refused) {
        return new Consumer<Boolean>() {
            @Override
            public void accept(Boolean ok) throws Exception {
                hideProgress();
                if (ok) {
                    toHome(LoginActivity.this);
                } else {
                    PromptUtil.toast(LoginActivity.this, refused);
                }
            }
        };
    }

    static Consumer<Throwable> networkError(final BaseActivity activity) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                activity.hideProgress();
                PromptUtil.toast(activity, R.string.network_error);
            }
        };
    }

    /**
     * Home after a sign-in, with the sign-in screens closed.
     */
    static void toHome(Activity activity) {
        HomeActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
