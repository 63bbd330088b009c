/*
 * Subclass of AlarmModelImp that holds a Context; getInstance_ creates a new instance on each
 * call, rebind swaps the Context, and init_ does nothing.
 */
package com.obdevex.kids.ui.alarm;

import android.content.Context;

public final class AlarmModelImp_
        extends AlarmModelImp {

    private Context context_;

    private AlarmModelImp_(Context context) {
        context_ = context;
        init_();
    }

    public static AlarmModelImp_ getInstance_(Context context) {
        return new AlarmModelImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {

    }

}
