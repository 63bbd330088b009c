/*
 * An empty subclass; all of its behavior is inherited from WXCallbackActivity.
 */
package com.selravan.kids.jml.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
