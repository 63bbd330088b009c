/*
 * Runs one phone-verification screen for either registration or a password reset. start() stores
 * the chosen flow as an int extra, and onCreate reads it back into isRsorRg. The delegate's two
 * buttons call getValidCode and next. getValidCode only asks the server to send a code and reports
 * the outcome by toast. next makes no request and passes the typed values plus the flow flag on.
 * Pending requests sit in one CompositeDisposable that is cleared on destroy.
 */
package com.obdevex.kids.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.ui.enterpassword.EnterPwdActivity;
import com.obdevex.kids.ui.enterpassword.EnterPwdActivity_;
import com.obdevex.kids.utils.PromptUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Registration, or "forgot password" (isRsorRg): takes area code and phone, asks the server for the
 * SMS code (getvalidcode or getvalidcodeforreset), then hands all to EnterPwdActivity_.
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Intent extra key whose value is EnterPwdActivity.RESET or EnterPwdActivity.REGIST.
     */
    static final String IS_RSOR_RG = "isRsorRg";
    RegisterViewDelegate viewDelegate;
    LoginModel model;
    /**
     * Compared only against RESET on this screen, so any other value behaves as registration here;
     * the raw value is still forwarded to the password screen.
     */
    int isRsorRg;
    private final CompositeDisposable disposables = new CompositeDisposable();

    static void start(Activity activity, boolean reset) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        // true maps to RESET and false to REGIST, so a caller never passes the int itself.
        intent.putExtra(IS_RSOR_RG, reset ? EnterPwdActivity.RESET : EnterPwdActivity.REGIST);
        activity.startActivity(intent);
    }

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
        // A missing extra falls back to REGIST; the delegate and model are built before
        // super.onCreate, and afterViews waits until after it because it looks views up by id.
        isRsorRg = getIntent().getIntExtra(IS_RSOR_RG, EnterPwdActivity.REGIST);
        viewDelegate = new RegisterViewDelegate(this);
        model = new LoginModel();
        super.onCreate(savedInstanceState);
        viewDelegate.afterViews(isRsorRg == EnterPwdActivity.RESET);
    }

    void getValidCode(String country, String phone) {
        // Both fields are required; if either is empty, only the bind_phone_empty toast is shown
        // and no request is sent.
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(phone)) {
            PromptUtil.toast(this, R.string.bind_phone_empty);
            return;
        }
        showProgress();
        // The boolean picks the reset variant of the code request; a reply with code 0 toasts
        // valid_code_sent, and any other code toasts valid_code_failed.
        disposables.add(model.getValidCode(phone, country, isRsorRg == EnterPwdActivity.RESET).subscribe(new Consumer<BasicResult>() {
            @Override
            public void accept(BasicResult result) throws Exception {
                hideProgress();
                PromptUtil.toast(RegisterActivity.this, result.code == 0 ? R.string.valid_code_sent : R.string.valid_code_failed);
            }
        }, LoginActivity.networkError(this)));
    }

    void next(String country, String phone, String code) {
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            PromptUtil.toast(this, R.string.register_empty);
            return;
        }
        // The SMS code is not checked here; it travels forward as regist_valid together with the
        // flow flag.
        EnterPwdActivity_.intent(this).regist_num(phone).regist_country(country).regist_valid(code).isRsorRg(isRsorRg).start();
    }

    @Override
    protected void onDestroy() {
        // clear() disposes any request still in flight so its callback cannot toast on a destroyed
        // activity, and unlike dispose() it leaves the container reusable.
        disposables.clear();
        super.onDestroy();
    }
}
