/*
 * Subclass that holds a Context: each getInstance_ call creates a new instance, rebind swaps the
 * context, and init_ runs after both but does nothing.
 */
package com.obdevex.kids.ui.singlechat;

import android.content.Context;

public final class SingleChatModelImp_ extends SingleChatModelImp {
    private Context context_;

    private SingleChatModelImp_(Context context) {
        context_ = context;
        init_();
    }

    public static SingleChatModelImp_ getInstance_(Context context) {
        return new SingleChatModelImp_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
