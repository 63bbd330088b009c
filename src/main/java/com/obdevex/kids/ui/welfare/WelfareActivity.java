/*
 * Shows a titled WebView, with JavaScript on, that loads the extra url after passing it through
 * ServerConfig.url. Any link the page tries to open is handed to WelfareDetailActivity_ instead.
 * Back walks the WebView's history before closing the screen.
 */
package com.obdevex.kids.ui.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.ui.browser.WelfareDetailActivity_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 福利页面：标题和福利网页（extra url、title）。
 */
@EActivity
public class WelfareActivity extends BaseActivity {
    @Extra
    String url;
    @Extra
    String title;

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself. The detail screen
                // receives the link, jump_back "0" and the detail title.
                startActivity(new Intent(WelfareActivity.this, WelfareDetailActivity_.class).putExtra("url", url)
                        .putExtra("jump_back", "0").putExtra("title", getString(R.string.welfare_detail)));
                return true;
            }
        });
        webView.loadUrl(ServerConfig.url(url));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited in the WebView. Only when there is no history
        // does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
