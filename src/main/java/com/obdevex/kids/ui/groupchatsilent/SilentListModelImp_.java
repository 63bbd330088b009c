/*
 * Subclass of SilentListModelImp holding a Context. Each getInstance_ call builds a new instance,
 * and rebind swaps the Context and reruns the empty init_.
 */
package com.obdevex.kids.ui.groupchatsilent;

import android.content.Context;

public final class SilentListModelImp_
    extends SilentListModelImp
{

    private Context context_;

    private SilentListModelImp_(Context context) {
        context_ = context;
        init_();
    }

    public static SilentListModelImp_ getInstance_(Context context) {
        return new SilentListModelImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
