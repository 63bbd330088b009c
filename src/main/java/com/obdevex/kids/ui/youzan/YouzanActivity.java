/*
 * The YouzanBrowser is looked up once in onCreate and kept in view_hybrid, which onBackPressed
 * then reads for its page history.
 */
package com.obdevex.kids.ui.youzan;

import android.os.Bundle;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.youzan.androidsdk.basic.YouzanBrowser;

/**
 * 商城里点开的链接：在有赞浏览器里打开 intent 的 "url"，返回键先在页面里后退。
 */
public class YouzanActivity extends BaseActivity {
    private YouzanBrowser view_hybrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan);
        view_hybrid = (YouzanBrowser) findViewById(R.id.view_hybrid);
        // Without a "url" extra, getStringExtra returns null, and that null is what reaches
        // loadUrl.
        view_hybrid.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (view_hybrid.canGoBack()) {
            view_hybrid.goBack();
            // Returning here skips super.onBackPressed, so the activity stays open while the page
            // still has history.
            return;
        }
        super.onBackPressed();
    }
}
