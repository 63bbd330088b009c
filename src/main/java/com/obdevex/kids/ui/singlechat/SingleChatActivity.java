/*
 * Drives a one-to-one chat screen for one Terminal, joining a SingleChatViewDelegate and a
 * SingleChatModel through RxJava streams. afterViews registers the activity with PushManager,
 * EventBus and MessageEventHandler, then links model data to the view and view events (send,
 * remote camera, praise) to model calls. Every subscription goes into one CompositeDisposable,
 * which onDestroy disposes before undoing those registrations. Push callbacks can rewrite
 * ownership flags, close the screen, or pass message data to the model. Long presses show a shared
 * popup that either deletes a message or opens the publish screen.
 */
package com.obdevex.kids.ui.singlechat;

import android.content.Intent;
import android.view.View;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.MessageEventHandler;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;
import com.obdevex.kids.ui.publish.GrowUpPublishActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.PermissionsUtil;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.view.chat.LongPressPop;

import de.greenrobot.event.EventBus;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class SingleChatActivity extends BaseActivity implements PushManager.Listener, MessageEventHandler.AuthPhoneHandler, MessageEventHandler.LongPressHandler {

    /**
     * Must be set before afterViews runs, because its terminalid is read at once there and again
     * in the push, auth and long-press handlers.
     */
    Terminal terminal;

    SingleChatViewDelegate viewDelegate;

    SingleChatModel model;

    /**
     * Created in afterViews; onAuthPhone adds to it without a null check, so auth callbacks rely
     * on afterViews having run first.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Created on the first long press and reused afterwards; each press replaces its listener, so
     * only the most recently pressed message's actions are live.
     */
    private LongPressPop longPressPop;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    /**
     * Registration comes before the subscriptions, and model.onNewMessage(null) comes last, so the
     * model is triggered once only after the data subscription is in place.
     */
    void afterViews() {
        PushManager.registerListener(this, terminal.terminalid, 0);
        EventBus.getDefault().register(this);
        viewDelegate.setTerminal(terminal);

        compositeDisposable = new CompositeDisposable();

        PermissionsUtil.checkRecordAudioPermission(this, true);

        MessageEventHandler.setAuthPhoneHandler(this);

        MessageEventHandler.setLongPressHandler(this);

        // Each list the model emits replaces the view's data as a whole.
        Disposable dis = model.getData(terminal).subscribe(new Consumer<List<? extends Object>>() {
            @Override
            public void accept(List<? extends Object> objects) throws Exception {
                viewDelegate.setData(objects);
            }
        });
        compositeDisposable.add(dis);

        // Each outgoing message from the view is passed straight to the model.
        dis = viewDelegate.onSendMessage().subscribe(new Consumer<ChatMessage>() {
            @Override
            public void accept(ChatMessage msg) throws Exception {
                model.send(msg);
            }
        });
        compositeDisposable.add(dis);

        // Each click is flatMapped into a remote camera request. On error, doOnError shows the
        // no-connection toast, and retry() resubscribes to the click stream so later clicks still
        // work. On success the wait toast is shown whatever Boolean value comes back.
        dis = viewDelegate.onClickRemoteCamera().flatMap(new Function<Object, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Object o) throws Exception {
                return model.remoteCamera(terminal.terminalid);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PromptUtil.toast(getApplicationContext(), com.obdevex.kids.R.string.app_no_connection);
            }
        }).retry().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                PromptUtil.toast(getApplicationContext(), com.obdevex.kids.R.string.wait);
            }
        });
        compositeDisposable.add(dis);

        // Same click, error and retry handling as the remote camera stream. A true result shows
        // the praise-added toast, and false shows the full-star message.
        dis = viewDelegate.onClickPraise().flatMap(new Function<Object, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Object o) throws Exception {
                return model.addPraise(terminal.terminalid);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PromptUtil.toast(getApplicationContext(), com.obdevex.kids.R.string.app_no_connection);
            }
        }).retry().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean added) throws Exception {
                if (added) {
                    PromptUtil.toast(getApplicationContext(), com.obdevex.kids.R.string.add_praise);
                } else {
                    PromptUtil.toast(getApplicationContext(), com.obdevex.kids.R.string.aizhishi_full_star);
                }
            }
        });
        compositeDisposable.add(dis);

        model.onNewMessage(null);
    }

    /**
     * Only CLEAR_CHAT_LOG is handled. The model's log is cleared only when the view's clear()
     * returns nonzero; if it returns 0 the model is left untouched.
     */
    public void onEvent(Event e) {
        switch (e) {
            case CLEAR_CHAT_LOG:
                if (viewDelegate.clear() != 0) {
                    model.clear(terminal.terminalid);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before afterViews has created the
        // container.
        if (null != compositeDisposable) compositeDisposable.dispose();

        MessageEventHandler.setAuthPhoneHandler(null);
        MessageEventHandler.setLongPressHandler(null);
        // Registering a null listener detaches this screen from push delivery.
        PushManager.registerListener(null, null, 0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads singles at fixed indices 7 and 8, so the array needs at least nine elements. The index
     * 7 and index 8 checks run for any clientid, not just this terminal's.
     */
    @Override
    public void onNewSingleMessage(String clientid, int platform, int[] singles) {
        if (singles[7] != 0) {
            String userid = new AppDefault().getUserid();
            // The terminal itself is marked as owned. In each group entry and guardian entry, the
            // flag becomes 1 only where the user id equals the stored user id, and every other
            // entry is reset to 0.
            terminal.isowner = 1;
            for (QueryGroupInfoResult.Data data : terminal.groupInfos) {
                if (data.openuserid.equals(userid)) data.isowner = 1;
                else data.isowner = 0;
            }
            for (QueryWatcherListResult.Data data : terminal.guardians) {
                if (data.careuserid.equals(userid)) data.isowner = 1;
                else data.isowner = 0;
            }

            // The updated terminal is posted so that other RxBus subscribers can see the new
            // ownership.
            RxBus.getInstance().post(terminal);
        }

        // Returning here skips message forwarding, because the screen is closing after the
        // terminal list refresh is requested.
        if (singles[8] != 0) {
            EventBus.getDefault().post(Event.REFRESH_TERMINAL_LIST);
            finish();
            return;
        }

        // Only pushes whose clientid matches this terminal reach the model; clientid must be
        // non-null.
        if (clientid.equals(terminal.terminalid)) {
            model.onNewMessage(singles);
        }
    }

    @Override
    public void onNewGroupMessage(String from, int platform) {
    }

    @Override
    public void onAuthPhone(final AuthPhone authPhone, boolean show) {
        // The request's result decides whether the view redraws this AuthPhone message. A failure
        // only shows the no-connection toast.
        model.onAuthPhone(authPhone, show, terminal).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adding the disposable here lets onDestroy cancel a pending request.
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Boolean updated) {
                if (updated) {
                    viewDelegate.onMessageUpdated(authPhone);
                }
            }

            @Override
            public void onError(Throwable e) {
                PromptUtil.toast(getApplicationContext(), com.obdevex.kids.R.string.app_no_connection);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Voice variant: "add" sends the terminal, the raw voice id and isImage 0 to the publish
     * screen.
     */
    @Override
    public void onLongPress(View view, boolean isSend, final Object chatMessage, final String rawVoiceId) {
        if (null == longPressPop) longPressPop = LongPressPop.getInstance(getApplicationContext());
        longPressPop.show(view, isSend);
        longPressPop.setListener(new LongPressPop.Listener() {
            @Override
            public void onClickDelete() {
                // The message is removed from the view before the model deletes it, so the list
                // updates without waiting for the model.
                viewDelegate.onMessageRemoved(chatMessage);
                model.delete(chatMessage);
            }

            @Override
            public void onClickAdd() {
                Intent intent = new Intent(getApplicationContext(), GrowUpPublishActivity_.class);
                intent.putExtra("terminal", terminal);
                intent.putExtra("voiceId", rawVoiceId);
                intent.putExtra("isImage", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Image variant: "add" sends the raw image id as "path" with isImage 1.
     */
    @Override
    public void onLongPress(View view, boolean isSend, final Object chatMessage, final String rawImageId, boolean isRemote) {
        if (null == longPressPop) longPressPop = LongPressPop.getInstance(getApplicationContext());
        longPressPop.show(view, isSend);
        longPressPop.setListener(new LongPressPop.Listener() {
            @Override
            public void onClickDelete() {
                viewDelegate.onMessageRemoved(chatMessage);
                model.delete(chatMessage);
            }

            @Override
            public void onClickAdd() {
                Intent intent = new Intent(getApplicationContext(), GrowUpPublishActivity_.class);
                intent.putExtra("terminal", terminal);
                intent.putExtra("path", rawImageId);
                intent.putExtra("isImage", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Plain variant: "add" sends only the terminal and isImage 0, with no voice id or path.
     */
    @Override
    public void onLongPress(View view, boolean isSend, final Object chatMessage) {
        if (null == longPressPop) longPressPop = LongPressPop.getInstance(getApplicationContext());
        longPressPop.show(view, isSend);
        longPressPop.setListener(new LongPressPop.Listener() {
            @Override
            public void onClickDelete() {
                viewDelegate.onMessageRemoved(chatMessage);
                model.delete(chatMessage);
            }

            @Override
            public void onClickAdd() {
                Intent intent = new Intent(getApplicationContext(), GrowUpPublishActivity_.class);
                intent.putExtra("terminal", terminal);
                intent.putExtra("isImage", 0);
                startActivity(intent);
            }
        });
    }
}
