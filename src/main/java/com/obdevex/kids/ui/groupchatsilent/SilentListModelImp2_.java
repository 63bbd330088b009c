/*
 * Subclass of SilentListModelImp2 that stores a Context. getInstance_ returns a new instance on
 * every call, and rebind replaces the stored Context and runs the empty init_ again.
 */
package com.obdevex.kids.ui.groupchatsilent;

import android.content.Context;

public final class SilentListModelImp2_
    extends SilentListModelImp2
{

    private Context context_;

    private SilentListModelImp2_(Context context) {
        context_ = context;
        init_();
    }

    public static SilentListModelImp2_ getInstance_(Context context) {
        return new SilentListModelImp2_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
