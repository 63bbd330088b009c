/*
 * Records the Context it was created or rebound with; since init_ is empty, rebind only swaps that
 * stored Context.
 */
package com.obdevex.kids.ui.alarm;

import android.content.Context;

public final class AlarmListModelImp_
        extends AlarmListModelImp {

    private Context context_;

    /**
     * Private, so instances come only from getInstance_.
     */
    private AlarmListModelImp_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call builds a new instance; nothing is cached or shared.
     */
    public static AlarmListModelImp_ getInstance_(Context context) {
        return new AlarmListModelImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {

    }

}
