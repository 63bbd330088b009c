/*
 * Hosts a web page in an X5 WebView and lets that page start a payment through a JavaScript bridge
 * registered under the name "android". afterViews must run first: it configures the view, loads
 * url, registers this activity on the EventBus and creates the disposable container that both
 * payment paths add to. A page call to payment stores its arguments in fields and routes to alipay
 * or wxpay. Both paths end in paySuccess, which loads the page's paySuccessUrl. The alipay path
 * gets there from its own observer, and the wxpay path from a PAY_SUCCESS event delivered to
 * onEventMainThread.
 */
package com.obdevex.kids.ui.browser;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obdevex.kids.R;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.ThemedActivity;
import com.obdevex.kids.logic.PayUtil;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.PlatformUtil;
import com.obdevex.kids.view.PayPopupWindow;
import com.obdevex.kids.view.Title;
import com.igexin.sdk.PushManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BrowserActivity extends ThemedActivity {

    ProgressBar progressBar;

    Title title;

    WebView webView;
    String titleText;

    String url;

    String shareTitle;

    String shareDescInfo;

    String shareUrl;
    String shareImageUrl;

    String messageId;

    String taskId;
    boolean feedback = false;

    String publicpwd_;
    String terminalid_;
    String productpayid_;
    String playtype_;
    private CompositeDisposable compositeDisposable;
    private PayPopupWindow popupWindow;
    String paySuccessUrl;

    /**
     * Must run before any page can reach the bridge, because compositeDisposable is created here
     * and the payment observers add to it.
     */
    void afterViews() {
        title.setTitle(titleText);
        title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
        // This client is replaced by the one set further down, so only the later client takes
        // effect.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // Downloads are not saved by the WebView; the download URL is handed to an ACTION_VIEW
        // intent so another app handles it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded into this same view, and returning true stops the
                // WebView's own handling of it.
                webView.loadUrl(url);
                return true;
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
                // The page's own title replaces the titleText shown by afterViews.
                title.setTitle(pageTitle);
            }
        });

        // The first report's result decides whether the second one is sent. It runs even when
        // taskId or messageId is null, while the second report needs both to be non-null and the
        // first to have succeeded.
        if (!feedback) {
            feedback = PushManager.getInstance().sendFeedbackMessage(this,
                    taskId, messageId, 90101);
        }
        if (taskId != null && messageId != null) {
            if (feedback) { //发送成功
                PushManager.getInstance().sendFeedbackMessage(this, taskId, messageId, 90102);
            }
        }
        // This registration is paired with unregister in onDestroy; onEventMainThread receives the
        // posted Event values.
        EventBus.getDefault().register(this);
        compositeDisposable = new CompositeDisposable();
        webView.addJavascriptInterface(new PayJavascriptInterface(), "android");
    }

    /**
     * Bridge object the loaded page calls as android.payment(...).
     */
    public class PayJavascriptInterface {

        @JavascriptInterface
        public void payment(String publicpwd_, String terminalid_, String productpayid_, String playtype_, String msg, String paySuccessUrl) {
            // Kept in fields so that paySuccess can later load the paySuccessUrl from the most
            // recent call.
            BrowserActivity.this.publicpwd_ = publicpwd_;
            BrowserActivity.this.terminalid_ = terminalid_;
            BrowserActivity.this.productpayid_ = productpayid_;
            BrowserActivity.this.playtype_ = playtype_;
            BrowserActivity.this.paySuccessUrl = paySuccessUrl;
            Logger.i("paySuccessUrl=" + BrowserActivity.this.paySuccessUrl);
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
     * Uses the user key and id from AppDefault. On success the page switches to paySuccessUrl; on
     * error a "payment failed" toast is shown and the page stays.
     */
    public void alipay(String terminalid_, String productpayid_, String publicpwd_) {
        AppDefault appDefault = new AppDefault();
        PayUtil.alipay(BrowserActivity.this, appDefault.getUserkey(), appDefault.getUserid(), terminalid_, productpayid_, publicpwd_).subscribe(new SingleObserver<String>() {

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
                Toast.makeText(BrowserActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops with a toast when the package com.tencent.mm is not installed, and then no request is
     * made.
     */
    private void wxpay(String terminalid_, String productpayid_, String publicpwd_) {
        if (!PlatformUtil.isAvilible(this, "com.tencent.mm")) {
            Toast.makeText(this, "未安装微信！", Toast.LENGTH_SHORT).show();
            return;
        }
        AppDefault appDefault = new AppDefault();
        PayUtil.wxpay(BrowserActivity.this, appDefault.getUserkey(), appDefault.getUserid(), terminalid_, productpayid_, publicpwd_).subscribe(new SingleObserver<String>() {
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
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
