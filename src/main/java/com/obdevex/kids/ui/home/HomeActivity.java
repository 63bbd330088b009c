package com.obdevex.kids.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.NewAppAvailable;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.ui.login.LoginActivity;
import com.obdevex.kids.utils.AppDefault;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * The launcher. Without a signed-in user it sends the user to the sign-in screen at once; when the
 * silent re-login fails (LoadTerminalList posts Event.LOGIN_ERROR on EventBus) it does the same.
 * Otherwise it shows the home screen (HomeViewDelegateImp with its tabs, HomeModelImp with the
 * watch list), reloads the list on Event.REFRESH_TERMINAL_LIST and comes to the front on
 * Event.BACK_HOMEACTIVITY.
 */
public class HomeActivity extends BaseActivity {
    HomeViewDelegate viewDelegate;
    HomeModel model;
    private Disposable terminalsSubscription;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    void afterInject() {
        AppDefault appDefault = new AppDefault();
        if (TextUtils.isEmpty(appDefault.getUserid()) || TextUtils.isEmpty(appDefault.getUserkey())) {
            // The tabs are not built for a screen that closes at once
            viewDelegate.setEnable(false);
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
    }

    void afterViews() {
        if (isFinishing()) {
            return;
        }
        // Signed in: register for push
        PushManager.start();
        // The add-watch menu's invite entry needs the watches
        terminalsSubscription = model.getTerminals().subscribe(new Consumer<List<Terminal>>() {
            @Override
            public void accept(List<Terminal> list) throws Exception {
                viewDelegate.setTerminals(list);
            }
        });
        model.refreshList();
    }

    /**
     * 新版本已下载：提示安装，强制更新时不能取消。
     */
    public void onEventMainThread(final NewAppAvailable app) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.new_app_title)
                .setMessage(getString(R.string.new_app_message, app.ver))
                .setCancelable(!app.force)
                .setPositiveButton(R.string.new_app_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(app.filePath)), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        if (!app.force) {
            builder.setNegativeButton(R.string.new_app_later, null);
        }
        builder.show();
    }

    public void onEventMainThread(Event event) {
        if (event == Event.LOGIN_ERROR) {
            toLogin();
        } else if (event == Event.REFRESH_TERMINAL_LIST) {
            model.refreshList();
        } else if (event == Event.BACK_HOMEACTIVITY) {
            // Closes the screens opened above home
            Intent intent = new Intent(this, HomeActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (terminalsSubscription != null) {
            terminalsSubscription.dispose();
        }
        model.onDestroy();
        // Signed out (sent to sign-in) or the app ends
        if (isFinishing()) {
            PushManager.stop(new AppDefault());
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void toLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
