/*
 * Runs the child profile screen through a view delegate and a model held in fields and returned to
 * BaseActivity. afterViews subscribes to two delegate streams. Saved profile edits go to
 * model.updateTerminalInfo and, on success, refresh the lists and close the page. Chosen picture
 * paths go to model.uploadTerminalIcon and, when a url comes back, set the watch's icon and
 * refresh the lists. Both subscriptions share one CompositeDisposable that is disposed in
 * onDestroy.
 */
package com.obdevex.kids.ui.personalinfo;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.BasicResult;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import de.greenrobot.event.EventBus;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The child's profile: the delegate edits the watch in memory; on back with edits it is saved here,
 * and each cropped picture is uploaded as the watch's icon.
 */
@EActivity
public class PersonalInfoActivity extends BaseActivity {
    /**
     * Operation tags passed to the delegate's error callbacks, so it can tell a failed save from a
     * failed icon upload.
     */
    static final int OPERATION_UPDATE = 100;
    static final int OPERATION_ICON = 101;
    @Extra
    Terminal terminal;
    /**
     * True when opened from home. If the extra is absent it stays false, and refreshLists also
     * posts the phone book event.
     */
    @Extra
    boolean home;
    PersonalInfoViewDelegate viewDelegate;
    PersonalInfoModel model;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    void afterViews() {
        viewDelegate.setTerminal(terminal);
        disposables.add(viewDelegate.updateTerminalInfo().flatMap(new Function<Terminal, ObservableSource<BasicResult>>() {
            @Override
            public ObservableSource<BasicResult> apply(Terminal t) throws Exception {
                showProgress();
                return model.updateTerminalInfo(t);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                viewDelegate.onNetworkError(OPERATION_UPDATE);
                Toast.makeText(PersonalInfoActivity.this, "网络错误，保存失败", Toast.LENGTH_SHORT).show();
            }
        }).retry().subscribe(new Consumer<BasicResult>() {
            @Override
            public void accept(BasicResult result) throws Exception {
                hideProgress();
                // Only code 0 counts as saved. Other codes go to the delegate along with the
                // server's code, and the page stays open.
                if (result.code == 0) {
                    refreshLists();
                    finish();
                } else {
                    viewDelegate.onServerError(OPERATION_UPDATE, result.code);
                    Toast.makeText(PersonalInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
        disposables.add(viewDelegate.onUploadTerminalIcon().flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String path) throws Exception {
                showProgress();
                return model.uploadTerminalIcon(path, terminal);
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String url) throws Exception {
                hideProgress();
                // An empty or null url means the upload failed. -1 is passed as the code because
                // no server code comes back on this path.
                if (TextUtils.isEmpty(url)) {
                    viewDelegate.onServerError(OPERATION_ICON, -1);
                    Toast.makeText(PersonalInfoActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Success keeps the page open: the watch object is updated in place and the
                // delegate shows the new picture.
                terminal.icon = Uri.parse(url);
                viewDelegate.uploadSuccess(terminal.icon);
                refreshLists();
            }
        }));
    }

    /**
     * Home reloads its watches; the phone book, when it opened this page, reloads its list.
     */
    private void refreshLists() {
        EventBus.getDefault().post(Event.REFRESH_TERMINAL_LIST);
        if (!home) {
            RxBus.getInstance().post(Event.REFRESH_LIST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
