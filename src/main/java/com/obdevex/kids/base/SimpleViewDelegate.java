package com.obdevex.kids.base;

import android.content.Intent;

/**
 * Base of the screens' view delegates: every hook does nothing unless overridden. A delegate that
 * does not override onBackPressed leaves the back key to the activity.
 */
public abstract class SimpleViewDelegate implements ViewDelegate {

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNetworkError(int operation) {
    }

    @Override
    public void onServerError(int operation, int code) {
    }
}
