/*
 * Runs the group chat screen for one terminal, received as an extra, connecting the view delegate
 * to the model. afterViews registers for push notices, EventBus events and long-press callbacks.
 * It also feeds the model's message stream into the delegate and the delegate's outgoing messages
 * into the model, then triggers the first load. onDestroy undoes each of these registrations.
 * Group pushes for this terminal cause a reload, and RxBus terminal updates refresh the view. Long
 * presses open a shared pop-up whose actions delete the message or open the publish screen.
 */
package com.obdevex.kids.ui.groupchat;

import android.content.Intent;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.MessageEventHandler;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.ui.publish.GrowUpPublishActivity_;
import com.obdevex.kids.utils.PermissionsUtil;
import com.obdevex.kids.view.chat.LongPressPop;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_groupchat)
public class GroupChatActivity extends BaseActivity implements PushManager.Listener,
        MessageEventHandler.LongPressHandler {

    @ViewById
    GroupChatViewDelegate viewDelegate;

    @Bean(GroupChatModelImp.class)
    GroupChatModel model;

    @Extra
    Terminal terminal;

    private CompositeDisposable compositeDisposable;
    private LongPressPop longPressPop;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    @AfterViews
    void afterViews() {
        // Registers for pushes about this terminal; onNewGroupMessage filters the pushes by
        // terminal id.
        PushManager.registerListener(this, terminal.terminalid, 1);
        EventBus.getDefault().register(this);
        viewDelegate.setTerminal(terminal);
        // 防止内存泄露
        compositeDisposable = new CompositeDisposable();
        // 请求录音权限
        PermissionsUtil.checkRecordAudioPermission(this, true);
        // 设置长按消息事件
        MessageEventHandler.setLongPressHandler(this);
        // 获取数据
        Disposable listener = model.getData(terminal).subscribe(new Consumer<List<?>>() {
            @Override
            public void accept(List<?> data) throws Exception {
                viewDelegate.setData(data);
            }
        });
        // Every subscription is collected here so onDestroy can dispose them all at once.
        compositeDisposable.add(listener);
        // 发送消息
        listener = viewDelegate.onSendMessage().subscribe(new Consumer<GroupChatMessage>() {
            @Override
            public void accept(GroupChatMessage message) throws Exception {
                GroupChatActivity.this.model.send(message);
            }
        });
        compositeDisposable.add(listener);
        // 首次加载
        model.onNewMessage();
        // 监听是否终端信息更新
        listener = RxBus.getInstance().register(Terminal.class).subscribe(new Consumer<Terminal>() {
            @Override
            public void accept(Terminal t) throws Exception {
                viewDelegate.setTerminal(t);
            }
        });
        compositeDisposable.add(listener);
    }

    /**
     * Delivered by EventBus while this activity is registered. Stored messages are cleared only
     * when the view actually held rows, so an empty screen skips the database work.
     */
    public void onEvent(Event event) {
        switch (event) {
            case CLEAR_CHAT_LOG:
                if (viewDelegate.clear() != 0) {
                    model.clear(terminal.terminalid);
                }
                break;
            case BACK_HOMEACTIVITY:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        MessageEventHandler.setLongPressHandler(null);
        // Hands PushManager a null listener so pushes no longer reach this finished activity.
        PushManager.registerListener(null, null, 1);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the delegate, which handles whatever it started.
        viewDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewGroupMessage(String terminalId, int unreadCount) {
        // Pushes for other terminals are ignored, and the unread count is not used here.
        if (terminalId.equals(terminal.terminalid)) {
            model.onNewMessage();
        }
    }

    @Override
    public void onNewSingleMessage(String terminalId, int type, int[] unreadNums) {}

    @Override
    public void onLongPress(View view, boolean isLeft, final Object message, final String voiceId) {
        if (longPressPop == null) {
            longPressPop = LongPressPop.getInstance(getApplicationContext());
        }
        longPressPop.show(view, isLeft);
        longPressPop.setListener(new LongPressPop.Listener() {

            @Override
            public void onClickDelete() {
                // The row is removed from the view before the database delete runs.
                viewDelegate.onMessageRemoved(message);
                model.delete(message);
            }

            @Override
            public void onClickAdd() {
                Intent intent = new Intent(getApplicationContext(), GrowUpPublishActivity_.class);
                intent.putExtra("terminal", terminal);
                intent.putExtra("voiceId", voiceId);
                intent.putExtra("isImage", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLongPress(View view, boolean isLeft, final Object message, final String path, boolean isVideo) {
        if (longPressPop == null) {
            longPressPop = LongPressPop.getInstance(getApplicationContext());
        }
        longPressPop.show(view, isLeft);
        longPressPop.setListener(new LongPressPop.Listener() {

            @Override
            public void onClickDelete() {
                viewDelegate.onMessageRemoved(message);
                model.delete(message);
            }

            @Override
            public void onClickAdd() {
                Intent intent = new Intent(getApplicationContext(), GrowUpPublishActivity_.class);
                intent.putExtra("terminal", terminal);
                intent.putExtra("path", path);
                intent.putExtra("isImage", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLongPress(View view, boolean isLeft, final Object message) {
        if (longPressPop == null) {
            longPressPop = LongPressPop.getInstance(getApplicationContext());
        }
        longPressPop.show(view, isLeft);
        longPressPop.setListener(new LongPressPop.Listener() {

            @Override
            public void onClickDelete() {
                viewDelegate.onMessageRemoved(message);
                model.delete(message);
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
