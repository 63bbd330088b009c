/*
 * Creates MapModelImp objects through getInstance_, a new one per call, and keeps the given
 * Context; init_ has nothing to set, so rebind only replaces the stored context.
 */
package com.obdevex.kids.ui.map;

import android.content.Context;

public final class MapModelImp_
        extends MapModelImp {

    private Context context_;

    private MapModelImp_(Context context) {
        context_ = context;
        init_();
    }

    public static MapModelImp_ getInstance_(Context context) {
        return new MapModelImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {

    }

}
