/*
 * Holds the phone-binding screen's views and wires its two buttons to BindPhoneActivity.
 * afterViews looks up the title and the three fields, sets the title, and on each click passes the
 * trimmed field texts to the activity, which validates them. afterViews must run after the layout
 * is set, or the lookups find nothing.
 */
package com.obdevex.kids.ui.login;

import android.view.View;
import android.widget.EditText;

import com.obdevex.kids.R;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.view.Title;

/**
 * The views of the phone binding step after a WeChat sign-in: area code, phone, password, and the
 * buttons for an existing account and for a new one.
 */
public class BindPhoneViewDelegate extends SimpleViewDelegate {
    Title title;
    EditText country_et;
    EditText phone_et;
    EditText password_et;
    private final BindPhoneActivity context;

    public BindPhoneViewDelegate(BindPhoneActivity context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    void afterViews() {
        title = (Title) context.findViewById(R.id.title);
        country_et = (EditText) context.findViewById(R.id.country_et);
        phone_et = (EditText) context.findViewById(R.id.phone_et);
        password_et = (EditText) context.findViewById(R.id.password_et);
        title.setTitle(R.string.bind_phone_title);
        context.findViewById(R.id.bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The existing-account button sends the area code, phone and password.
                context.bindOldAccount(LoginViewDelegate.text(country_et), LoginViewDelegate.text(phone_et), LoginViewDelegate.text(password_et));
            }
        });
        context.findViewById(R.id.regist_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-account button sends the area code and phone only; the password field is
                // ignored.
                context.wxRegist(LoginViewDelegate.text(country_et), LoginViewDelegate.text(phone_et));
            }
        });
    }
}
