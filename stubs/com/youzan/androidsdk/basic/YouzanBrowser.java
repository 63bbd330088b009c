// Stands in for Youzan's YouzanBrowser (Youzan store SDK, plain stand-in; a store with sign-in is not
// rebuilt): a plain WebView showing the shop page it is given, at the host the server setting points
// at (the stand-in shop speaks plain HTTP there); sync sets the sign-in cookie for the page's site and
// loads the page again.
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.obdevex.kids.network.ServerConfig;
import com.youzan.androidsdk.YouzanToken;

public class YouzanBrowser extends WebView {
    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(ServerConfig.url(url));
    }

    public void sync(YouzanToken token) {
        String url = getUrl();
        if (url == null) return;
        CookieManager.getInstance().setCookie(Uri.parse(url).getScheme() + "://" + Uri.parse(url).getHost(),
                token.getCookieKey() + "=" + token.getCookieValue());
        reload();
    }
}
