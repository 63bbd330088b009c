package com.obdevex.kids.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.ui.login.LoginActivity;
import com.obdevex.kids.utils.AppDefault;

import de.greenrobot.event.EventBus;

/**
 * The launcher. Without a signed-in user it sends the user to the sign-in screen at once; when the
 * silent re-login fails (LoadTerminalList posts Event.LOGIN_ERROR on EventBus) it does the same.
 * Otherwise it shows the home screen.
 */
public class HomeActivity extends BaseActivity {

    void afterInject() {
        AppDefault appDefault = new AppDefault();
        if (TextUtils.isEmpty(appDefault.getUserid()) || TextUtils.isEmpty(appDefault.getUserkey())) {
            toLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_home);
    }

    void afterViews() {
    }

    public void onEventMainThread(Event event) {
        if (event == Event.LOGIN_ERROR) {
            toLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void toLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
