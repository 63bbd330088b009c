/*
 * Builds FeeActivityModelImp objects for a Context through getInstance_. The Context is held in
 * context_, rebind swaps it, and init_ has nothing to set up.
 */
package com.obdevex.kids.ui.fee;

import android.content.Context;

public final class FeeActivityModelImp_
        extends FeeActivityModelImp {

    private Context context_;

    private FeeActivityModelImp_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call builds a new instance; nothing is cached or shared.
     */
    public static FeeActivityModelImp_ getInstance_(Context context) {
        return new FeeActivityModelImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {

    }

}
