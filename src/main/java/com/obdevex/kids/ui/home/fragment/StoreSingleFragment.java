/*
 * Shows a shop home page in an embedded YouzanBrowser and, at the same time, logs the current user
 * into the shop so the browser session can be synced. onViewCreated loads the page, sends later
 * link clicks to YouzanActivity, and starts LoginThread on a new thread. LoginThread reports back
 * only through the fragment's handler: message 10 carries a YouzanToken built from the response
 * data, and message 20 signals failure. handleMessage then syncs the token into the browser or
 * shows a failure toast.
 */
package com.obdevex.kids.ui.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.BaseFragment;
import com.obdevex.kids.base.IHandler;
import com.obdevex.kids.base.StaticHandler;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.ui.home.HomeModel;
import com.obdevex.kids.ui.home.HomeViewDelegate;
import com.obdevex.kids.ui.youzan.YouzanActivity;
import com.obdevex.kids.utils.AppDefault;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class StoreSingleFragment extends BaseFragment implements IHandler{
    private HomeViewDelegate viewDelegate;
    private HomeModel model;
    private YouzanBrowser view_hybrid;
    private Handler handler = new StaticHandler(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts assume the host is a BaseActivity whose view delegate and model are the home
        // types; any other host throws ClassCastException here.
        BaseActivity activity = (BaseActivity) context;
        viewDelegate = (HomeViewDelegate) activity.getViewDelegate();
        model = (HomeModel) activity.getModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_single, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view_hybrid = (YouzanBrowser) view.findViewById(R.id.view_hybrid);
        view_hybrid.loadUrl("https://h5.youzan.com/v2/showcase/homepage?alias=p298iqs8");
        view_hybrid.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // While the browser has no URL yet, returning false lets the WebView load the
                // navigation itself. After that, each link opens a new YouzanActivity with the
                // target URL in the "url" extra, and this browser stays on its current page.
                if ( view_hybrid.getUrl() == null ) return false;
                Intent intent = new Intent();
                intent.setClass(getActivity(), YouzanActivity.class);
                intent.putExtra("url",request.getUrl().toString());
                startActivity(intent);
                return true;
            }
        });

        // The login runs off the main thread because OkHttp's execute() blocks.
        new Thread(new LoginThread(handler)).start();
    }

    /**
     * It is a static nested class that holds only the Handler, so it keeps no direct reference to
     * the fragment.
     */
    static class LoginThread implements Runnable {

        private Handler handler;

        public LoginThread(Handler handler){
            this.handler = handler;
        }

        @Override
        public void run() {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            AppDefault appDefault = new AppDefault();
            FormBody requestBody = new FormBody.Builder()
                    .add("client_id", "YOUR_CLIENT_ID")
                    .add("client_secret", "YOUR_CLIENT_SECRET")
                    .add("open_user_id", appDefault.getUserid())
                    .build();

            Request request = new Request.Builder()
                    .url(ServerConfig.url("https://uic.youzan.com/sso/open/login"))
                    .post(requestBody)
                    .build();

            Call call = mOkHttpClient.newCall(request);
            try {
                // execute() and string() block until the whole body is read. A network error, a
                // non-JSON body or a missing "msg" or "data" key throws and lands in the catch,
                // which falls through to message 20.
                JSONObject response = new JSONObject(call.execute().body().string());
                // Success requires "msg" to equal one exact server string. Any other text,
                // including an empty one, counts as failure.
                if(!TextUtils.isEmpty(response.getString("msg")) && response.getString("msg").equals("登录成功")){

                        JSONObject data = new JSONObject(response.getString("data"));

                        data.put("access_token", data.getString("access_token"));

                        data.put("cookie_key", data.getString("cookie_key"));

                        data.put("cookie_value",  data.getString("cookie_value"));

                        Message msg = Message.obtain();
                        msg.what = 10;
                        msg.obj = new YouzanToken(data);
                        handler.sendMessage(msg);
                    // Returning here skips the failure message below, so each run sends exactly
                    // one message, either 10 or 20.
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            handler.sendEmptyMessage(20);
        }
    }


    /**
     * Home asks the store tab first: back goes back in the shop while it can.
     */
    public boolean onBackPressed() {
        if (view_hybrid != null && view_hybrid.canGoBack()) {
            view_hybrid.goBack();
            return true;
        }
        return false;
    }

    @Override
    public int getTabImageId() {
        return R.drawable.tab_store;
    }

    @Override
    public int getTabTextId() {
        return R.string.store;
    }

    @Override
    public void handleMessage(Message msg) {
        // These codes must match those sent by LoginThread; any other code is ignored.
        switch (msg.what){
            case 10:
                YouzanToken youzanToken = (YouzanToken) msg.obj;
                view_hybrid.sync(youzanToken);
                break;
            case 20:
                Toast.makeText(getActivity(),"登录失败,请稍后重试",Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
