package com.obdevex.kids.base;

import android.content.Intent;

/**
 * The view side of a screen: its layout and the views found in it. BaseActivity sets the layout
 * and passes on the lifecycle.
 */
public interface ViewDelegate {
    int getLayoutId();

    void onStart();

    void onResume();

    void onStop();

    void onDestroy();

    void onBackPressed();

    /**
     * Passed on by the screens that start activities for a result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * A request of the given operation failed to reach the server.
     */
    void onNetworkError(int operation);

    /**
     * The server answered the given operation with a non-zero code.
     */
    void onServerError(int operation, int code);
}
