/*
 * Drives a two-step screen. The scanner view shows until it reads a code, which is kept in code
 * and swaps the screen to the child form. ok_btn checks the form and builds AddTerminalParams from
 * the code, the stored user key and id, and the form fields. It then sends the request over the
 * app's socket client. The progress shown before the request is hidden on both a reply and an
 * error.
 */
package com.obdevex.kids.ui.scan;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.aigestudio.wheelpicker.widgets.WheelHeightPicker;
import com.aigestudio.wheelpicker.widgets.WheelWeightPicker;
import com.mylhyl.zxing.scanner.ScannerView;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.request.AddTerminalParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.utils.ThreadTransformer;
import com.obdevex.kids.view.Title;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Adds a watch by its code: the scanner gives the watch's imei (or cid), then the parent fills in
 * the child's details and addterminal binds the watch. On success home reloads its list and comes
 * back; a refused code leaves the screen open with the message.
 */
@EActivity(R.layout.activity_scan)
public class ScanActivity extends BaseActivity {
    @ViewById
    Title title;
    @ViewById
    ScannerView scanner_view;
    @ViewById
    View child_layout;
    @ViewById
    EditText name_et;
    @ViewById
    EditText relation_et;
    @ViewById
    EditText mobile_et;
    @ViewById
    RadioButton girl_rb;
    @ViewById
    WheelHeightPicker height_picker;
    @ViewById
    WheelWeightPicker weight_picker;

    /**
     * Null until the scanner reads something. onResume uses it to tell the two steps apart, and
     * ok_btn sends it as the request's code.
     */
    String code;

    @AfterViews
    void afterViews() {
        title.setTitle(R.string.scan_title);
        // The weight the child's profile starts at when it is not known.
        weight_picker.setSelectedWeight(35);
        title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scanner_view.setOnScannerCompletionListener(new ScannerView.OnScannerCompletionListener() {
            @Override
            public void onScannerCompletion(String text) {
                code = text;
                // Hides the scanner and shows the form.
                scanner_view.setVisibility(View.GONE);
                child_layout.setVisibility(View.VISIBLE);
                title.setTitle(R.string.add_watch);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner resumes only while nothing has been read, so returning to the form step does
        // not restart scanning.
        if (code == null) {
            scanner_view.onResume();
        }
    }

    @Click
    void ok_btn() {
        String name = name_et.getText().toString().trim();
        String relation = relation_et.getText().toString().trim();
        // Name and relation are required after trimming; mobile may be empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(relation)) {
            PromptUtil.toast(this, R.string.child_info_empty);
            return;
        }
        AppDefault appDefault = new AppDefault();
        AddTerminalParams params = new AddTerminalParams(code);
        params.userkey = appDefault.getUserkey();
        params.userid = appDefault.getUserid();
        params.terminalname = name;
        params.relation = relation;
        params.mobile = mobile_et.getText().toString().trim();
        // Gender is 2 when the girl button is checked and 1 otherwise.
        params.gender = girl_rb.isChecked() ? 2 : 1;
        params.height = height_picker.getCurrentHeight();
        params.weight = weight_picker.getCurrentWeight();
        showProgress();
        // hideProgress runs in both onNext and onError, so the indicator clears whatever the
        // outcome; onComplete does nothing.
        MyApplication.getInstance().getNetworkClient().socketRequest(BasicResult.class, params)
                .compose(new ThreadTransformer<BasicResult>())
                .subscribe(new Observer<BasicResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull BasicResult result) {
                        hideProgress();
                        // Code 0 means success: two EventBus events are posted before the screen
                        // finishes. Any other code keeps the filled-in form for another try.
                        if (result.code == 0) {
                            EventBus.getDefault().post(Event.REFRESH_TERMINAL_LIST);
                            EventBus.getDefault().post(Event.BACK_HOMEACTIVITY);
                            finish();
                        } else {
                            PromptUtil.toast(ScanActivity.this, R.string.add_watch_refused);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgress();
                        // A transport failure shows the network message and also keeps the form.
                        PromptUtil.toast(ScanActivity.this, R.string.network_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
