/*
 * Drives the view side of the one-to-one chat. An outgoing voice clip becomes a ChatMessage row
 * that is added to the adapter at once, then pushed on sendSubject for the activity to deliver.
 * Remote-camera and praise taps go out on their own subjects. Status changes come back through
 * onEventMainThread or onMessageUpdated and only redraw the matching row. Tapping a failed row
 * resends it or reloads it. setTerminal has to run before any voice is sent, because sendVoice
 * reads the terminal's id and group members.
 */
package com.obdevex.kids.ui.singlechat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dialog.DisplayImageDialog;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.Controller;
import com.obdevex.kids.logic.LoadChatResource;
import com.obdevex.kids.logic.MessageEventHandler;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.ui.groupchat.ChatViewDelegateBase;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * View side of the chat with the watch: the timeline of messages and notices, hold-to-talk, the
 * remote-camera and praise buttons. It plays voices and shows pictures for the rows
 * (MessageEventHandler).
 */
public class SingleChatViewDelegateImp extends ChatViewDelegateBase implements SingleChatViewDelegate {

    /**
     * Carries both new voice messages from sendVoice and failed ones resent by retry. It is the
     * only subject completed in onDestroy.
     */
    private final PublishSubject<ChatMessage> sendSubject = PublishSubject.create();
    private final PublishSubject<Object> remoteCameraSubject = PublishSubject.create();
    private final PublishSubject<Object> praiseSubject = PublishSubject.create();
    private Terminal terminal;

    public SingleChatViewDelegateImp(Context context) {
        this(context, null);
    }

    public SingleChatViewDelegateImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void afterViews() {
        setUpChat();
    }

    void remoteCamera() {
        remoteCameraSubject.onNext(this);
    }

    void praise() {
        praiseSubject.onNext(this);
    }

    @Override
    protected void showSettings() {
        // The dialog has one item, so the tap handler ignores which and always posts
        // CLEAR_CHAT_LOG on the default EventBus. The actual clearing is left to a subscriber of
        // that event.
        String[] items = {context.getString(R.string.clear_chat_log)};
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(Event.CLEAR_CHAT_LOG);
            }
        }).show();
    }

    /**
     * A voice of this user to the watch: shown at once as sending, then handed to the activity to
     * send.
     */
    @Override
    protected void sendVoice(String path, int duration) {
        ChatMessage message = new ChatMessage();
        message.setFrom(userid);
        // Requires setTerminal to have run first, since terminal supplies both the recipient id
        // and the member list below.
        message.setTo(terminal.terminalid);
        message.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        message.setContent(path);
        // Type 0, with the local path as content and the duration as extraInfo, is how this
        // outgoing voice is stored. playImage opens only type 1.
        message.setType(0);
        message.setExtraInfo(duration);
        message.setIsRead(true);
        message.setIsProcessed(true);
        // isLeft false marks the message as this user's, so retry sends it again instead of
        // reloading it. Marking it processed leaves playVoice nothing to persist for it.
        message.isLeft = false;
        // Sender name and icon come from the group entry whose open id equals userid. With no
        // match, the row keeps them unset.
        QueryGroupInfoResult.Data me = Controller.findByOpenId(terminal.groupInfos, userid);
        if (me != null) {
            message.name = me.relation;
            message.icon = Controller.getUserIcon(me);
        }
        // The row is shown before sending starts, and scrolling to getItemCount() - 1 reveals it
        // as the newest entry.
        adapter.addData(message);
        recycler_view.scrollToPosition(adapter.getItemCount() - 1);
        sendSubject.onNext(message);
    }

    /**
     * A message sent or loaded in the background: its row shows the new status.
     */
    public void onEventMainThread(ChatMessage message) {
        // EventBus calls this on the main thread for each posted ChatMessage while this object is
        // registered, so rows are redrawn on the UI thread.
        adapter.update(message);
    }

    /**
     * A failed row's retry: a message of this user is sent again, the watch's is loaded again.
     */
    private boolean retry(Object chatMessage) {
        // Only a ChatMessage whose status is 1 qualifies. Anything else returns false, and the
        // caller carries on with its normal tap handling.
        if (!(chatMessage instanceof ChatMessage) || ((ChatMessage) chatMessage).getStatus() != 1) {
            return false;
        }
        ChatMessage message = (ChatMessage) chatMessage;
        message.setStatus(0);
        adapter.update(message);
        // Messages from the watch (isLeft) have their resource fetched again through
        // LoadChatResource. This user's own messages go back through sendSubject to be sent.
        if (message.isLeft) {
            LoadChatResource.loadSingleResource(message, userkey, userid);
        } else {
            sendSubject.onNext(message);
        }
        return true;
    }

    @Override
    public void playVoice(Object chatMessage) {
        // A tap on a failed row only retries it. Nothing plays until a later tap.
        if (retry(chatMessage) || !(chatMessage instanceof ChatMessage)) return;
        ChatMessage message = (ChatMessage) chatMessage;
        // The processed flag is saved through the session's ChatMessage DAO, and the row is
        // redrawn, only the first time a message is played.
        if (!message.getIsProcessed()) {
            message.setIsProcessed(true);
            MyApplication.getInstance().getDefaultSession().getChatMessageDao().update(message);
            adapter.update(message);
        }
        play(message.getContent());
    }

    @Override
    public void playImage(Object chatMessage) {
        if (retry(chatMessage) || !(chatMessage instanceof ChatMessage)) return;
        ChatMessage message = (ChatMessage) chatMessage;
        if (message.getType() == 1) {
            DisplayImageDialog dialog = new DisplayImageDialog(context);
            dialog.setImagePath(message.getContent());
            dialog.show();
        }
    }

    @Override
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
        title.setTitle(terminal.name);
        adapter.setTerminal(terminal);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setData(List<? extends Object> data) {
        // After the rows are replaced, the list jumps to the last item so the newest entry is
        // visible.
        adapter.setData(data);
        recycler_view.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public Observable<ChatMessage> onSendMessage() {
        return sendSubject;
    }

    @Override
    public Observable<Object> onClickRemoteCamera() {
        return remoteCameraSubject;
    }

    @Override
    public Observable<Object> onClickPraise() {
        return praiseSubject;
    }

    @Override
    public int clear() {
        return adapter.clear();
    }

    @Override
    public void onMessageUpdated(Object message) {
        adapter.update(message);
    }

    @Override
    public void onMessageRemoved(Object message) {
        adapter.remove(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_singlechat;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendSubject.onComplete();
    }

    @Override
    public void onBackPressed() {
        context.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNetworkError(int operation) {
    }

    @Override
    public void onServerError(int operation, int code) {
    }
}
