/*
 * Wraps SilentModelImp with a context that can be swapped, and builds a new instance per
 * getInstance_ call.
 */
package com.obdevex.kids.ui.silent;

import android.content.Context;

public final class SilentModelImp_
    extends SilentModelImp
{

    private Context context_;

    private SilentModelImp_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * A fresh instance per call, so each caller gets its own user key and id snapshot.
     */
    public static SilentModelImp_ getInstance_(Context context) {
        return new SilentModelImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
