/*
 * Validates the two password fields on each confirm click and reports failures with toasts. The
 * title, fields, button and context are set from outside before afterViews sets the title;
 * onConfirm and the error callbacks depend on them.
 */
package com.obdevex.kids.ui.enterpassword;

import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding2.view.RxView;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.view.Title;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * The password screen's views: the new password twice and confirm.
 */
public class EnterPwdViewDelegateImp extends SimpleViewDelegate implements EnterPwdViewDelegate {
    Title title;
    EditText pwd_et;
    EditText pwd_again_et;
    View confirm_btn;
    BaseActivity context;

    @Override
    public int getLayoutId() {
        return R.layout.activity_enter_pwd;
    }

    void afterViews() {
        title.setTitle(R.string.enter_pwd_title);
    }

    @Override
    public Observable<String> onConfirm() {
        // The checks run on each click, in order: an empty first field toasts enter_pwd_empty
        // whatever the second holds; otherwise unequal text, e.g. "abc" and "abd", toasts
        // enter_pwd_mismatch; either way nothing is emitted.
        return RxView.clicks(confirm_btn).filter(new Predicate<Object>() {
            @Override
            public boolean test(Object o) throws Exception {
                String pwd = pwd_et.getText().toString();
                if (pwd.isEmpty()) {
                    PromptUtil.toast(context, R.string.enter_pwd_empty);
                    return false;
                }
                if (!pwd.equals(pwd_again_et.getText().toString())) {
                    PromptUtil.toast(context, R.string.enter_pwd_mismatch);
                    return false;
                }
                return true;
            }
        }).map(new Function<Object, String>() {
            @Override
            public String apply(Object o) throws Exception {
                // Reads the field again after the filter; it still holds the text just checked.
                return pwd_et.getText().toString();
            }
        });
    }

    @Override
    public void onNetworkError(int operation) {
        PromptUtil.toast(context, R.string.network_error);
    }

    @Override
    public void onServerError(int operation, int code) {
        // The message depends only on the operation; the server code is ignored, and anything but
        // RESET counts as register.
        PromptUtil.toast(context, operation == EnterPwdActivity.RESET ? R.string.reset_failed : R.string.register_failed);
    }
}
