/*
 * Handles taps on the welfare entrance icon. When the dot is showing, it opens the detail page for
 * the stored "htmlurl" and clears the dot, both in the view and in the stored "show_dot".
 * Otherwise it opens the general welfare page. It reads the delegate's context and view_dot
 * directly, so it must only be used while the delegate is alive.
 */
package com.obdevex.kids.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.ui.browser.WelfareDetailActivity_;
import com.obdevex.kids.ui.welfare.WelfareActivity_;

class WelfareEntranceClickListener implements View.OnClickListener {
    private final HomeViewDelegateImp delegate;

    WelfareEntranceClickListener(HomeViewDelegateImp delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        // isShown is true only when the dot and all its ancestors are visible, so a hidden icon or
        // a view that is not attached counts as no dot.
        if (delegate.view_dot.isShown()) {
            SharedPreferences sharedPreferences = delegate.context.getSharedPreferences("welfare_data", Context.MODE_PRIVATE);
            String htmlurl = sharedPreferences.getString("htmlurl", "");

            Intent intent = new Intent(delegate.context, WelfareDetailActivity_.class);
            intent.putExtra("url", htmlurl);
            intent.putExtra("jump_back", "1");
            intent.putExtra("title", delegate.context.getResources().getString(R.string.welfare_detail));
            delegate.context.startActivity(intent);
            delegate.view_dot.setVisibility(View.GONE);
            delegate.setDotShow("0");
        } else {
            Intent intent = new Intent(delegate.context, WelfareActivity_.class);
            intent.putExtra("url", ServerConfig.url("http://businessapp.example/eqchtml/GrowupHtml/welfare.html"));
            intent.putExtra("title", delegate.context.getResources().getString(R.string.welfare));
            delegate.context.startActivity(intent);
        }
    }
}
