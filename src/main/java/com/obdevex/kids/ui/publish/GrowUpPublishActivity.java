/*
 * Wires the publish screen. afterViews hands the terminal to the model and the launch extras to
 * the view, then subscribes to the view's publish taps. Each tap shows progress and calls
 * model.publish with the view's text and the chosen item. A zero code refreshes lists over RxBus,
 * returns to GrowUpActivity and finishes. Failures are reported through the view.
 */
package com.obdevex.kids.ui.publish;

import android.content.Intent;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.ui.growup.GrowUpActivity_;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Publishes a picture or voice with a text to the watch's growth record, then shows the record.
 * Opened from the record and from a chat's long press (isImage 1 with path, or 0 with voiceId).
 */
@EActivity(R.layout.activity_growup_publish)
public class GrowUpPublishActivity extends BaseActivity {
    /**
     * Passed with every error so the view can tell which operation failed.
     */
    static final int OPERATION_PUBLISH = 100;

    @ViewById
    GrowUpPublishViewDelegate viewDelegate;

    @Bean(GrowUpPublishModelImp.class)
    GrowUpPublishModel model;

    @Extra
    Terminal terminal;
    @Extra
    int isImage;
    @Extra
    String voiceId;
    @Extra
    String path;

    private Disposable disposable;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    @AfterViews
    void afterViews() {
        model.setTerminal(terminal);
        viewDelegate.setData(terminal, isImage, voiceId, path);
        // flatMap does not cancel a publish that is still running, so a second tap before the
        // first answer starts a second upload.
        disposable = viewDelegate.onPublish().flatMap(new Function<Object, ObservableSource<BasicResult>>() {
            @Override
            public ObservableSource<BasicResult> apply(Object checked) throws Exception {
                showProgress();
                return model.publish(viewDelegate.getText(), checked);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideProgress();
                viewDelegate.onNetworkError(OPERATION_PUBLISH);
            }
        }).retry().subscribe(new Consumer<BasicResult>() {
            @Override
            public void accept(BasicResult result) throws Exception {
                hideProgress();
                // Also covers upload failures, because the model returns a failed upload result
                // unchanged.
                if (result.code != 0) {
                    viewDelegate.onServerError(OPERATION_PUBLISH, result.code);
                    return;
                }
                RxBus.getInstance().post(Event.REFRESH_LIST);
                // CLEAR_TOP together with SINGLE_TOP brings an existing GrowUpActivity forward and
                // drops the screens above it, instead of stacking a new one.
                GrowUpActivity_.intent(GrowUpPublishActivity.this).terminal(terminal)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops tap handling and keeps late results from reaching the destroyed screen.
        // The null check covers a screen destroyed before afterViews ran.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
