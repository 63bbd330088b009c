/*
 * Holds the sign-in screen's views and connects them to LoginActivity and RegisterActivity.
 * afterViews looks up the title and the three fields, sets the title, and wires four click
 * targets. Field values are read at click time and trimmed by text, and the activity decides
 * whether they are complete.
 */
package com.obdevex.kids.ui.login;

import android.view.View;
import android.widget.EditText;

import com.obdevex.kids.R;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.view.Title;

/**
 * The sign-in screen's views: area code, phone, password, the sign-in and WeChat buttons and the
 * links to registration and to "forgot password".
 */
public class LoginViewDelegate extends SimpleViewDelegate {
    Title title;
    EditText country_et;
    EditText phone_et;
    EditText password_et;
    private final LoginActivity context;

    public LoginViewDelegate(LoginActivity context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    void afterViews() {
        title = (Title) context.findViewById(R.id.title);
        country_et = (EditText) context.findViewById(R.id.country_et);
        phone_et = (EditText) context.findViewById(R.id.phone_et);
        password_et = (EditText) context.findViewById(R.id.password_et);
        title.setTitle(R.string.login);
        context.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-field checks happen in signIn, not here.
                context.signIn(text(country_et), text(phone_et), text(password_et));
            }
        });
        context.findViewById(R.id.wx_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat sign-in needs no field values.
                context.signInWX();
            }
        });
        context.findViewById(R.id.register_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens RegisterActivity with false and "forgot password" with true;
                // that flag is the only difference between the two links.
                RegisterActivity.start(context, false);
            }
        });
        context.findViewById(R.id.forget_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.start(context, true);
            }
        });
    }

    static String text(EditText editText) {
        // Trimming turns "  138 " into "138" and a field of spaces into an empty string, which the
        // activities' empty checks then reject. BindPhoneViewDelegate reuses this helper.
        return editText.getText().toString().trim();
    }
}
