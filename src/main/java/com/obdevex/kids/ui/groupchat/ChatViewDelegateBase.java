/*
 * Common base for chat screens built as a LinearLayout. Subclasses bind the views, call setUpChat
 * once they are bound, and supply showSettings and sendVoice. setUpChat wires the title buttons
 * and the RecyclerView with a ChatAdapter. It also adds a hold-to-talk listener that records
 * through RecoderService and passes a non-empty recording to sendVoice. The owner must forward the
 * lifecycle calls: onResume makes this view the MessageEventHandler handler, onStop stops
 * playback, and onDestroy releases the handler, the EventBus registration, the recorder and the
 * player.
 */
package com.obdevex.kids.ui.groupchat;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.logic.ChatVoicePlayer;
import com.obdevex.kids.logic.LoadChatResource;
import com.obdevex.kids.logic.MessageEventHandler;
import com.obdevex.kids.logic.RecoderService;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.IOUtil;
import com.obdevex.kids.view.HoldSpeakButton;
import com.obdevex.kids.view.Title;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * What the family group chat's and the watch chat's view delegates share: the title's back and
 * settings buttons, the message list, hold-to-talk and playing a voice for MessageEventHandler.
 */
public abstract class ChatViewDelegateBase extends LinearLayout implements MessageEventHandler.Handler {

    /**
     * Set by the subclass before setUpChat; the back button's finish and the string lookups both
     * depend on it.
     */
    protected BaseActivity context;
    protected Title title;
    protected RecyclerView recycler_view;
    protected TextView speak_tip_tv;
    protected HoldSpeakButton hold_speak_btn;

    protected ChatAdapter adapter;
    /**
     * Created in setUpChat; onDestroy calls release on it, so setUpChat must have run before
     * onDestroy.
     */
    protected RecoderService recoderService;
    /**
     * A single player per view; play and onStopPlay act on this same object.
     */
    private final ChatVoicePlayer player = new ChatVoicePlayer();
    protected final String userid;
    protected final String userkey;

    /**
     * Reads the user's id and key once; subclasses use them to build and send messages.
     */
    public ChatViewDelegateBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppDefault appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
    }

    /** The settings title button's choices. */
    protected abstract void showSettings();

    /** A recorded voice of this user, of the given seconds, to send. */
    protected abstract void sendVoice(String path, int duration);

    /** Called from afterViews once the views are bound. */
    protected void setUpChat() {
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        title.setRightButton(R.drawable.icon_chat_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettings();
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChatAdapter(context);
        recycler_view.setAdapter(adapter);
        recoderService = new RecoderService();
        hold_speak_btn.setOnHoldSpeakListener(new HoldSpeakButton.OnHoldSpeakListener() {
            @Override
            public void onStart() {
                speak_tip_tv.setVisibility(VISIBLE);
                speak_tip_tv.setText(R.string.release_to_send);
                hold_speak_btn.setText(R.string.release_to_send);
                // Each press records to a new .amr file whose name comes from the current time in
                // milliseconds.
                recoderService.start(IOUtil.randomFilePath(System.currentTimeMillis() + ".amr"));
            }

            @Override
            public void onEnd() {
                endSpeak();
                String path = recoderService.stop();
                // stop() may return null, and File.length() gives 0 for a missing or empty file,
                // so neither case is sent; the duration is read from the file itself.
                if (path != null && new File(path).length() > 0) {
                    sendVoice(path, LoadChatResource.getDuration(path));
                }
            }

            @Override
            public void onCancel() {
                endSpeak();
                recoderService.cancel();
            }

            @Override
            public void onMove(boolean inside) {
                speak_tip_tv.setText(inside ? R.string.release_to_send : R.string.release_to_cancel);
            }

            @Override
            public void onTick(int tick) {
                // The tick is appended after the release-to-send text: tick 5 shows that text
                // followed by " 5".
                speak_tip_tv.setText(context.getString(R.string.release_to_send) + " " + tick);
            }
        });
        // Registered last, after the adapter exists, because subclasses' EventBus handlers update
        // the adapter.
        EventBus.getDefault().register(this);
    }

    private void endSpeak() {
        speak_tip_tv.setVisibility(GONE);
        hold_speak_btn.setText(R.string.hold_to_talk);
    }

    /** Plays the voice file; the end (or a failure) is reported to MessageEventHandler. */
    protected void play(String path) {
        player.play(path);
    }

    @Override
    public void onStopPlay(Object chatMessage) {
        player.stop();
    }

    public void onStart() {
    }

    /**
     * Taking the chat rows' plays back from a screen opened over this one (the growth record's).
     */
    public void onResume() {
        // Runs on every resume, not just once, so this view becomes the handler again after any
        // screen that replaced it.
        MessageEventHandler.setHandler(this);
    }

    public void onStop() {
        // Stops playback when the view is hidden and reports the end to MessageEventHandler, as
        // happens when a voice finishes.
        player.stop();
        MessageEventHandler.onPlayCompletion();
    }

    public void onDestroy() {
        // The handler is cleared first so that no play request reaches this view while it is being
        // torn down.
        MessageEventHandler.setHandler(null);
        EventBus.getDefault().unregister(this);
        recoderService.release();
        player.stop();
    }
}
