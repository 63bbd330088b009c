/*
 * Wraps SilentModelImp2 with a context that can be swapped, and the activity uses it when mode is
 * 1.
 */
package com.obdevex.kids.ui.silent;

import android.content.Context;

public final class SilentModelImp2_
    extends SilentModelImp2
{

    private Context context_;

    private SilentModelImp2_(Context context) {
        context_ = context;
        init_();
    }

    public static SilentModelImp2_ getInstance_(Context context) {
        // Each call builds a fresh instance, so no state is shared between screens.
        return new SilentModelImp2_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
