/*
 * Turns each confirmed password into a register or reset request and handles the outcome.
 * afterViews builds one long-lived chain from the view's confirm stream through the model, and
 * onDestroy disposes it.
 */
package com.obdevex.kids.ui.enterpassword;

import android.content.Intent;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.ui.login.LoginActivity;
import com.obdevex.kids.utils.PromptUtil;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Sets the password after the SMS code: register for a new account (isRsorRg REGIST) or resetpwd
 * (RESET), with the phone, area code and code of the step before; then back to sign-in.
 */
public class EnterPwdActivity extends BaseActivity {
    /**
     * isRsorRg picks the request: RESET resets, and any other value registers.
     */
    public static final int REGIST = 0, RESET = 1;
    String regist_num;
    String regist_country;
    String regist_valid;
    int isRsorRg;
    EnterPwdViewDelegate viewDelegate;
    EnterPwdModel model;
    private Disposable disposable;

    void setModel(EnterPwdModel model) {
        this.model = model;
    }

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    void afterViews() {
        // showProgress is called inside flatMap, so it runs once for each accepted confirm, just
        // before that request starts.
        disposable = viewDelegate.onConfirm().flatMap(new Function<String, ObservableSource<BasicResult>>() {
            @Override
            public ObservableSource<BasicResult> apply(String pwd) throws Exception {
                showProgress();
                if (isRsorRg == RESET)
                    return model.resetPwd(regist_num, pwd, regist_valid, regist_country);
                else return model.register(regist_num, pwd, regist_valid, regist_country);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Hides the spinner before reporting, because a failed request never reaches the
                // success consumer.
                hideProgress();
                viewDelegate.onNetworkError(isRsorRg);
            }
        }).retry().subscribe(new Consumer<BasicResult>() {
            @Override
            public void accept(BasicResult result) throws Exception {
                hideProgress();
                // Code 0 means success; any other code goes to onServerError along with the
                // operation.
                if (result.code == 0) {
                    PromptUtil.toast(EnterPwdActivity.this, isRsorRg == RESET ? R.string.reset_success : R.string.register_success);
                    // CLEAR_TOP with SINGLE_TOP returns to an existing sign-in screen and drops
                    // the screens above it.
                    startActivity(new Intent(EnterPwdActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                } else {
                    viewDelegate.onServerError(isRsorRg, result.code);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops listening to clicks and drops any reply still on its way.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }
}
