/*
 * Reacts to each welfare broadcast. It closes any open welfare popup and then shows one for the
 * intent's data, unless stored "isread" is "1". initWelfare registers it and onDestroy unregisters
 * it.
 */
package com.obdevex.kids.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obdevex.kids.ui.welfare.WelFareData;

class WelfareReceiver extends BroadcastReceiver {
    private final HomeViewDelegateImp delegate;

    WelfareReceiver(HomeViewDelegateImp delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The WelFareData is passed straight to showWelfarePop.
        WelFareData data = (WelFareData) intent.getSerializableExtra("data");

        if (delegate.welfarePop != null && delegate.welfarePop.isShowing()) {
            delegate.welfarePop.dismiss();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("welfare_data", Context.MODE_PRIVATE);

        if (!sharedPreferences.getString("isread", "").equals("1"))
            delegate.showWelfarePop(data);
    }
}
