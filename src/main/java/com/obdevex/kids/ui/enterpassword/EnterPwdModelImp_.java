/*
 * getInstance_ returns a new model on every call and stores the context; init_ is empty, so rebind
 * only replaces that stored context.
 */
package com.obdevex.kids.ui.enterpassword;

import android.content.Context;

public final class EnterPwdModelImp_
    extends EnterPwdModelImp
{

    private Context context_;

    private EnterPwdModelImp_(Context context) {
        context_ = context;
        init_();
    }

    public static EnterPwdModelImp_ getInstance_(Context context) {
        return new EnterPwdModelImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
