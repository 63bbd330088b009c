/*
 * Lets a WeChat identity with no phone attach itself to a phone account. start passes the
 * identity's nickname, id and type as extras, and onCreate rebuilds the identity from them. The
 * delegate's buttons call bindOldAccount (phone with password) or wxRegist (phone only). Both go
 * through bind, which shows progress, goes home on success, and otherwise shows a message and
 * stays; subscriptions are held until the screen is destroyed.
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
import com.obdevex.kids.network.request.LoginOtherParams;
import com.obdevex.kids.utils.PromptUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * After a WeChat sign-in without a phone: binds the WeChat identity to an existing phone account
 * (bindOldAccount, with its password) or to a new one (wxRegist), then goes home.
 */
public class BindPhoneActivity extends BaseActivity {
    BindPhoneViewDelegate viewDelegate;
    LoginModel model;
    LoginOtherParams wx;
    private final CompositeDisposable disposables = new CompositeDisposable();

    static void start(Activity activity, LoginOtherParams wx) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("nickname", wx.nickname);
        intent.putExtra("unnid", wx.unnid);
        intent.putExtra("registtype", wx.registtype);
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
        Intent intent = getIntent();
        // A missing registtype extra becomes 0.
        wx = new LoginOtherParams(intent.getStringExtra("nickname"), intent.getStringExtra("unnid"), intent.getIntExtra("registtype", 0));
        // The delegate and model are created before super.onCreate so that getViewDelegate and
        // getModel return them from the start. afterViews looks up views, so it comes after
        // super.onCreate.
        viewDelegate = new BindPhoneViewDelegate(this);
        model = new LoginModel();
        super.onCreate(savedInstanceState);
        viewDelegate.afterViews();
    }

    void bindOldAccount(String country, String phone, String pwd) {
        // Blank fields show a prompt and send nothing. The delegate trims input, so a field of
        // spaces counts as blank.
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            PromptUtil.toast(this, R.string.login_empty);
            return;
        }
        bind(model.bindOldAccount(wx, phone, country, pwd));
    }

    void wxRegist(String country, String phone) {
        // No password is required on this path, which creates a new account.
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(phone)) {
            PromptUtil.toast(this, R.string.bind_phone_empty);
            return;
        }
        bind(model.wxRegist(wx, phone, country));
    }

    private void bind(Observable<Boolean> binding) {
        showProgress();
        disposables.add(binding.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean ok) throws Exception {
                hideProgress();
                // false means the binding was refused. Network failures go to networkError
                // instead, which also hides the progress.
                if (ok) {
                    LoginActivity.toHome(BindPhoneActivity.this);
                } else {
                    PromptUtil.toast(BindPhoneActivity.this, R.string.bind_failed);
                }
            }
        }, LoginActivity.networkError(this)));
    }

    @Override
    protected void onDestroy() {
        // Clearing drops pending results, so no toast or navigation follows a closed screen.
        disposables.clear();
        super.onDestroy();
    }
}
