/*
 * View side of the family group chat, built on ChatViewDelegateBase. Text, emoji input, a picked
 * picture and a recorded voice all go through send. send builds a GroupChatMessage for the current
 * terminal, adds it to the adapter at once and emits it on sendSubject, which the activity reads
 * through onSendMessage. Taps on rows come back through MessageEventHandler as playVoice and
 * playImage, and both first retry a failed message. EventBus delivers status changes to
 * onEventMainThread. setTerminal must be called before any send, because each message takes its
 * terminal id and sender name from it.
 */
package com.obdevex.kids.ui.groupchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dialog.DisplayImageDialog;
import com.obdevex.kids.entities.EmojiData;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.Controller;
import com.obdevex.kids.logic.LoadChatResource;
import com.obdevex.kids.logic.MessageEventHandler;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.ui.groupchatsilent.SilentListActivity;
import com.obdevex.kids.ui.groupchatsilent.SilentListActivity_;
import com.obdevex.kids.utils.IOUtil;

import de.greenrobot.event.EventBus;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * View side of the family group chat: the message list, hold-to-talk, text with emoji and a
 * picture from the phone. It plays voices and shows pictures for the rows (MessageEventHandler).
 */
public class GroupChatViewDelegateImp extends ChatViewDelegateBase implements GroupChatViewDelegate,
        EmojiFragment.OnEmojiconClickedListener {

    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    ImageView voice_iv;
    EditText input_et;
    ViewPager emoji_vp;

    /**
     * A PublishSubject, so only subscribers present at onNext receive a message; onDestroy
     * completes it.
     */
    private final PublishSubject<GroupChatMessage> sendSubject = PublishSubject.create();
    /**
     * Null until setTerminal is called; send and the disturb-periods settings item both read it.
     */
    private Terminal terminal;

    public GroupChatViewDelegateImp(Context context) {
        this(context, null);
    }

    public GroupChatViewDelegateImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void afterViews() {
        setUpChat();
        title.setTitle(R.string.group_chat);
        // Rounds up with 20 emoji per page: 45 emoji give (45 + 19) / 20 = 3 pages, and the last
        // page holds 5.
        final int pages = (EmojiData.DATA.length + 19) / 20;
        emoji_vp.setAdapter(new FragmentPagerAdapter(context.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return EmojiFragment.newInstance(position, false);
            }

            @Override
            public int getCount() {
                return pages;
            }
        });
    }

    void switchVoice() {
        // The hold button's visibility serves as the mode flag: when it is hidden the view
        // switches to voice and hides the text field, and the icon shows a keyboard for switching
        // back.
        boolean toVoice = hold_speak_btn.getVisibility() != VISIBLE;
        hold_speak_btn.setVisibility(toVoice ? VISIBLE : GONE);
        input_et.setVisibility(toVoice ? GONE : VISIBLE);
        voice_iv.setImageResource(toVoice ? R.drawable.icon_chat_keyboard : R.drawable.icon_chat_voice);
    }

    void showEmoji() {
        emoji_vp.setVisibility(emoji_vp.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        context.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    void sendText() {
        String text = input_et.getText().toString();
        // Text that is only whitespace is ignored and left in the field; other text is sent
        // untrimmed as type 2 and the field is emptied.
        if (text.trim().length() == 0) return;
        input_et.setText("");
        send(2, text, 0);
    }

    @Override
    protected void showSettings() {
        String[] items = {context.getString(R.string.clear_chat_log), context.getString(R.string.disturb_periods)};
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 clears the log by posting Event.CLEAR_CHAT_LOG, so the subscriber to that
                // event does the deleting; item 1 opens the group chat's quiet periods for this
                // terminal.
                if (which == 0) {
                    EventBus.getDefault().post(Event.CLEAR_CHAT_LOG);
                } else {
                    SilentListActivity_.intent(context).terminal(terminal).mode(SilentListActivity.GROUP_CHAT_DISTRUB_MODE).start();
                }
            }
        }).show();
    }

    @Override
    protected void sendVoice(String path, int duration) {
        // A voice message is type 0, with the recording path as content and its length in seconds
        // as extraInfo.
        send(0, path, duration);
    }

    /**
     * A new message of this user: shown at once as sending, then handed to the activity to send.
     */
    private void send(int type, String content, int extraInfo) {
        // Messages built here are marked read and processed, with isLeft false; retry later relies
        // on that flag to send them again instead of loading them again.
        GroupChatMessage message = new GroupChatMessage();
        message.setUserid(userid);
        message.setTerminalid(terminal.terminalid);
        message.setSender(userid);
        message.setTime(System.currentTimeMillis());
        message.setContent(content);
        message.setType(type);
        message.setExtraInfo(extraInfo);
        message.setIsRead(true);
        message.setIsProcessed(true);
        message.isLeft = false;
        // Name and icon come from this user's entry in the terminal's group; if no entry matches,
        // the message goes out without them.
        QueryGroupInfoResult.Data me = Controller.findByOpenId(terminal.groupInfos, userid);
        if (me != null) {
            message.name = me.relation;
            message.icon = Controller.getUserIcon(me);
        }
        adapter.addData(message);
        // Scrolls to the new last row (position 9 when the list now holds 10 rows) before the
        // message is emitted to the activity.
        recycler_view.scrollToPosition(adapter.getItemCount() - 1);
        sendSubject.onNext(message);
    }

    /**
     * A message sent or loaded in the background: its row shows the new status.
     */
    public void onEventMainThread(GroupChatMessage message) {
        // greenrobot EventBus calls this on the main thread because the base class registers this
        // object in setUpChat.
        adapter.update(message);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (emojicon == null) {
            // A null emojicon is the delete cell; a DEL key press is sent to the field so that it
            // deletes just as the keyboard would.
            input_et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // Selection start and end are -1 when the field has none, so both are raised to 0; the
            // emoji replaces any selected text.
            input_et.getText().replace(Math.max(input_et.getSelectionStart(), 0),
                    Math.max(input_et.getSelectionEnd(), 0), emojicon.getEmoji());
        }
    }

    /**
     * A failed row's retry: a message of this user is sent again, another's is loaded again.
     */
    private boolean retry(Object chatMessage) {
        // Only status 1 counts as failed; for any other status the caller goes on to play or show
        // the message.
        if (!(chatMessage instanceof GroupChatMessage) || ((GroupChatMessage) chatMessage).getStatus() != 1) {
            return false;
        }
        GroupChatMessage message = (GroupChatMessage) chatMessage;
        // Status 0 is set and shown before the new attempt, so the row leaves its failed look at
        // once.
        message.setStatus(0);
        adapter.update(message);
        // isLeft marks messages from others, whose resource is loaded again; the user's own
        // messages are emitted to the activity again.
        if (message.isLeft) {
            LoadChatResource.loadGroupResource(message, userkey, userid);
        } else {
            sendSubject.onNext(message);
        }
        return true;
    }

    @Override
    public void playVoice(Object chatMessage) {
        // A tap on a failed row retries instead of playing, and objects that are not
        // GroupChatMessage are ignored.
        if (retry(chatMessage) || !(chatMessage instanceof GroupChatMessage)) return;
        GroupChatMessage message = (GroupChatMessage) chatMessage;
        // The first play of an unplayed voice marks it processed, saves it through the
        // GroupChatMessage DAO and redraws its row.
        if (!message.getIsProcessed()) {
            message.setIsProcessed(true);
            MyApplication.getInstance().getDefaultSession().getGroupChatMessageDao().update(message);
            adapter.update(message);
        }
        play(message.getContent());
    }

    @Override
    public void playImage(Object chatMessage) {
        if (retry(chatMessage) || !(chatMessage instanceof GroupChatMessage)) return;
        GroupChatMessage message = (GroupChatMessage) chatMessage;
        // Only type 1 (picture) opens the dialog, with the content used as the image path.
        if (message.getType() == 1) {
            DisplayImageDialog dialog = new DisplayImageDialog(context);
            dialog.setImagePath(message.getContent());
            dialog.show();
        }
    }

    @Override
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
        // adapter is created in setUpChat, so this needs afterViews to have run first.
        adapter.setTerminal(terminal);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setData(List<?> data) {
        adapter.setData(data);
        // After the data is replaced, the list jumps to its last row.
        recycler_view.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public Observable<GroupChatMessage> onSendMessage() {
        return sendSubject;
    }

    @Override
    public int clear() {
        return adapter.clear();
    }

    @Override
    public void onMessageRemoved(Object message) {
        adapter.remove(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_groupchat;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Completing the subject ends the activity's subscription; this happens after the base has
        // released the recorder, the player and the handler.
        sendSubject.onComplete();
    }

    /**
     * The emoji grid closes first; then the screen.
     */
    @Override
    public void onBackPressed() {
        if (emoji_vp.getVisibility() == VISIBLE) {
            emoji_vp.setVisibility(GONE);
        } else {
            context.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and results without a Uri are ignored.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked image is copied into a new local file so that the message content is a file
        // path rather than a content Uri.
        String path = IOUtil.randomFilePath(System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A picture message is type 1, with the copied file's path as content and extraInfo 0.
        send(1, path, 0);
    }

    /**
     * Neither kind of error shows anything on this screen.
     */
    @Override
    public void onNetworkError(int operation) {
    }

    @Override
    public void onServerError(int operation, int code) {
    }
}
