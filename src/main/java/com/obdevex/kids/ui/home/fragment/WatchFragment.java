/*
 * Shows the user's terminals as pages of a ViewPager, with a page indicator, a loading view, an
 * empty-state placeholder and action buttons that open screens for the selected terminal.
 * onCreateView builds the MapManager, the pager adapter that receives it and all listeners. It
 * then calls initData, which subscribes to the model's terminal list and its location, step and
 * weather streams and feeds each into the adapter. The selection is tracked in lastIndex and
 * currentTerminal, updated both by swipes and by new terminal lists, and passed to the model only
 * when the terminal id changes. The map follows the fragment through onDisplay, onHide,
 * onSaveInstanceState, onLowMemory and onDestroyView, and all subscriptions share one
 * CompositeDisposable that is disposed with the view.
 */
package com.obdevex.kids.ui.home.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.BaseFragment;
import com.obdevex.kids.dialog.LoadingDialog;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.entities.Weather;
import com.obdevex.kids.logic.HeartRateClient;
import com.obdevex.kids.logic.MapManager;
import com.obdevex.kids.logic.call.CallManager;
import com.obdevex.kids.network.response.HeartRateActiveResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.obdevex.kids.ui.growup.GrowUpActivity_;
import com.obdevex.kids.ui.home.HomeModel;
import com.obdevex.kids.ui.home.HomeViewDelegate;
import com.obdevex.kids.ui.home.TerminalPagerAdapter;
import com.obdevex.kids.ui.iknowledge.ChildQuestionActivity_;
import com.obdevex.kids.ui.map.MapActivity_;
import com.obdevex.kids.ui.oscardactivity.OscardActivity_;
import com.obdevex.kids.ui.pedometer.PedometerActivity_;
import com.obdevex.kids.ui.personalinfo.PersonalInfoActivity_;
import com.obdevex.kids.ui.phonebook.PhoneBookActivity_;
import com.obdevex.kids.ui.scan.ScanActivity_;
import com.obdevex.kids.ui.tool.ToolActivity_;
import com.obdevex.kids.ui.weather.WeatherActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.PermissionsUtil;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.view.TerminalIndicator;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class WatchFragment extends BaseFragment {
    /**
     * Null until the first non-empty terminal list arrives; the action buttons pass it to the
     * screens they open.
     */
    private Terminal currentTerminal;
    private MapManager mapManager;
    private HomeViewDelegate viewDelegate;
    private HomeModel model;
    private View loading_iv;
    private Animator animator;
    private View place_holder;
    private View loading_ll;
    private ViewPager terminals_pager;
    private TerminalPagerAdapter adapter;
    private TerminalIndicator indicator;
    private CompositeDisposable compositeDisposable;
    /**
     * Zero-based index of the selected page. It is kept across list updates so that a refreshed
     * list reselects the same position, and it is clamped when the list shrinks.
     */
    private int lastIndex;
    private LinearLayout to_scan_activity;
    private View content_view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BaseActivity activity = (BaseActivity) context;
        viewDelegate = (HomeViewDelegate) activity.getViewDelegate();
        model = (HomeModel) activity.getModel();
    }

    @Override
    public void onDisplay() {
        // mapManager is null until onCreateView runs, so display events before the view exists are
        // ignored.
        if(mapManager != null){
            mapManager.onResume();
        }
    }

    /**
     * Called from onCreateView only after compositeDisposable has been created, so every
     * subscription can be added to it and disposed with the view.
     */
    private void initData() {
        Disposable subscribe = model.getTerminals().subscribe(new Consumer<List<Terminal>>() {
            @Override
            public void accept(List<Terminal> terminals) throws Exception {
                // The first list, empty or not, ends the loading state.
                hideProgress();
                int size = terminals.size();
                // An empty list shows the placeholder and leaves currentTerminal and the model's
                // selection unchanged.
                if(size == 0){
                    place_holder.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.INVISIBLE);
                    return;
                }
                place_holder.setVisibility(View.INVISIBLE);
                content_view.setVisibility(View.VISIBLE);
                adapter.setTerminals(terminals);
                // For example, lastIndex 3 with a new list of 2 terminals gives lastIndex 1, the
                // indicator shows 2 of 2 and terminal 1 is selected. A larger list keeps the
                // index.
                if(lastIndex >= size){
                    lastIndex = size-1;
                }
                // The indicator takes a one-based position plus the total.
                indicator.setData(lastIndex+1,size);
                onTerminalSelected(terminals.get(lastIndex));
            }
        });
        compositeDisposable.add(subscribe);

        Disposable subscribe1 = model.onLocationChange().subscribe(new Consumer<LocationResult.Data>() {
            @Override
            public void accept(LocationResult.Data data) throws Exception {
                adapter.setLocation(data);
            }
        });
        compositeDisposable.add(subscribe1);

        Disposable subscribe2 = model.onStepCountChange().subscribe(new Consumer<QueryStepDayListResult.Data>() {
            @Override
            public void accept(QueryStepDayListResult.Data data) throws Exception {
                adapter.setStepCount(data);
            }
        });
        compositeDisposable.add(subscribe2);

        Disposable subscribe3 = model.onWeatherChange().subscribe(new Consumer<Weather>() {
            @Override
            public void accept(Weather data) throws Exception {
                adapter.setWeather(data);
            }
        });
        compositeDisposable.add(subscribe3);
    }

    @Override
    public void onHide() {
        super.onHide();
        if(mapManager != null){
            mapManager.onPause();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch,container,false);
        loading_iv = view.findViewById(R.id.loading_iv);
        loading_ll = view.findViewById(R.id.loading_ll);
        place_holder = view.findViewById(R.id.place_holder);
        content_view = view.findViewById(R.id.content_view);
        to_scan_activity = (LinearLayout) view.findViewById(R.id.to_scan_activity);
        mapManager = new MapManager();
        // The MapManager is created and given the saved state before the adapter, because the
        // adapter is constructed with it.
        mapManager.onCreate(savedInstanceState);
        terminals_pager = (ViewPager) view.findViewById(R.id.terminals_pager);
        // Keeps up to two pages on each side of the current one alive, so neighbouring terminals
        // keep their views while swiping.
        terminals_pager.setOffscreenPageLimit(2);
        adapter = new TerminalPagerAdapter(inflater,mapManager);
        terminals_pager.setAdapter(adapter);
        indicator = (TerminalIndicator) view.findViewById(R.id.indicator);
        compositeDisposable = new CompositeDisposable();
        terminals_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Recording the swipe lets a later list refresh stay on this page. The indicator
                // gets only the new one-based position, since the total is unchanged.
                lastIndex = position;
                indicator.setData(position + 1);
                onTerminalSelected(adapter.getCurrentTerminal(position));
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // The extra view is shown only while the pager is idle and hidden while it is
                // dragged or settling.
                if(state == ViewPager.SCROLL_STATE_IDLE){
                    adapter.showSufei();
                }else {
                    adapter.hideSufei();
                }
            }
        });
        adapter.setListener(new TerminalPagerAdapter.Listener() {

            @Override
            public void onClickActionButton0() {
                Intent intent = new Intent(getContext(), PersonalInfoActivity_.class);
                intent.putExtra("terminal",currentTerminal);
                // Only the personal info screen gets the extra "home" flag alongside the terminal.
                intent.putExtra("home",true);
                startActivity(intent);
            }

            @Override
            public void onClickActionButton1() {
                CallManager.checkVideoPayState(currentTerminal);
            }

            @Override
            public void onClickActionButton2() {
                startAct(PhoneBookActivity_.class);
            }

            @Override
            public void onClickActionButton3() {
                startAct(ToolActivity_.class);

            }

            @Override
            public void onClickActionButton4() {
                startAct(MapActivity_.class);
            }

            @Override
            public void onClickActionButton5() {
                startAct(PedometerActivity_.class);
            }

            @Override
            public void onClickActionButton6() {
                startAct(WeatherActivity_.class);
            }

            @Override
            public void onClickActionButton7() {
                startAct(GrowUpActivity_.class);
            }

            @Override
            public void onClickActionButton8() {
                startAct(OscardActivity_.class);
            }

            @Override
            public void onClickActionButton9() {
                startAct(ChildQuestionActivity_.class);
            }

            @Override
            public void onClickActionButton10() {
                AppDefault appDefault = new AppDefault();
                // The heart-rate subscription joins the same CompositeDisposable, so it is
                // cancelled if the view is destroyed before the reply arrives.
                compositeDisposable.add(new HeartRateClient(appDefault.getUserkey(), appDefault.getUserid(), currentTerminal.terminalid).queryHeartRate().subscribe(new Consumer<HeartRateActiveResult.Result>() {
                    @Override
                    public void accept(HeartRateActiveResult.Result result) throws Exception {
                        // A toast appears unless state is 2. It shows the power-off text when
                        // isPowerOff is set, and otherwise the heart-rate label followed by the
                        // value.
                        if (result.state != 2) PromptUtil.toast(getContext(), result.isPowerOff ? getString(R.string.watch_power_off) : getString(R.string.heart_rate) + " " + result.heartrate);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed; the user sees nothing.
                        throwable.printStackTrace();
                    }
                }));
            }

            @Override
            public void onClickActionButton11() {
            }

        });

        to_scan_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens only when the permission check, called with true, returns
                // true.
                if (PermissionsUtil.checkCameraPermission(getActivity(), true)){
                    Intent intent = new Intent(getActivity(), ScanActivity_.class);
                    startActivity(intent);
                }
            }
        });

        initData();
        return view;
    }

    /**
     * If the id matches the current terminal, only the reference is replaced to pick up fresh
     * fields, and the model is not notified again. The first selection or a different id goes to
     * model.setCurrentTerminal. For example, a list refresh that keeps the same terminal at
     * lastIndex does not retrigger the model.
     */
    private void onTerminalSelected(Terminal terminal){
        if(currentTerminal != null ){
            if(currentTerminal.terminalid.equals(terminal.terminalid)){
                this.currentTerminal = terminal;
                return;
            }
        }
        currentTerminal = terminal;
        model.setCurrentTerminal(terminal);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is gone, disposing stops every stream callback from touching views of the
        // destroyed layout. A new CompositeDisposable is created on the next onCreateView.
        mapManager.onDestroy();
        if(compositeDisposable != null){
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapManager.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapManager.onLowMemory();
    }

    /**
     * Each screen opened this way receives the current terminal in the "terminal" extra.
     */
    private void startAct(Class<? extends Activity> clazz){
        Intent intent = new Intent(getContext(), clazz);
        intent.putExtra("terminal",currentTerminal);
        startActivity(intent);
    }

    private void showProgress() {
        loading_ll.setVisibility(View.VISIBLE);
        animator = LoadingDialog.startLoadingAnimation(loading_iv);
    }

    private void hideProgress() {
        // Acts only while the loading layout is visible, so later list emissions do nothing here.
        // The null check covers the case where no animation was started.
        if(loading_ll.getVisibility() == View.VISIBLE){
            loading_ll.setVisibility(View.INVISIBLE);
            if(animator != null){
                animator.end();
            }
        }
    }

    @Override
    public int getTabImageId() {
        return R.drawable.tab_watch;
    }

    @Override
    public int getTabTextId() {
        return R.string.child;
    }

}
