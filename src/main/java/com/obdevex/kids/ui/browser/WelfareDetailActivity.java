/*
 * Shows a welfare detail web page with user credentials appended to its address. It can also offer
 * sharing and payments started from the page. afterViews must run first: it parses share data from
 * url when the URL contains "fxurl", marks welfare data as read in preferences, and configures the
 * WebView. It then loads the URL, registers on the EventBus and installs the "android" JavaScript
 * bridge. Payments follow the same flow as the other browser screen: a page call stores its
 * arguments, alipay or wxpay runs, and paySuccess loads paySuccessUrl. Leaving by the title button
 * or the back key reopens WelfareActivity_ when the jump_back extra is "1".
 */
package com.obdevex.kids.ui.browser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obdevex.kids.R;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.ThemedActivity;
import com.obdevex.kids.logic.PayUtil;
import com.obdevex.kids.logic.ShareService;
import com.obdevex.kids.ui.welfare.WelfareActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.PlatformUtil;
import com.obdevex.kids.view.PayPopupWindow;
import com.obdevex.kids.view.Title;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 福利功能详情页面
 */

public class WelfareDetailActivity extends ThemedActivity {

    ProgressBar progressBar;

    Title title;

    WebView webView;
    String titleText;

    String url;

    String shareTitle;

    String shareDescInfo;

    String shareUrl;
    String shareImageUrl;

    String taskId;

    String publicpwd_;
    String terminalid_;
    String productpayid_;
    String playtype_;
    private CompositeDisposable compositeDisposable;
    private PayPopupWindow popupWindow;
    String paySuccessUrl;
    /**
     * Holds the latest title reported by the page.
     */
    public String webviewTitle;
    private ShareService shareService;
    /**
     * The address actually loaded: url plus the userid and userkey query.
     */
    public String welfaredetailUrl;

    void afterViews() {
        title.setTitle(titleText);
        title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent must carry a non-null jump_back extra because equals is called on it.
                // Only "1" reopens the welfare list, and the activity finishes in either case.
                if (getIntent().getStringExtra("jump_back").equals("1")) {
                    Intent intent = new Intent(WelfareDetailActivity.this, WelfareActivity_.class);
                    intent.putExtra("url", ServerConfig.url("http://welfare.example/html/welfare.html"));
                    intent.putExtra("title", getResources().getString(R.string.welfare));
                    startActivity(intent);
                }
                finish();
            }
        });
        if (url.contains("fxurl")) {
            title.setRightButton(R.drawable.icon_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
            String[] params = url.replace("?isShare=true?", "").split("&");
            for (int i = 0; i < params.length; i++) {
                // Keys match by substring anywhere in a piece, and a later match overwrites an
                // earlier one. split("=")[1] keeps only the text between the first and second "=",
                // so a value that itself contains "=" is cut short.
                if (params[i].contains("imgurl")) {
                    shareImageUrl = params[i].split("=")[1];
                }
                if (params[i].contains("title")) {
                    shareTitle = params[i].split("=")[1];
                }
                if (params[i].contains("descinfo")) {
                    shareDescInfo = params[i].split("=")[1];
                }
                if (params[i].contains("fxurl")) {
                    shareUrl = params[i].split("=")[1];
                }
            }
            try {
                // Undoes percent-encoding (and "+" as space) in the title and description only.
                // The image and share URLs are used as parsed.
                shareTitle = URLDecoder.decode(shareTitle, "UTF-8");
                shareDescInfo = URLDecoder.decode(shareDescInfo, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Sets isread to "1" on every open; commit writes synchronously before the page setup
        // continues.
        SharedPreferences.Editor editor = getSharedPreferences(
                "welfare_data", MODE_PRIVATE).edit();
        editor.putString("isread", "1");
        editor.commit();
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setBlockNetworkImage(false);

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        Logger.i("shareTitle = " + shareTitle);
        Logger.i("shareDesc = " + shareDescInfo);
        AppDefault appDefault = new AppDefault();
        welfaredetailUrl = url + "?userid=" + appDefault.getUserid() + "&userkey=" + appDefault.getUserkey();
        // Logs url as passed in, not the welfaredetailUrl actually loaded.
        Logger.i("welfare_url=" + url);
        webView.loadUrl(welfaredetailUrl);

        // Replaces the client set above. Its only override defers to super, so it adds no
        // behaviour of its own.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows only while loading is partial, for example visible at 45; a value
                // of 100 hides it.
                if (newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                webviewTitle = pageTitle;
                title.setTitle(pageTitle);
            }

        });

        EventBus.getDefault().register(this);
        compositeDisposable = new CompositeDisposable();
        // The bridge is added after loadUrl, and compositeDisposable exists before either payment
        // path can add to it.
        webView.addJavascriptInterface(new PayJavascriptInterface(), "android");
        shareService = new ShareService();

    }

    /**
     * Bridge object the loaded page calls as android.payment(...).
     */
    public class PayJavascriptInterface {
        @JavascriptInterface
        public void payment(String publicpwd_, String terminalid_, String productpayid_, String playtype_, String msg, String paySuccessUrl) {
            // Kept in fields so that paySuccess can later load the paySuccessUrl from the most
            // recent call.
            WelfareDetailActivity.this.publicpwd_ = publicpwd_;
            WelfareDetailActivity.this.terminalid_ = terminalid_;
            WelfareDetailActivity.this.productpayid_ = productpayid_;
            WelfareDetailActivity.this.playtype_ = playtype_;
            WelfareDetailActivity.this.paySuccessUrl = paySuccessUrl;
            Logger.i("paySuccessUrl=" + WelfareDetailActivity.this.paySuccessUrl);
            // Only the exact string "0" selects alipay, and any other value goes to wxpay.
            // playtype_ must be non-null because equals is called on it.
            if (playtype_.equals("0")) { //支付宝支付
                alipay(terminalid_, productpayid_, publicpwd_);
            } else {
                wxpay(terminalid_, productpayid_, publicpwd_);
            }
        }
    }

    /**
     * On success the page switches to paySuccessUrl; on error a "payment failed" toast is shown
     * and the page stays.
     */
    public void alipay(String terminalid_, String productpayid_, String publicpwd_) {
        AppDefault appDefault = new AppDefault();
        PayUtil.alipay(WelfareDetailActivity.this, appDefault.getUserkey(), appDefault.getUserid(), terminalid_, productpayid_, publicpwd_).subscribe(new SingleObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(String msg) {
                paySuccess();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(WelfareDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reachable only from the share button, which afterViews installs only when url contains
     * "fxurl".
     */
    void share() {
        Logger.i("shareUrl=" + shareUrl);
        UMWeb web;
        if (!shareUrl.contains("?isShare=true")) {
            web = new UMWeb(shareUrl + "?isShare=true");
        } else {
            web = new UMWeb(shareUrl);
        }
        web.setTitle(shareTitle);//标题
        web.setThumb(new UMImage(this, shareImageUrl));  //缩略图
        web.setDescription(shareDescInfo);//描述
        shareService.showCustomDialog(WelfareDetailActivity.this, web, true);
    }


    private void wxpay(String terminalid_, String productpayid_, String publicpwd_) {
        // Stops with a toast when the package com.tencent.mm is not installed, and then no request
        // is made.
        if (!PlatformUtil.isAvilible(this, "com.tencent.mm")) {
            Toast.makeText(this, "未安装微信！", Toast.LENGTH_SHORT).show();
            return;
        }
        AppDefault appDefault = new AppDefault();
        PayUtil.wxpay(WelfareDetailActivity.this, appDefault.getUserkey(), appDefault.getUserid(), terminalid_, productpayid_, publicpwd_).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(String msg) {
                // Success here only logs the result. The switch to the success page for this path
                // comes from a PAY_SUCCESS event.
                Logger.i(msg);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Runs on the main thread for each posted Event. Only PAY_SUCCESS and PAY_ERROR act; other
     * values fall through the switch unhandled.
     */
    public void onEventMainThread(Event event) {
        switch (event) {
            case PAY_SUCCESS:
                paySuccess();
                break;
            case PAY_ERROR:
                Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void paySuccess() {
        title.setTitle("支付成功");
        webView.loadUrl(paySuccessUrl);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (getIntent().getStringExtra("jump_back").equals("1")) {
                    Intent intent = new Intent(WelfareDetailActivity.this, WelfareActivity_.class);
                    intent.putExtra("url", ServerConfig.url("http://welfare.example/html/welfare.html"));
                    intent.putExtra("title", getResources().getString(R.string.welfare));
                    startActivity(intent);
                }
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
