/*
 * Wraps PhoneBookModelImp with a Context that getInstance_ sets and rebind replaces. init_ is
 * empty, so creating or rebinding changes nothing except context_.
 */
package com.obdevex.kids.ui.phonebook;

import android.content.Context;

public final class PhoneBookModelImp_
    extends PhoneBookModelImp
{

    private Context context_;

    private PhoneBookModelImp_(Context context) {
        context_ = context;
        init_();
    }

    public static PhoneBookModelImp_ getInstance_(Context context) {
        return new PhoneBookModelImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
