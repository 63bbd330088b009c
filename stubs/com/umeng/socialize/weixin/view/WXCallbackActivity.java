// Stands in for Umeng social's WXCallbackActivity (Umeng social sign-in and share SDK, plain
// stand-in): the activity WeChat would call back into. With no WeChat to answer, it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
