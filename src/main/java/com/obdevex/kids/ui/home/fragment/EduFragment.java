/*
 * Shows a web page in the tab using the SDK WebView with JavaScript on, plus a progress bar that
 * tracks loading. The start URL carries a deviceid parameter built from an MD5 value and the user
 * id. Every link the page navigates to opens in BrowserActivity_ instead of in this view.
 * onBackPressed lets the host step back through the WebView history first.
 */
package com.obdevex.kids.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obdevex.kids.R;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.base.BaseFragment;
import com.obdevex.kids.ui.browser.BrowserActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.qq.e.comm.util.Md5Util;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class EduFragment extends BaseFragment {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edu, container, false);
    }

    /**
     * Views are looked up here, once onCreateView has inflated the layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = (WebView) view.findViewById(R.id.webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows partial progress and hides at 100, so the next page load shows it
                // again.
                if (newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Intent intent = new Intent(getActivity(), BrowserActivity_.class);
                intent.putExtra("url", url);
                intent.putExtra("title", getString(R.string.care));
                startActivity(intent);
                return true;
            }
        });
        // deviceid is the value Md5Util returns for a fixed string, with the current user id
        // appended. It is sent as a query parameter on the address, which ServerConfig.url
        // processes before loading.
        String deviceidMd5 = Md5Util.encode("示例科技");
        String deviceid = deviceidMd5 + new AppDefault().getUserid();
        String url = ServerConfig.url("http://businessapp.example/eqchtml/GrowupHtml/love_study_jml.html?deviceid="+deviceid);
        webView.loadUrl(url);
    }

    /**
     * Returns true if it used the back press to go to the previous page, and false when there is
     * no history, leaving the press to the caller.
     */
    public boolean onBackPressed() {//返回键点击事件
        if (webView.canGoBack()) {
            webView.goBack();//返回上一页面
            return true;
        }
        return false;
    }


    @Override
    public int getTabImageId() {
        return R.drawable.tab_ad;
    }

    @Override
    public int getTabTextId() {
        return R.string.care;
    }
}
