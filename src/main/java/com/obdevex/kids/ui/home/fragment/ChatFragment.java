/*
 * Shows the user's watch terminals and relays push notices about them. Once the host activity
 * hands over its view delegate and model, the fragment subscribes to the model's terminal list and
 * shows one of three reusable views based on the list size. While registered with PushManager
 * between onStart and onDestroyView, it queues approval, ownership and removal notices as dialogs
 * shown one at a time. Unread counts go to the terminal views and to the chat tab's red dot.
 */
package com.obdevex.kids.ui.home.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.BaseFragment;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.dialog.LoadingDialog;
import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.KickUser;
import com.obdevex.kids.entities.OwnerChange;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.DbManager;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;
import com.obdevex.kids.ui.home.HomeModel;
import com.obdevex.kids.ui.home.HomeViewDelegate;
import com.obdevex.kids.ui.scan.ScanActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.PermissionsUtil;
import com.obdevex.kids.view.DoubleTerminalView2;
import com.obdevex.kids.view.MultiTerminalView2;
import com.obdevex.kids.view.SingleTerminalView2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements PushManager.Listener {

    /**
     * Database session read in onCreateView; onNewSingleMessage queries the notice tables through
     * it.
     */
    private DaoSession defaultSession;
    private HomeViewDelegate viewDelegate;
    private SingleTerminalView2 singleTerminalView;
    private DoubleTerminalView2 doubleTerminalView;
    private MultiTerminalView2 multiTerminalView;
    private HomeModel model;
    private View loading_ll;
    private View loading_iv;
    private Animator animator;
    /**
     * Current user id, read again in each onStart; used for the notice queries and for the
     * ownership flags set after an owner-change dialog.
     */
    private String userid;
    /**
     * Holds the terminal-list subscription so onDestroyView can dispose it along with the view.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * The host must be a BaseActivity whose delegate and model are a HomeViewDelegate and a
     * HomeModel, or these casts throw. This runs before onCreateView, which already uses model.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BaseActivity activity = (BaseActivity) context;
        viewDelegate = (HomeViewDelegate) activity.getViewDelegate();
        model = (HomeModel) activity.getModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        defaultSession = MyApplication.getInstance().getDefaultSession();
        userid = new AppDefault().getUserid();
        View root = inflater.inflate(R.layout.fragment_chat, container, false);
        loading_iv = root.findViewById(R.id.loading_iv);
        loading_ll = root.findViewById(R.id.loading_ll);
        // The spinner starts before the subscription, and the first list emission hides it.
        showProgress();
        final View place_holder = root.findViewById(R.id.place_holder);
        final ViewGroup contentView = (ViewGroup) root.findViewById(R.id.content_view);
        compositeDisposable = new CompositeDisposable();
        Disposable disposable = model.getTerminals().subscribe(new Consumer<List<Terminal>>() {
            // Size of the list whose view was last placed in contentView. It starts at 0, so the
            // first non-empty list always attaches a view.
            private int terminalCount;

            // Each emission reuses the cached terminal views. For example, going from 2 terminals
            // to 3 calls showMultiTerminal, and the size change swaps the double view out for the
            // multi view. A later list of 3 only updates the multi view in place.
            @Override
            public void accept(List<Terminal> terminals) throws Exception {
                hideProgress();
                int size = terminals.size();
                if (size == 0) {
                    // An empty list hides the content and clears the red dot. terminalCount is
                    // kept, so going 1 → 0 → 1 shows the single view that was hidden but never
                    // removed.
                    viewDelegate.setChatRedPointVisiable(false);
                    place_holder.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.INVISIBLE);
                } else {
                    place_holder.setVisibility(View.INVISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    View terminalView;
                    if (size == 1) {
                        terminalView = showSingleTerminal(terminals.get(0));
                    } else if (size == 2) {
                        terminalView = showDoubleTerminal(terminals.get(0),terminals.get(1));
                    } else {
                        terminalView = showMultiTerminal(terminals);
                    }
                    // Views are only detached and re-added when the size changes; setTerminal
                    // above already refreshed the content.
                    if (size != terminalCount) {
                        terminalCount = size;
                        contentView.removeAllViews();
                        contentView.addView(terminalView);
                    }
                    viewDelegate.setChatRedPointVisiable(checkUnreadMsgCount() != 0);
                }

            }
        });
        compositeDisposable.add(disposable);
        root.findViewById(R.id.add_watch_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner only opens when the camera permission check passes.
                if(PermissionsUtil.checkCameraPermission(getActivity(), true))
                    startActivity(new Intent(getActivity(), ScanActivity_.class));
            }
        });
        return root;
    }

    private void showProgress() {
        loading_ll.setVisibility(View.VISIBLE);
        animator = LoadingDialog.startLoadingAnimation(loading_iv);
    }

    /**
     * The visibility check makes repeat calls on later emissions do nothing, so the animator is
     * ended only once.
     */
    private void hideProgress() {
        if (loading_ll.getVisibility() == View.VISIBLE) {
            loading_ll.setVisibility(View.INVISIBLE);
            if (animator != null)
                animator.end();
        }
    }

    /**
     * Creates the view lazily on first use and returns the same instance on later calls, so its
     * state survives list updates. The other two show methods follow the same pattern.
     */
    private View showSingleTerminal(Terminal terminal) {
        if (singleTerminalView == null)
            singleTerminalView = new SingleTerminalView2(getContext());
        singleTerminalView.setTerminal(terminal);
        return singleTerminalView;
    }

    private View showDoubleTerminal(Terminal terminal1, Terminal terminal2) {
        if (doubleTerminalView == null)
            doubleTerminalView = new DoubleTerminalView2(getContext());
        doubleTerminalView.setTerminal(terminal1,terminal2);
        return doubleTerminalView;
    }

    private View showMultiTerminal(List<Terminal> terminals) {
        if (multiTerminalView == null)
            multiTerminalView = new MultiTerminalView2(getContext());
        multiTerminalView.setTerminal(terminals);
        return multiTerminalView;
    }

    /**
     * Disposes the list subscription and clears the push listener registered in onStart. The
     * cached views are dropped so the next onCreateView builds fresh ones for its new root.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (compositeDisposable != null) compositeDisposable.dispose();
        PushManager.registerListener(null);
        singleTerminalView = null;
        doubleTerminalView = null;
        multiTerminalView = null;
    }

    /**
     * The user id is reloaded here in case it changed while the fragment was stopped. The red dot
     * is recomputed from the model because pushes were not received while stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        userid = new AppDefault().getUserid();
        if (singleTerminalView != null) singleTerminalView.onActivityStart();
        if (doubleTerminalView != null) doubleTerminalView.onActivityStart();
        if (multiTerminalView != null) multiTerminalView.onActivityStart();
        viewDelegate.setChatRedPointVisiable(checkUnreadMsgCount() != 0);
        PushManager.registerListener(this);
    }

    /**
     * Tab switching by show/hide does not call onStart, so a fragment becoming visible again tells
     * its views the same way onStart does.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (singleTerminalView != null) singleTerminalView.onActivityStart();
            if (doubleTerminalView != null) doubleTerminalView.onActivityStart();
            if (multiTerminalView != null) multiTerminalView.onActivityStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private int checkUnreadMsgCount() {
        return model.checkUnreadMsgCount();
    }

    /**
     * counts slots 5 to 8 mark pending notices: auth pass, auth phone, owner change and kick user.
     * Matching stored records are loaded into one queue, and each slot is zeroed so only the
     * remaining slots add to the unread total. The caller's array is changed in place.
     */
    @Override
    public void onNewSingleMessage(String terminalId, int groupType, int[] counts) {
        List<Object> objects = new ArrayList<>();
        if (counts[5] != 0) {
            List<AuthPass> authPasses = DbManager.queryAuthPass(defaultSession.getAuthPassDao(), userid, terminalId, false);
            objects.addAll(authPasses);
            counts[5] = 0;
        }
        if (counts[6] != 0) {
            List<AuthPhone> authPhones = DbManager.queryAuthPhone(defaultSession.getAuthPhoneDao(), userid, terminalId, false);
            objects.addAll(authPhones);
            counts[6] = 0;
        }
        if (counts[7] != 0) {
            List<OwnerChange> ownerChanges = DbManager.queryOwnerChange(defaultSession.getOwnerChangeDao(), userid, terminalId, false);
            objects.addAll(ownerChanges);
            counts[7] = 0;
        }
        if (counts[8] != 0) {
            List<KickUser> kickUsers = DbManager.queryKickUser(defaultSession.getKickUserDao(), userid, terminalId, false);
            objects.addAll(kickUsers);
            counts[8] = 0;
        }
        // concatMap subscribes to the next dialog only after the previous one completes, which
        // happens on dismiss, so dialogs appear one at a time in queue order. Only the four record
        // types are ever added, so the last branch receives only KickUser objects.
        Observable.fromIterable(objects).concatMap(new Function<Object, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Object o) throws Exception {
                if (o instanceof AuthPass) {
                    return showDialog((AuthPass) o);
                } else if (o instanceof AuthPhone) {
                    return showDialog((AuthPhone) o);
                } else if (o instanceof OwnerChange) {
                    return showDialog((OwnerChange) o);
                } else {
                    return showDialog((KickUser) o);
                }
            }
        }).subscribe();
        // Example: counts[0]=3, counts[5]=1 and everything else 0. Slot 5 is cleared after
        // queueing its records, giving count 3, which is sent to the terminal views. If only
        // notice slots were set, count is 0 and the red dot is left unchanged.
        int count = 0;
        for (int i = 0; i < counts.length; i++) {
            count += counts[i];
        }
        if (count == 0) return;
        viewDelegate.setChatRedPointVisiable(true);
        if (singleTerminalView != null)
            singleTerminalView.onNewSingleMessage(terminalId, count);
        if (doubleTerminalView != null)
            doubleTerminalView.onNewSingleMessage(terminalId, count);
        if (multiTerminalView != null)
            multiTerminalView.onNewSingleMessage(terminalId, count);
    }

    /**
     * Group messages carry no notices, so the count goes straight to whichever terminal views
     * exist.
     */
    @Override
    public void onNewGroupMessage(String groupId, int count) {
        viewDelegate.setChatRedPointVisiable(true);
        if (singleTerminalView != null) singleTerminalView.onNewGroupMessage(groupId, count);
        if (doubleTerminalView != null) doubleTerminalView.onNewGroupMessage(groupId, count);
        if (multiTerminalView != null) multiTerminalView.onNewGroupMessage(groupId, count);
    }

    /**
     * Shows the approval result with the time, a passed or refused text and the IMEI. The dialog
     * is kept in a field so the button listener, built before build() returns, can dismiss it.
     */
    private ObservableSource<Boolean> showDialog(final AuthPass authPass) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            CustomDialog dialog;

            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                String authText = getContext().getString(authPass.getIspass() ? R.string.push_authpass_pass_desc : R.string.push_authpass_refused_desc);
                dialog = new CustomDialog.Builder(getActivity())
                        .setTitle(R.string.tips)
                        .setText(authPass.getTime() + "\n" + authText +"\n"+ authPass.getImei())
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }).build();
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!emitter.isDisposed())
                            emitter.onComplete();

                        if (authPass.getIspass()) {
                            model.refreshList();
                        }
                    }
                });
            }
        });
    }

    /**
     * If the terminal is no longer in the model, an empty source completes at once and the queue
     * moves on with no dialog.
     */
    private ObservableSource<Boolean> showDialog(final AuthPhone authPhone) {
        final Terminal terminal = model.getTerminal(authPhone.getTerminalid());
        if (terminal == null) return Observable.empty();
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            CustomDialog dialog;

            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                dialog = new CustomDialog.Builder(getActivity())
                        .setTitle(R.string.tips)
                        .setText(authPhone.getTime() + "\n" + authPhone.getPhone() + "\n申请关注\n"+ authPhone.getImei())
                        .setNegativeButton(R.string.refuse, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                model.authPhone(authPhone, false, terminal);
                            }
                        })
                        .setPositiveButton(R.string.pass, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                model.authPhone(authPhone, true, terminal);
                            }
                        }).build();
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!emitter.isDisposed())
                            emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Like the other notice dialogs, it is skipped through an empty source when the terminal is
     * unknown.
     */
    private ObservableSource<Boolean> showDialog(final OwnerChange ownerChange) {
        final Terminal terminal = model.getTerminal(ownerChange.getTerminalid());
        if (terminal == null) return Observable.empty();
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            CustomDialog dialog;

            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                dialog = new CustomDialog.Builder(getActivity())
                        .setTitle(R.string.tips)
                        .setText(ownerChange.getTime() + "\n" + "您被指定为\n" + ownerChange.getImei() + "的管理员")
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }).build();
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!emitter.isDisposed())
                            emitter.onComplete();
                        // After the dialog closes, the terminal is marked as owned. In both its
                        // group and guardian lists, isowner is 1 only for entries matching the
                        // current user id and 0 for all others. The updated terminal is then
                        // posted on RxBus.
                        terminal.isowner = 1;
                        for (QueryGroupInfoResult.Data data : terminal.groupInfos) {
                            if (data.openuserid.equals(userid))
                                data.isowner = 1;
                            else data.isowner = 0;
                        }
                        for (QueryWatcherListResult.Data data : terminal.guardians) {
                            if (data.careuserid.equals(userid))
                                data.isowner = 1;
                            else data.isowner = 0;
                        }
                        RxBus.getInstance().post(terminal);
                    }
                });
            }
        });
    }

    /**
     * After a removal notice is dismissed, the terminal list is reloaded from the model.
     */
    private ObservableSource<Boolean> showDialog(final KickUser kickUser) {
        final Terminal terminal = model.getTerminal(kickUser.getTerminalid());
        if (terminal == null) return Observable.empty();
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            CustomDialog dialog;

            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                dialog = new CustomDialog.Builder(getActivity())
                        .setTitle(R.string.tips)
                        .setText(kickUser.getTime() + "\n" + kickUser.getImei() + "的管理员\n将您移除家庭成员")
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }).build();
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!emitter.isDisposed())
                            emitter.onComplete();
                        model.refreshList();
                    }
                });
            }
        });
    }

    @Override
    public int getTabImageId() {
        return R.drawable.tab_chat;
    }

    @Override
    public int getTabTextId() {
        return R.string.chat;
    }
}
