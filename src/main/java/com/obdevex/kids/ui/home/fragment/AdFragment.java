/*
 * Shows a three-section tab where the header titles switch between a native channel pager, a study
 * web page and a game web page. onCreateView starts Jaltalor initialisation; its success callback
 * fetches the channel list on a background thread, fills the channel lists and posts message 0 so
 * the main thread can build the pager adapter. Link clicks in either web view, and title calls
 * from the game page's script, are stored in jumpUrl and jumpTitle and routed through handler
 * messages 200 and 300, which open browser activities. The handler is the hand-off point between
 * worker or script threads and the main thread.
 */
package com.obdevex.kids.ui.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.BaseFragment;
import com.obdevex.kids.base.IHandler;
import com.obdevex.kids.base.StaticHandler;
import com.obdevex.kids.ui.browser.BrowserActivity_;
import com.obdevex.kids.ui.browser.WelfareDetailActivity_;
import com.obdevex.kids.ui.jaltalor.CategoryPagerAdapter;
import com.obdevex.kids.ui.jaltalor.JaltalorData;
import com.obdevex.kids.ui.jaltalor.bean.ChannelBean;
import com.obdevex.kids.ui.home.HomeViewDelegate;
import com.obdevex.kids.ui.home.adapter.Channel;
import com.obdevex.kids.ui.home.adapter.ChannelGridViewAdapter;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.UserDefault;
import com.jaltalor.sdk.JaltalorServiceListener;
import com.jaltalor.sdk.openapi.JaltalorApi;
import com.jaltalor.sdk.openapi.JaltalorServiceConfig;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdFragment extends BaseFragment implements IHandler {
    private HomeViewDelegate viewDelegate;
    private RelativeLayout top_layout;
    private TextView title_news,title_study,title_game;
    private LinearLayout layout_news;
    private ImageView news_more;
    private WebView webView,webView_game;
    private ProgressBar progressBar;

    CategoryPagerAdapter mPagerAdapter;
    /**
     * One "name=code" entry per server channel, appended by the background fetch and then handed
     * to JaltalorData.
     */
    List<String> jaltalor_list=new ArrayList<String>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private boolean isDisplay;//标识当前fragment是否处于显示状态
    private boolean adExposured;
    private int loadingCount;
    private boolean firstVisible;//标识第一次执行可见切换
    private boolean webviewLoaded;
    /**
     * Pending navigation target. Both fields start as "" so the equals checks in handleMessage
     * never see null, and case 200 acts only once both are non-empty.
     */
    private String jumpUrl="",jumpTitle="";
    /**
     * Written by the background fetch; read on the main thread by getCategoryList only after
     * message 0 arrives.
     */
    private ChannelBean channelBean;
    //popupwindow
    private PopupWindow popupWindow;
    /**
     * Built with this fragment, which implements IHandler, so the messages below are delivered to
     * handleMessage.
     */
    Handler handler = new StaticHandler(this);

    /**
     * Selection state for the channel grid, one entry per tab position with only one marked
     * selected; tab and grid clicks both keep it in step.
     */
    List<Channel> channel_list=new ArrayList<>();
    /**
     * Exposed to the study page under the name "android"; openAds posts message 100 with the ad
     * number in arg1.
     */
    MyJavascriptInterface jsInterface = new MyJavascriptInterface();

    /**
     * Main-thread dispatcher. For example, a study-page click on a URL with neither "fxurl" nor
     * "title" sets the title to "育儿" and sends 200, which opens BrowserActivity_ and clears both
     * fields. A game-page click sets only jumpUrl, so 200 does nothing until changeTitle supplies
     * a title and sends 200 again.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 200:
                if(!jumpUrl.equals("")&&!jumpTitle.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BrowserActivity_.class);
                    intent.putExtra("url", jumpUrl);
                    intent.putExtra("title", jumpTitle);
                    getActivity().startActivity(intent);
                    ((BaseActivity)getActivity()).hideProgress();
                    // Cleared so a later 200 without fresh data cannot reopen the same page.
                    jumpUrl="";
                    jumpTitle="";
                }
                break;
            case 300:
                // Unlike case 200, this path leaves jumpUrl and jumpTitle unchanged.
                Intent intent = new Intent(getActivity(), WelfareDetailActivity_.class);
                intent.putExtra("url", jumpUrl);
                intent.putExtra("jump_back", "0");
                intent.putExtra("title", getResources().getString(R.string.welfare_detail));
                startActivity(intent);
                break;
            case 0:
                initAdapter();
                break;
        }
    }
    /**
     * The host context must be a BaseActivity whose delegate is a HomeViewDelegate, or these casts
     * throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewDelegate=(HomeViewDelegate)((BaseActivity)context).getViewDelegate();
    }

    @Override
    public void onDisplay() {
        isDisplay=true;
    }

    @Override
    public void onHide() {
        isDisplay=false;
    }

    /**
     * Returns true only when the visible web view actually stepped back in its history. The study
     * view is checked first, and the news section always yields false so the host can handle the
     * press itself.
     */
    public boolean onBackPressed() {
        boolean canGoBack=false;
        if (webView.isShown()) {
            if (webView.canGoBack()) {
                webView.goBack();
                canGoBack=true;
            } else {
                canGoBack=false;
            }
        } else {
            if (webView_game.isShown()){
                if (webView_game.canGoBack()) {
                    webView_game.goBack();
                    canGoBack=true;
                } else {
                    canGoBack=false;
                }
            }
        }
        return canGoBack;
    }

    @Override
    public int getTabImageId() {
        return R.drawable.tab_ad;
    }

    @Override
    public int getTabTextId() {
        return R.string.care;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * initVariable runs before this method returns, and message 0 is handled on the main thread
     * after it returns, so mViewPager is set before initAdapter uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_ad, container, false);
        initJaltalor();
        initView(view);
        initVariable(view);
        loadingCount=6;
        firstVisible=false;
        return view;
    }

    private void initView(View view) {
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        top_layout=view.findViewById(R.id.top_layout);
        news_more=(ImageView)view.findViewById(R.id.news_more);
        layout_news=view.findViewById(R.id.layout_news);
        webView=(WebView)view.findViewById(R.id.webView);
        webView_game=(WebView)view.findViewById(R.id.webView_game);
        title_news=view.findViewById(R.id.title_news);
        title_study=view.findViewById(R.id.title_study);
        title_game=view.findViewById(R.id.title_game);
        //上部导航条点击事件
        title_news.setSelected(true);
        title_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each title click paints its own title white and the other two in the unselected
                // colour, and leaves exactly one of the three containers visible.
                title_news.setTextColor(Color.WHITE);
                title_study.setTextColor(Color.parseColor("#B7E9E1"));
                title_game.setTextColor(Color.parseColor("#B7E9E1"));
                title_news.setSelected(true);
                title_study.setSelected(false);
                title_game.setSelected(false);
                layout_news.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                webView_game.setVisibility(View.GONE);
            }
        });
        title_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_news.setTextColor(Color.parseColor("#B7E9E1"));
                title_study.setTextColor(Color.WHITE);
                title_game.setTextColor(Color.parseColor("#B7E9E1"));
                title_news.setSelected(false);
                title_study.setSelected(true);
                title_game.setSelected(false);
                layout_news.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView_game.setVisibility(View.GONE);
            }
        });
        title_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_news.setTextColor(Color.parseColor("#B7E9E1"));
                title_study.setTextColor(Color.parseColor("#B7E9E1"));
                title_game.setTextColor(Color.WHITE);
                title_news.setSelected(false);
                title_study.setSelected(false);
                title_game.setSelected(true);
                layout_news.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                webView_game.setVisibility(View.VISIBLE);
            }
        });
        //其他频道点击事件
        news_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
        // 设置WebView属性，能够执行Javascript脚本
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // 设置开启DOM缓存，关闭的话H5自身的一些操作是无效的
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //设置怎么在屏幕上显示
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);//总是加载图像
        webView.setVerticalScrollBarEnabled(true);//滚动条一直有
        webView.setHorizontalScrollBarEnabled(true);//滚动条一直有
        webView.getSettings().setDomStorageEnabled(true);
        // Interim client; webViewClient replaces it further down.
        webView.setWebViewClient(new WebViewClient());
        //js接口
        webView.addJavascriptInterface(jsInterface, "android");
        //设置下载监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition,
                                        String mimetype, long contentLength) {
                // Downloads are not handled in the page; the URL is passed to the system as an
                // ACTION_VIEW intent.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        //初始化webview导航数据
        String deviceid="";
        // If reading the device id throws, for example because the phone permission is missing,
        // the stored user id is used in the query instead.
        try {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            deviceid=tm.getDeviceId();
        }catch (Exception e){
            e.printStackTrace();
            AppDefault app=new AppDefault();
            deviceid=app.getUserid();
        }
        // The study page is loaded before its URL-interception client is attached further down.
        String study_url = ServerConfig.url("http://business.example/eqchtml/GrowupHtml/love_study_jml.html?deviceid="+deviceid);
        webView.loadUrl(study_url);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs containing "fxurl" or "title" go to the welfare detail screen through 300,
                // and all others to the browser through 200. Returning true keeps the web view on
                // its current page.
                if (url.contains("fxurl")||url.contains("title")) {
                    jumpUrl = url;
                    handler.sendEmptyMessage(300);
                } else {
                    jumpUrl = url;
                    jumpTitle="育儿";
                    handler.sendEmptyMessage(200);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Both web views share one progress bar. It shows only while the reporting view is
                // on screen and still loading, and hides at 100 or when the view is hidden.
                if (view.isShown()&&newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }else{
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(webViewClient);



        // 设置WebView属性，能够执行Javascript脚本
        WebSettings webSettings_game = webView_game.getSettings();
        webSettings_game.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings_game.setLoadWithOverviewMode(true);
        webSettings_game.setSupportZoom(true);
        // 设置开启DOM缓存，关闭的话H5自身的一些操作是无效的
        webSettings_game.setDomStorageEnabled(true);
        webSettings_game.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置可以访问文件
        webSettings_game.setAllowFileAccess(true);
        //设置怎么在屏幕上显示
        webSettings_game.setUseWideViewPort(true);
        webSettings_game.setSupportMultipleWindows(true);
        webSettings_game.setBlockNetworkImage(false);//总是加载图像
        webView_game.setVerticalScrollBarEnabled(true);//滚动条一直有
        webView_game.setHorizontalScrollBarEnabled(true);//滚动条一直有
        webView_game.getSettings().setDomStorageEnabled(true);
        //初始化webview导航数据
        AppDefault appDefault=new AppDefault();
        // Login name, user id and user key are read from local storage and appended as query
        // parameters of the game URL.
        UserDefault userDefault= new UserDefault(appDefault.getUserid());
        String game_url = ServerConfig.url("https://business.example/eqchtml/GrowupHtml/game.html")+"?" +
                "username="+userDefault.getLoginUsername()
                +"&userid="+userDefault.getUserid()
                +"&userkey="+appDefault.getUserkey();
        webView_game.loadUrl(game_url);
        WebViewClient game_webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the URL is recorded here. The title comes later from the page through
                // changeTitle, so this first 200 leaves the pending jump in place.
                jumpUrl = url;
                handler.sendEmptyMessage(200);
                return true;
            }
        };
        webView_game.setWebViewClient(game_webViewClient);
        webView_game.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Same test as the study view: webView_game is the view passed in here.
                if (webView_game.isShown()&&newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }else{
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // Uses the same script name "android" as the study view but a different interface, so the
        // game page can call changeTitle.
        webView_game.addJavascriptInterface(new TitleJavascriptInterface(), "android");
    }

    /**
     * On success the returned uid is stored and the channel fetch starts. On error the failure is
     * only logged, so no adapter is ever built.
     */
    private void initJaltalor() {
        AppDefault appDefault=new AppDefault();
        JaltalorServiceConfig config = JaltalorServiceConfig.newBuilder()
                .setAppUid(appDefault.getUserid())
                .setJaltalorServiceListener(new JaltalorServiceListener() {
                    @Override
                    public void onSuccess(String webUrl, String uid, String extra) {
                        Logger.i("webUrl=" + webUrl);
                        JaltalorData.getInstance().setJaltalor_uid(uid);
                        // Runs on a new thread because the request below uses OkHttp's blocking
                        // execute.
                        new Thread(new getChannelList(uid)).start();
                    }
                    @Override
                    public void onError(String msg, int code) {
                        Logger.i("Jaltalor init onError "+" code=" + code + " msg=" + msg);
                    }
                })
                .setLocation("")
                .build();
        JaltalorApi.init(getActivity(), config);
    }
    /**
     * Links the tabs to the pager, and mirrors every tab selection into channel_list so the popup
     * grid highlights the current tab.
     */
    private void initVariable(View view) {
        mTabLayout = (TabLayout)view.findViewById(R.id.layout_category_title);
        mViewPager = (ViewPager)view.findViewById(R.id.vp_category_content);
        //TabLayout和ViewPager联动
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position=tab.getPosition();
                Logger.i(tab.getPosition());
                // Marks only the tapped position as selected. Indices line up because tabs and
                // channel_list are both built in server channel order.
                for (int i=0;i<channel_list.size();i++){
                    if (i==position){
                        channel_list.get(i).setSelected(true);
                    }else {
                        channel_list.get(i).setSelected(false);
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    /**
     * Blocking fetch: it resolves the channel list URL for the uid, downloads and parses it into
     * channelBean, builds both lists, publishes the codes and posts message 0. Any exception,
     * whether network, missing body or parse error, is only printed, and message 0 is then never
     * sent.
     */
    class getChannelList implements Runnable {
        private String uid;
        public getChannelList(String uid){
            this.uid=uid;
        }
        @Override
        public void run() {
            try {
                String channelListUrl = JaltalorApi.getChannelListUrl(getActivity(), uid);
                Logger.i("channelListUrl=" + channelListUrl);
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(channelListUrl)
                        .build();
                Response response =okHttpClient.newCall(request).execute();
                // Reads the whole response body into memory as one string.
                String json = response.body().string();
                Gson gson = new Gson();
                channelBean = gson.fromJson(json, ChannelBean.class);
                // For example, channels A (code a) and B (code b) give jaltalor_list ["A=a",
                // "B=b"] and channel_list [A selected, B not selected].
                for (int i=0;i<channelBean.getResult().getChannel().size();i++){
                    com.obdevex.kids.ui.jaltalor.bean.Channel jaltalorChannel=channelBean.getResult().getChannel().get(i);
                    jaltalor_list.add(jaltalorChannel.getName()+"="+jaltalorChannel.getCode());
                    Channel channel=new Channel();
                    channel.setTitle(jaltalorChannel.getName());
                    if (i==0){
                        channel.setSelected(true);
                    }else {
                        channel.setSelected(false);
                    }
                    channel_list.add(channel);
                }
                JaltalorData.getInstance().setCodeStr(jaltalor_list);
                // Hands control back to the main thread, where case 0 builds the adapter.
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Passes the activity's fragment manager to the adapter, with page titles in server order,
     * then shows the news section and the "more" button.
     */
    private void initAdapter() {
        mPagerAdapter=new CategoryPagerAdapter(getActivity().getSupportFragmentManager(),getCategoryList());
        mViewPager.setAdapter(mPagerAdapter);
        layout_news.setVisibility(View.VISIBLE);
        news_more.setVisibility(View.VISIBLE);
    }

    /**
     * Requires channelBean to be non-null, which holds once message 0 has been posted.
     */
    private List<String> getCategoryList() {
        List<String> list = new ArrayList<>();
        for (int i=0;i<channelBean.getResult().getChannel().size();i++) {
            list.add(channelBean.getResult().getChannel().get(i).getName());
        }
        return list;
    }

    /*
    * 弹出频道选择菜单
     */
    private void showPopWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow_channel_choose, null);
        // A new popup is built on every tap of the "more" button; nothing from earlier calls is
        // reused.
        popupWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Before any channels have loaded, six blank placeholder entries with the first one
        // selected give the grid something to show. They stay in channel_list afterwards.
        if (channel_list.size()==0){
            Channel channel=new Channel();
            channel.setSelected(true);
            channel_list.add(channel);
            channel_list.add(new Channel());
            channel_list.add(new Channel());
            channel_list.add(new Channel());
            channel_list.add(new Channel());
            channel_list.add(new Channel());
        }
        GridView channel_gridview=(GridView)contentView.findViewById(R.id.channel_gridview);
        final ChannelGridViewAdapter adapter=new ChannelGridViewAdapter(channel_list,getActivity());
        channel_gridview.setAdapter(adapter);
        channel_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selects only the tapped cell and redraws the grid, then selects the matching
                // tab, which in turn updates the pager.
                for (int j=0;j<channel_list.size();j++){
                    if (j==position){
                        channel_list.get(j).setSelected(true);
                    }else {
                        channel_list.get(j).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                mTabLayout.getTabAt(position).select();
                // The popup is closed 50 ms later through the handler rather than immediately.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 50);
            }
        });
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Focusable and outside-touchable, so a tap outside the popup or the back key dismisses
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置背景，不添加会找不到焦点
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(top_layout);
    }

    /**
     * Script bridge for the game page, completing the jump that its URL click started.
     */
    public class TitleJavascriptInterface {
        /**
         * Shows the activity's progress indicator, which case 200 hides once the browser opens,
         * then stores the title and lets the handler perform the jump on the main thread.
         */
        @JavascriptInterface
        public void changeTitle(String title) {
            ((BaseActivity)getActivity()).showProgress();
            jumpTitle=title;
            handler.sendEmptyMessage(200);
        }
    }

    /**
     * Script bridge for the study page.
     */
    class MyJavascriptInterface {
        /**
         * Wraps the ad number in a pooled Message with what set to 100 and queues it on the
         * handler.
         */
        @JavascriptInterface
        public void openAds(int ad) {
            Message message = Message.obtain();
            message.what = 100;
            message.arg1 = ad;
            handler.sendMessage(message);
        }
    }

}
