package com.obdevex.kids.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obdevex.kids.dialog.LoadingDialog;

/**
 * Base of the screens. A screen with a view delegate gets the delegate's layout set here and its
 * lifecycle passed on; screens without one (AndroidAnnotations screens, CropImageActivity_) set
 * their own layout.
 */
public class BaseActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;

    public ViewDelegate getViewDelegate() {
        return null;
    }

    public Model getModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDelegate viewDelegate = getViewDelegate();
        if (viewDelegate != null) {
            setContentView(viewDelegate.getLayoutId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ViewDelegate viewDelegate = getViewDelegate();
        if (viewDelegate != null) {
            viewDelegate.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewDelegate viewDelegate = getViewDelegate();
        if (viewDelegate != null) {
            viewDelegate.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ViewDelegate viewDelegate = getViewDelegate();
        if (viewDelegate != null) {
            viewDelegate.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
        ViewDelegate viewDelegate = getViewDelegate();
        if (viewDelegate != null) {
            viewDelegate.onDestroy();
        }
    }

    /**
     * A delegate that overrides onBackPressed decides itself (it finishes the activity when it
     * wants to close); otherwise the activity goes back as usual.
     */
    @Override
    public void onBackPressed() {
        ViewDelegate viewDelegate = getViewDelegate();
        if (viewDelegate != null && handlesBack(viewDelegate)) {
            viewDelegate.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private static boolean handlesBack(ViewDelegate viewDelegate) {
        try {
            return viewDelegate.getClass().getMethod("onBackPressed").getDeclaringClass() != SimpleViewDelegate.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public void showProgress() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
