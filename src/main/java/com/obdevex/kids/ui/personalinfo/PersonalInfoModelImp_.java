/*
 * Adds a stored Context to PersonalInfoModelImp; getInstance_ returns a new instance on each call,
 * and rebind only swaps the context, because init_ sets nothing.
 */
package com.obdevex.kids.ui.personalinfo;

import android.content.Context;

public final class PersonalInfoModelImp_
        extends PersonalInfoModelImp {

    private Context context_;

    private PersonalInfoModelImp_(Context context) {
        context_ = context;
        init_();
    }

    public static PersonalInfoModelImp_ getInstance_(Context context) {
        return new PersonalInfoModelImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {

    }

}
