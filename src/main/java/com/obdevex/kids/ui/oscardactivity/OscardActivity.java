/*
 * Shows a tabbed grid of card products fetched from the server for one terminal, a bundled preview
 * video, and a button that either launches another app or opens its download page. afterViews
 * builds the title, tabs, grid and video, then requests the product groups. The response turns
 * each group into a tab, and fillData feeds the selected group to OscardAdapter. Tapping a cell
 * opens OscardShowActivity_ with that product, and a purchase made there comes back through
 * EventBus into onEvent, which marks the cell bought.
 */
package com.obdevex.kids.ui.oscardactivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.ThemedActivity;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.NetworkModel;
import com.obdevex.kids.network.request.OscardProductsParams;
import com.obdevex.kids.network.response.OscardProductsResult;
import com.obdevex.kids.ui.oscardshowactivity.OscardShowActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.PlatformUtil;
import com.obdevex.kids.view.RecyclerItemClickListener;
import com.obdevex.kids.view.Title;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OscardActivity extends ThemedActivity {
    /**
     * Package name checked for install state and used to build the launch intent; both
     * initDownloadButton and download depend on it.
     */
    private static final String OSCARD_PKN = "com.askjt";
    @ViewById
    Title oscard_title;
    @ViewById
    TabLayout tabLayout;
    @ViewById
    RecyclerView recyclerview;
    /**
     * Spacing between grid cells in pixels, converted from 6dp in afterViews and read by the item
     * decoration each time cells are laid out.
     */
    int itemOffset;
    @ViewById
    Button download_btn;
    @ViewById
    VideoView videowiew;
    @ViewById
    View video_preview_iv;

    OscardAdapter adapter;
    /**
     * Product group of the selected tab; its productpay list is the one the adapter shows, so grid
     * positions index into it.
     */
    OscardProductsResult.Data selectedItem;
    /**
     * Product of the last tapped cell, the same object held in selectedItem.productpay, so
     * changing its fields changes what the adapter binds.
     */
    OscardProductsResult.Product selectedProduct;
    List<OscardProductsResult.Data> list;
    Terminal terminal;
    AppDefault appDefault;
    NetworkModel networkModel;
    /**
     * Set by initDownloadButton and read by download to choose between launching the app and
     * opening the download page.
     */
    boolean oscardAppInstalled;
    String appDownloadUrl;

    @AfterViews
    void afterViews() {
        // Order matters: itemOffset, appDefault and networkModel must exist before initView and
        // initData use them, and initView must run before initData so the adapter exists when the
        // response calls fillData.
        itemOffset = DensityUtil.dip2px(this, 6f);
        appDefault = new AppDefault();
        networkModel = new NetworkModel();
        initTitle();
        initView();
        initData();
        initDownloadButton();
        // Registration lets onEvent receive the Product posted after a purchase in
        // OscardShowActivity; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        oscard_title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        oscard_title.setTitle(getResources().getString(R.string.oscard));
        oscard_title.setTitleTextColor(Color.WHITE);
    }

    /**
     * Copies only the bought flag and order id onto selectedProduct instead of replacing the
     * object, so the adapter's list keeps the same entry and the redrawn cell shows the bought
     * label. A cell must have been tapped first, since selectedProduct is set only in
     * showOscardPictures.
     */
    public void onEvent(OscardProductsResult.Product product) {
        selectedProduct.ifbuy = product.ifbuy;
        selectedProduct.orderid = product.orderid;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked again on every start, so the button reflects an install or removal done while
        // this screen was hidden.
        initDownloadButton();
    }

    private void initDownloadButton() {
        if (PlatformUtil.isAvilible(this, OSCARD_PKN)) {
            oscardAppInstalled = true;
            download_btn.setText("打开奥狮卡APP");
            download_btn.setBackgroundResource(R.drawable.oscard_pay_btn);
        } else {
            oscardAppInstalled = false;
            download_btn.setText("下载奥狮卡");
            download_btn.setBackgroundResource(R.drawable.oscard_download_btn);
        }
    }

    private void initData() {
        // terminal must be set before this runs, since its id goes into the request.
        OscardProductsParams params = new OscardProductsParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid);
        networkModel.loadDataFromServer(new NetworkModel.SocketRequest<OscardProductsResult>(params, new NetworkModel.NetworkListener<OscardProductsResult>() {
            @Override
            public void onSuccess(OscardProductsResult result) {
                // Only a code of 0 with a non-empty list rebuilds the tabs; any other response, or
                // an error, leaves the current tabs and grid as they were.
                if (result.code == 0) {
                    list = result.result;
                    if (list != null && !list.isEmpty()) {
                        // Old tabs are removed so a repeated load does not append duplicates; tabs
                        // are added in list order, which lets a tab position index straight into
                        // list.
                        tabLayout.removeAllTabs();
                        for (OscardProductsResult.Data data :
                                list) {
                            tabLayout.addTab(tabLayout.newTab().setText(data.productname));
                        }

                        // Shows the first group at once. For example, groups A, B and C give three
                        // tabs, and the grid starts on A's products.
                        fillData(0);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        }, OscardProductsResult.class));
    }

    private void initView() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position equals the index into list because the tabs were added in list
                // order.
                fillData(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                // Three columns: position % 3 gives the column, so the outer cells get no offset
                // on their screen edge. Position 4 falls in the middle column and gets itemOffset
                // on both sides, while position 5 is in the right column and gets only a left
                // offset. Every cell gets the same top offset.
                int mod = position % 3;
                if (mod == 0) {
                    outRect.set(0, itemOffset, itemOffset, 0);
                } else if (mod == 1) {
                    outRect.set(itemOffset, itemOffset, itemOffset, 0);
                } else {
                    outRect.set(itemOffset, itemOffset, 0, 0);
                }
            }
        });

        adapter = new OscardAdapter(getLayoutInflater(), this);
        recyclerview.setAdapter(adapter);
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerview, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showOscardPictures(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Plays a clip bundled in the app's raw resources; the preview view covers it until
        // startPlay and is shown again on completion.
        String uriPath = "android.resource://" + getPackageName() + "/raw/aoshika_watchx10s1280x720";
        videowiew.setVideoURI(Uri.parse(uriPath));
        videowiew.requestFocus();
        videowiew.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                video_preview_iv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Click
    void startPlay(View view) {
        // Hides the preview image while the clip plays; onCompletion restores it.
        videowiew.start();
        video_preview_iv.setVisibility(View.INVISIBLE);
    }

    private void showOscardPictures(int position) {
        // position comes from the grid, which shows selectedItem.productpay, so it is a valid
        // index into that list.
        selectedProduct = selectedItem.productpay.get(position);
        Intent intent = new Intent(this, OscardShowActivity_.class);
        // The terminal and product travel as extras so the detail screen can request pictures and
        // pay for this product.
        intent.putExtra("terminal", terminal);
        intent.putExtra("product", selectedProduct);
        startActivity(intent);
    }

    private void fillData(int tabPosition) {
        // Replaces the grid contents with one group. list must already hold the server result, and
        // tabPosition must be within it.
        selectedItem = list.get(tabPosition);
        adapter.setData(selectedItem);
    }

    @Click
    void download() {
        // Install state comes from the last initDownloadButton call, which runs on every onStart.
        if (oscardAppInstalled) {
            //打开奥狮卡
            try {
                // Any exception while getting the launch intent or starting it is printed, and the
                // user stays on this screen.
                Intent appIntent = getPackageManager().getLaunchIntentForPackage(OSCARD_PKN);
                startActivity(appIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //下载奥狮卡
            Uri uri = Uri.parse("http://shouji.baidu.com/software/9838260.html");
            // Opens the download page in whichever app handles the web link.
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown keeps onEvent from running against a destroyed screen.
        EventBus.getDefault().unregister(this);
        networkModel.onStop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
