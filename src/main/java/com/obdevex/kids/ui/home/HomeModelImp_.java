/*
 * Ties a HomeModelImp to a Context; each getInstance_ call builds a new instance.
 */
package com.obdevex.kids.ui.home;

import android.content.Context;

public final class HomeModelImp_
    extends HomeModelImp
{

    private Context context_;

    private HomeModelImp_(Context context) {
        context_ = context;
        init_();
    }

    public static HomeModelImp_ getInstance_(Context context) {
        return new HomeModelImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Copies the held Context into the field HomeModelImp reads, so rebind updates both.
     */
    private void init_() {
        this.context = context_;
    }

}
