/*
 * Runs the home screen. It builds five tab fragments, swaps them in the container when a tab is
 * selected, sets the title bar for each tab, and drives a welfare entrance (icon, dot and popup)
 * that is tied to the chat tab. lastPosition and currentFragment track the selected tab, and the
 * "welfare_data" preferences hold the welfare content together with the "isread", "show_dot" and
 * "iftanchu" flags. afterViews must run with enable true before anything else, since it fills
 * fragments and the tab views. A background task queries the channel config and posts 100 or 200
 * to handler, which then hides or shows the entrance icon.
 */
package com.obdevex.kids.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.BaseFragment;
import com.obdevex.kids.base.IHandler;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.base.StaticHandler;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.call.CallManager;
import com.obdevex.kids.logic.call.CallViewDelegate;
import com.obdevex.kids.network.request.QueryChannelConfigParams;
import com.obdevex.kids.network.response.QueryChannelConfigResult;
import com.obdevex.kids.ui.browser.WelfareDetailActivity_;
import com.obdevex.kids.ui.jaltalor.ImageLoaderUtil;
import com.obdevex.kids.ui.home.fragment.AdFragment;
import com.obdevex.kids.ui.home.fragment.ChatFragment;
import com.obdevex.kids.ui.home.fragment.ProfileFragment;
import com.obdevex.kids.ui.home.fragment.StoreSingleFragment;
import com.obdevex.kids.ui.home.fragment.WatchFragment;
import com.obdevex.kids.ui.invite.InviteActivity_;
import com.obdevex.kids.ui.scan.ScanActivity_;
import com.obdevex.kids.ui.welfare.WelFareData;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.PermissionsUtil;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.view.DividerItemDecoration;
import com.obdevex.kids.view.ListPopupWindow;
import com.obdevex.kids.view.RecyclerItemClickListener;
import com.obdevex.kids.view.Title;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.List;

@EBean
public class HomeViewDelegateImp extends SimpleViewDelegate implements HomeViewDelegate, IHandler {
    Title title;
    TabLayout tabLayout;
    /**
     * Set through setTerminals. When it is null or empty, the invite action opens the scanner
     * instead.
     */
    List<Terminal> terminals;
    /**
     * Both dots are assigned in initTab, from the custom views of tab 0 and tab 2.
     */
    View red_point;
    View ad_red_point;

    @RootContext
    BaseActivity context;

    private ListPopupWindow popupWindow;
    private int offsetY;
    private int offsetX;

    private CustomDialog inviteDialog;
    private InviteAdapter inviteAdapter;


    /**
     * Index of the fragment currently shown. It starts at 0, which matches the first fragment that
     * afterViews commits directly.
     */
    private int lastPosition;
    private ArrayList<BaseFragment> fragments;
    /**
     * Copied from the selected position on each tab switch. The welfare code reads it to check
     * whether the chat tab is showing.
     */
    int currentFragment = 0;

    /**
     * When false, afterViews returns at once, so fragments stays null and no tab views are set up.
     */
    private boolean enable = true;

    private CallViewDelegate callViewDelegate;
    ImageView welfare_iv;
    View view_dot;
    PopupWindow welfarePop;
    /** The welfare broadcast: an intent with a WelFareData in "data". */
    static final String WELFARE_ACTION = "com.obdevex.kids.WELFARE";
    private WelfareReceiver welfareReceiver;
    ImageLoaderUtil imageLoaderUtil;
    /**
     * Receives the 100 and 200 messages sent from MyAsyncTask and dispatches them to
     * handleMessage.
     */
    Handler handler = new StaticHandler(this);

    @Override
    public void setChatRedPointVisiable(boolean visible) {
        // INVISIBLE rather than GONE, so the tab view keeps the dot's space.
        this.red_point.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        // The receiver exists only if initWelfare ran, which afterViews skips when disabled; hence
        // the null check.
        if (welfareReceiver != null) {
            context.unregisterReceiver(welfareReceiver);
        }
        // After this the delegate must not be used, since every other method reaches the activity
        // through context.
        context = null;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @AfterViews
    void afterViews() {
        if (!enable) {
            return;
        }
        // The order of this list fixes the tab indices: 0 chat, 1 watch, 2 ad, 3 store, 4 profile.
        // setupTitle, initTab's red points and the welfare checks all rely on these numbers.
        fragments = new ArrayList<>();
        fragments.add(new ChatFragment());
        fragments.add(new WatchFragment());
        fragments.add(new AdFragment());
        fragments.add(new StoreSingleFragment());

        fragments.add(new ProfileFragment());

        FragmentManager fm = context.getSupportFragmentManager();
        // Only the chat fragment is placed now. The others are added the first time their tab is
        // selected.
        fm.beginTransaction()
                .replace(R.id.container, fragments.get(0))
                .commit();

        // Must run before ad_red_point is used, because initTab is what assigns red_point and
        // ad_red_point.
        initTab();
        setupTitle(0);
        // The ad tab's dot is shown at start and is cleared once that tab is opened.
        ad_red_point.setVisibility(View.VISIBLE);
        initWelfare();
        // showWelfarePop needs this for tflag 2 popups, so it must be set before any such popup
        // appears.
        imageLoaderUtil = ImageLoaderUtil.getInstance(context);


    }

    private void initTab() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each fragment gets a custom tab view whose icon and text come from the fragment itself.
        for (int i = 0, N = fragments.size(); i < N; i++) {
            BaseFragment fragment = fragments.get(i);
            View view = inflater.inflate(R.layout.tab_with_icon, null, false);
            // red_point comes from the chat tab (index 0) and ad_red_point from the ad tab (index
            // 2).
            if (i == 0)
                red_point = view.findViewById(R.id.red_point);
            if (i == 2)
                ad_red_point = view.findViewById(R.id.red_point);

            ImageView icon = (ImageView) view.findViewById(R.id.tab_icon);
            icon.setImageResource(fragment.getTabImageId());

            TextView text = (TextView) view.findViewById(R.id.tab_text);
            text.setText(fragment.getTabTextId());

            // Only tab 0 is added as selected. Because the listener is attached afterwards, this
            // first selection does not trigger the switching code, and lastPosition stays 0.
            tabLayout.addTab(tabLayout.newTab().setCustomView(view), i == 0);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Guards against reselecting the current tab, which would hide and then show the
                // same fragment.
                if (position == lastPosition) return;

                FragmentManager fm = context.getSupportFragmentManager();
                // A fragment that was already added is only shown, so it keeps its state.
                // Otherwise it is added on its first visit. For example, the first pick of tab 3
                // hides 0 and adds 3; going back to 0 then hides 3 and shows 0.
                if (fragments.get(position).isAdded()) {
                    fm.beginTransaction()
                            .hide(fragments.get(lastPosition))
                            .show(fragments.get(position))
                            .commit();
                } else {
                    fm.beginTransaction()
                            .hide(fragments.get(lastPosition))
                            .add(R.id.container, fragments.get(position))
                            .commit();
                }
                lastPosition = position;

                setupTitle(position);
                // Once the ad tab is opened its dot is hidden, and nothing in this class shows it
                // again.
                if (position == 2)
                    ad_red_point.setVisibility(View.GONE);
                currentFragment = position;
                // Re-evaluates the welfare icon and dot for the new tab, and starts a config query
                // if the new tab is chat.
                updateWelfareEntrance();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * reset clears the previous tab's buttons before new ones are set. Chat and watch get the
     * add-watch button, and the ad tab hides the bar while still setting its text.
     */
    private void setupTitle(int position) {
        if (position == 0) { // 聊天
            title.setVisibility(View.VISIBLE);
            title.reset();
            title.setTitle(R.string.chat);
            title.setLeftButton(R.drawable.icon_add_watch, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddWatchDialog();
                }
            });

        } else if (position == 1) {//watch
            title.setVisibility(View.VISIBLE);
            title.reset();
            title.setTitle(R.string.child);
            title.setLeftButton(R.drawable.icon_add_watch, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddWatchDialog();
                }
            });
        } else if (position == 2) {//find/ad
            title.setVisibility(View.GONE);
            title.reset();
            title.setTitle(R.string.care);
        } else if (position == 3) {
            title.setVisibility(View.VISIBLE);
            title.reset();
            title.setTitle(R.string.store_title);
        } else {///profile
            title.setVisibility(View.VISIBLE);
            title.reset();
            title.setTitle(R.string.profile);

        }
    }

    /**
     * The time of the last back press that showed the exit toast. It uses elapsedRealtime, so
     * changes to the wall clock do not affect the two-second window.
     */
    private long pressedTime = 0;

    @Override
    public void onBackPressed() {
        // AdFragment and StoreSingleFragment may consume back first. A true return ends handling here.
        BaseFragment fragment = fragments.get(lastPosition);
        // A true return from the shown fragment means it handled back itself, so the exit logic is
        // skipped.
        if (fragment instanceof AdFragment) {
            if (((AdFragment) fragment).onBackPressed()) {
                return;
            }
        }
        if (fragment instanceof StoreSingleFragment) {
            if (((StoreSingleFragment) fragment).onBackPressed()) {
                return;
            }
        }

        long now = SystemClock.elapsedRealtime();
        // Example: a press at 10000 ms shows the toast. A second press at 11500 ms (1500 ms later,
        // within 2000) finishes the activity. If the second press comes at 12500 ms instead, the
        // toast shows again and the window restarts.
        if (now - pressedTime > 2000) {
            PromptUtil.toast(context, R.string.press_to_exit);
            pressedTime = now;
        } else {
            context.finish();
        }
    }

    @Override
    public Title getTitleView() {
        return title;
    }

    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void setTerminals(List<Terminal> terminals) {
        this.terminals = terminals;
    }

    @Override
    public void showAddWatchDialog() {
        // The popup and its offsets are built once and then reused on later taps.
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow.Builder(context)
                    .addButton(R.string.add_watch, R.drawable.icon_scan,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                    // The scanner opens only if the camera permission check
                                    // passes.
                                    if (PermissionsUtil.checkCameraPermission(context, true))
                                        context.startActivity(new Intent(context, ScanActivity_.class));
                                }
                            })
                    .addButton(R.string.invite, R.drawable.icon_invite,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                    showInviteDialog();
                                }
                            })
                    .build();
            offsetY = DensityUtil.dip2px(context, 4);
            offsetX = DensityUtil.dip2px(context, 14);
        }
        // Drops below the title bar, shifted by 14 dp horizontally and 4 dp vertically.
        popupWindow.showAsDropDown(title, offsetX, offsetY);
    }

    /**
     * Chooses by the number of terminals. With none it goes to the scanner, with one it opens the
     * invite screen directly, and with more it shows a list to pick from.
     */
    private void showInviteDialog() {
        if (terminals == null || terminals.size() == 0) {
            if (PermissionsUtil.checkCameraPermission(context, true))
                context.startActivity(new Intent(context, ScanActivity_.class));
            return;
        }
        if (terminals.size() == 1) {
            Intent intent = new Intent(context, InviteActivity_.class);
            intent.putExtra("terminal", terminals.get(0));
            context.startActivity(intent);
        } else {
            // The dialog and adapter are built once. Each later call only refreshes the adapter
            // data and shows the dialog again.
            if (inviteDialog == null) {
                RecyclerView recyclerView = (RecyclerView) View.inflate(context, R.layout.dialog_invite, null);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new DividerItemDecoration(context));
                inviteAdapter = new InviteAdapter(context.getLayoutInflater());
                recyclerView.setAdapter(inviteAdapter);
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (inviteDialog != null) {
                            inviteDialog.dismiss();

                            Intent intent = new Intent(context, InviteActivity_.class);
                            // position indexes into terminals, the same list given to the adapter
                            // on the last show.
                            intent.putExtra("terminal", terminals.get(position));
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

                inviteDialog = new CustomDialog.Builder(context)
                        .setTitle(R.string.invite)
                        .setCustomView(recyclerView)
                        .setPositiveButton(R.string.cancel, null)
                        .build();
            }
            inviteAdapter.setData(terminals);
            inviteDialog.show();
        }
    }

    @Override
    public void onStart() {
        // Created once per delegate. onStart installs it in CallManager, and onStop clears it.
        if (callViewDelegate == null) {
            callViewDelegate = new CallViewDelegate(context);
        }
        CallManager.setCallViewDelegate(callViewDelegate);
    }

    @Override
    public void onStop() {
        CallManager.clearCallViewDelegate(callViewDelegate);
    }

    /**
     * Builds a new popup on every call and replaces welfarePop with it. tflag picks one of four
     * layouts (1 to 4); any other number leaves all four hidden. The window is dimmed to 0.65
     * while the popup shows and restored to 1 on dismiss.
     */
    final void showWelfarePop(final WelFareData data) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_welfare, null);
        View rootView = context.findViewById(R.id.activity_home);
        welfarePop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        final ImageView arrow = (ImageView) contentView.findViewById(R.id.welfare_arrow);

        // The arrow is shown only while the chat tab is selected.
        if (currentFragment == 0)
            arrow.setVisibility(View.VISIBLE);
        else
            arrow.setVisibility(View.GONE);
        title.setText(data.title);
        if (Integer.valueOf(data.tflag) == 1) {
            contentView.findViewById(R.id.layout1).setVisibility(View.VISIBLE);
            TextView title1 = (TextView) contentView.findViewById(R.id.title1);
            // Turns each literal backslash-n pair in the stored text into a real line break.
            title1.setText(data.descinfo.replace("\\n", "\n"));
        }
        if (Integer.valueOf(data.tflag) == 2) {
            contentView.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
            final TextView title2 = (TextView) contentView.findViewById(R.id.title2);
            final ImageView image2 = (ImageView) contentView.findViewById(R.id.image2);

            title2.setText(data.descinfo.replace("\\n", "\n"));
            imageLoaderUtil.displayImage(image2, data.imgurl);

        }
        if (Integer.valueOf(data.tflag) == 3) {
            contentView.findViewById(R.id.layout3).setVisibility(View.VISIBLE);
            TextView title3 = (TextView) contentView.findViewById(R.id.title3);
            title3.setText(data.descinfo.replace("\\n", "\n"));

        }
        if (Integer.valueOf(data.tflag) == 4) {
            contentView.findViewById(R.id.layout4).setVisibility(View.VISIBLE);
            TextView title4 = (TextView) contentView.findViewById(R.id.title4);
            title4.setText(data.descinfo.replace("\\n", "\n"));
        }

        // Tapping the body opens the detail page for htmlurl, closes the popup, and hides the dot
        // both on screen and in the stored "show_dot".
        contentView.findViewById(R.id.welfare_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WelfareDetailActivity_.class);
                intent.putExtra("url", data.htmlurl);
                intent.putExtra("jump_back", "1");
                intent.putExtra("title", context.getResources().getString(R.string.welfare_detail));
                context.startActivity(intent);
                welfarePop.dismiss();
                view_dot.setVisibility(View.GONE);
                setDotShow("0");
            }
        });
        // Closing stores "1", so the dot reappears whenever the chat tab's entrance is next
        // refreshed. On the chat tab it shows at once.
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welfarePop.dismiss();
                setDotShow("1");
                if (currentFragment == 0)
                    view_dot.setVisibility(View.VISIBLE);

            }
        });

        // Restores full window alpha however the popup is dismissed.
        welfarePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.65f;
        context.getWindow().setAttributes(lp);
        // Along with setOutsideTouchable(false), this keeps touches outside the popup from closing
        // it. Only the close button or a tap on the body dismisses it.
        welfarePop.setFocusable(false);
        welfarePop.setTouchable(true);
        welfarePop.setOutsideTouchable(false);
        welfarePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        welfarePop.setAnimationStyle(R.style.pop_insert_from_bottom);
        welfarePop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void showWelfare() {

        // When "iftanchu" is "1", rebuilds the welfare data from storage and shows it unless
        // "isread" is "1". Any open popup is dismissed first, so popups never stack. Otherwise it
        // only marks the dot to show.
        SharedPreferences sharedPreferences = context.getSharedPreferences("welfare_data", Context.MODE_PRIVATE);
        String iftanchu = sharedPreferences.getString("iftanchu", "");
        if ("1".equals(iftanchu)) {
            WelFareData data = new WelFareData();
            data.title = sharedPreferences.getString("title", "");
            data.descinfo = sharedPreferences.getString("descinfo", "");
            data.tflag = sharedPreferences.getString("tflag", "");
            data.htmlurl = sharedPreferences.getString("htmlurl", "");
            data.imgurl = sharedPreferences.getString("imgurl", "");
            data.mediaurl = sharedPreferences.getString("mediaurl", "");

            if (welfarePop != null && welfarePop.isShowing())
                welfarePop.dismiss();

            if (!sharedPreferences.getString("isread", "").equals("1"))
                showWelfarePop(data);
        } else {
            setDotShow("1");
            if (currentFragment == 0)
                view_dot.setVisibility(View.VISIBLE);
        }

    }

    /**
     * commit writes synchronously, so getDotShow sees the new value immediately afterwards.
     */
    final void setDotShow(String dotShow) {
        SharedPreferences.Editor editor = context.getSharedPreferences("welfare_data", Context.MODE_PRIVATE).edit();
        editor.putString("show_dot", dotShow);
        editor.commit();
    }

    private String getDotShow() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("welfare_data", Context.MODE_PRIVATE);
        // The default "0" keeps the dot hidden until something stores "1".
        return sharedPreferences.getString("show_dot", "0");
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = context.getSharedPreferences("welfare_data", Context.MODE_PRIVATE);

        // When returning to the screen, closes a popup whose content was marked read in the
        // meantime.
        if (welfarePop != null && welfarePop.isShowing()) {
            if (sharedPreferences.getString("isread", "").equals("1"))
                welfarePop.dismiss();
        }

    }

    @Override
    public void handleMessage(Message msg) {
        // 100 hides the icon and the dot. 200 shows the icon only if the chat tab is still
        // selected, since the tab may have changed while the query ran.
        switch (msg.what) {
            case 100:
                welfare_iv.setVisibility(View.GONE);
                view_dot.setVisibility(View.GONE);
                break;
            case 200:
                if (currentFragment == 0)
                    welfare_iv.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Runs queryconfig off the UI thread because it makes a blocking socket request. Its outcome
     * reaches the views only through handler messages, and the task returns null.
     */
    class MyAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            if (queryconfig()) {
                handler.sendEmptyMessage(200);

            } else {
                handler.sendEmptyMessage(100);
            }

            return null;
        }
    }
    private void updateWelfareEntrance(){
        // The entrance and its dot belong to the chat tab: there the service decides the entrance
        // (MyAsyncTask) and the dot shows as stored.
        if (currentFragment == 0) {
            // The dot is set right away from the stored flag, without waiting for the query. A
            // later 100 message can still hide it.
            new MyAsyncTask().execute();
            view_dot.setVisibility(getDotShow().equals("1") ? View.VISIBLE : View.GONE);
        } else {
            welfare_iv.setVisibility(View.GONE);
            view_dot.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the result is non-null, code is 0 and spareone is not "1". For a
     * reply with code 0 and spareone "1", it stores isShowWelfare as false and returns false. When
     * there is no result or a non-zero code, the flag is not written.
     */
    public boolean queryconfig() {
        QueryChannelConfigParams params = new QueryChannelConfigParams();
        QueryChannelConfigResult result = MyApplication.getInstance().getNetworkClient()
                .socketBlockingRequest(QueryChannelConfigResult.class, params);
        if (result != null) {
            if (result.code == 0) {
                AppDefault appDefault = new AppDefault();
                appDefault.setIsShowWelfare(!result.result.spareone.equals("1"));
                if (result.result.spareone.equals("1")) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
    private void initWelfare() {
        welfare_iv.setOnClickListener(new WelfareEntranceClickListener(this));
        welfareReceiver = new WelfareReceiver(this);
        // From API 33 (TIRAMISU), receivers need an export flag. RECEIVER_NOT_EXPORTED accepts
        // only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(welfareReceiver, new IntentFilter(WELFARE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(welfareReceiver, new IntentFilter(WELFARE_ACTION));
        }
        // Sets the initial entrance state for tab 0, which is selected at start.
        updateWelfareEntrance();
    }
}
