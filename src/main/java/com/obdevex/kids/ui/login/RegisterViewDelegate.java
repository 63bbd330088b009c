/*
 * Binds the register layout's three fields and two buttons to RegisterActivity, which holds all
 * the logic; the delegate only reads text and forwards it.
 */
package com.obdevex.kids.ui.login;

import android.view.View;
import android.widget.EditText;

import com.obdevex.kids.R;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.view.Title;

/**
 * The views of registration and of "forgot password": area code, phone, the SMS code with its
 * button, and the next step.
 */
public class RegisterViewDelegate extends SimpleViewDelegate {
    Title title;
    EditText country_et;
    EditText phone_et;
    EditText code_et;
    private final RegisterActivity context;

    public RegisterViewDelegate(RegisterActivity context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Must run once the layout is in place, since every lookup goes through context.findViewById
     * and setTitle would throw on a null Title; reset only chooses the title text.
     */
    void afterViews(boolean reset) {
        title = (Title) context.findViewById(R.id.title);
        country_et = (EditText) context.findViewById(R.id.country_et);
        phone_et = (EditText) context.findViewById(R.id.phone_et);
        code_et = (EditText) context.findViewById(R.id.code_et);
        title.setTitle(reset ? R.string.reset_title : R.string.register_title);
        context.findViewById(R.id.get_code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read at click time rather than at setup, so edits made after the screen
                // opens are seen; the code field is not sent with this request.
                context.getValidCode(LoginViewDelegate.text(country_et), LoginViewDelegate.text(phone_et));
            }
        });
        context.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are passed as typed, and RegisterActivity.next decides whether
                // any is empty.
                context.next(LoginViewDelegate.text(country_et), LoginViewDelegate.text(phone_et), LoginViewDelegate.text(code_et));
            }
        });
    }
}
