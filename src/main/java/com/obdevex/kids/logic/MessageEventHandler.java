/*
 * Routes taps and long presses on chat message views to handlers registered from outside, all kept
 * in static fields, so setting a handler replaces the previous one. Each listener wrapper holds
 * the message it was built with and forwards to a static method. That method calls its handler
 * only when one is set, and otherwise drops the event. Voice playback is tracked through
 * currentPlayingItem: starting a voice first reports the previous one as stopped, and
 * onPlayCompletion reports and clears it.
 */
package com.obdevex.kids.logic;

import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.view.chat.Listener;

public class MessageEventHandler {

    /**
     * Message whose voice was last started and not yet reported stopped. onClickVoice sets it even
     * when no handler is registered, and onPlayCompletion resets it to null.
     */
    private static Object currentPlayingItem;
    private static Handler handler;

    public static void setHandler(Handler handler) {
        MessageEventHandler.handler = handler;
    }

    public static class AuthPhoneClickListener implements View.OnClickListener {

        private AuthPhone authPhone;

        public AuthPhoneClickListener(AuthPhone authPhone) {
            this.authPhone = authPhone;
        }

        /**
         * Per-listener time of the last accepted click. It starts at 0, so the first click always
         * passes.
         */
        private long timeMillis;

        @Override
        public void onClick(View v) {
            long currentTimeMillis = System.currentTimeMillis();
            // Debounce: a click is accepted only when more than 1000 ms have passed since the last
            // accepted one. For example, if one is accepted at 5000, a click at 5800 or at 6000 is
            // dropped and one at 6001 is accepted. Dropped clicks do not move the stored time.
            if (currentTimeMillis - timeMillis > 1000) {
                timeMillis = currentTimeMillis;
                // Only the pass_tv view counts as approval; any other view this listener is
                // attached to sends isPass false.
                if (v.getId() == R.id.pass_tv) {
                    MessageEventHandler.onAuthPhone(authPhone, true);
                } else {
                    MessageEventHandler.onAuthPhone(authPhone, false);
                }
            }
        }
    }


    public static class ImageClickListenerWrapper implements View.OnClickListener {

        private Object chatMessage;

        public ImageClickListenerWrapper(Object chatMessage) {
            this.chatMessage = chatMessage;
        }

        @Override
        public void onClick(View v) {
            MessageEventHandler.onClickImage(chatMessage);
        }

    }

    public static class VoiceClickListenerWrapper implements View.OnClickListener {

        private Object chatMessage;

        public VoiceClickListenerWrapper(Object chatMessage) {
            this.chatMessage = chatMessage;
        }

        @Override
        public void onClick(View v) {
            MessageEventHandler.onClickVoice(chatMessage);
        }

    }

    public static class ImageListenerWrapper implements Listener {

        private Object chatMessage;
        private String path;

        public ImageListenerWrapper(Object chatMessage, String path) {
            this.chatMessage = chatMessage;
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            MessageEventHandler.onClickImage(chatMessage);
        }

        @Override
        public void onLongClick(View v) {
            // Image long presses always pass true for isRight and for b, together with the path
            // given at construction.
            showPopWindow(v, true, chatMessage, path, true);
        }

    }

    public static class VoiceListenerWrapper implements Listener {

        private Object chatMessage;

        public VoiceListenerWrapper(Object chatMessage) {
            this.chatMessage = chatMessage;
        }

        @Override
        public void onClick(View v) {
            MessageEventHandler.onClickVoice(chatMessage);
        }

        @Override
        public void onLongClick(View v) {
            // The flag only decides whether the popup offers adding to the growth record: it does
            // for a voice from the watch, a group message with no sender or a left-side one-to-one
            // message. Any message that is neither type is ignored.
            if (chatMessage instanceof GroupChatMessage) {
                GroupChatMessage groupChatMessage = (GroupChatMessage) chatMessage;
                // The message id string is passed in the path slot of the popup call.
                showPopWindow(v, groupChatMessage.getSender() == null, groupChatMessage,
                        groupChatMessage.get_id().toString());
            } else if (chatMessage instanceof ChatMessage) {
                ChatMessage singleChatMessage = (ChatMessage) chatMessage;
                showPopWindow(v, singleChatMessage.isLeft, singleChatMessage, singleChatMessage.get_id().toString());
            }
        }
    }

    public static class TextListenerWrapper implements Listener {

        private Object chatMessage;

        public TextListenerWrapper(Object chatMessage) {
            this.chatMessage = chatMessage;
        }

        /**
         * A tap on a text message does nothing; only the long press is forwarded.
         */
        @Override
        public void onClick(View v) {
        }

        @Override
        public void onLongClick(View v) {
            // Text uses the three-argument overload with isRight false and no path.
            showPopWindow(v, false, chatMessage);
        }

    }

    /**
     * Called when playback ends. It reports the current item as stopped if there is one, and
     * always clears the field, so a later voice click stops nothing.
     */
    public static void onPlayCompletion() {
        if (handler != null && currentPlayingItem != null) {
            handler.onStopPlay(currentPlayingItem);
        }
        currentPlayingItem = null;
    }

    /**
     * Only one item is ever marked as playing: the previous one is reported stopped before the new
     * one replaces it. Clicking the same message again gives onStopPlay and then playVoice for
     * that message.
     */
    private static void onClickVoice(Object chatMessage) {
        if (handler != null && currentPlayingItem != null) {
            handler.onStopPlay(currentPlayingItem);
        }
        currentPlayingItem = chatMessage;
        if (handler != null) {
            handler.playVoice(chatMessage);
        }
    }

    /**
     * Opening an image leaves currentPlayingItem unchanged, so a voice that is playing is not
     * stopped.
     */
    private static void onClickImage(Object chatMessage) {
        if (handler != null) {
            handler.playImage(chatMessage);
        }
    }

    private static AuthPhoneHandler authPhoneHandler;

    public static void setAuthPhoneHandler(AuthPhoneHandler authPhoneHandler) {
        MessageEventHandler.authPhoneHandler = authPhoneHandler;
    }

    /**
     * Public, so code outside the listeners can also report a decision. With no AuthPhoneHandler
     * set, the decision is discarded.
     */
    public static void onAuthPhone(AuthPhone authPhone, boolean isPass) {
        if (authPhoneHandler != null) {
            authPhoneHandler.onAuthPhone(authPhone, isPass);
        }
    }


    private static LongPressHandler longPressHandler;

    public static void setLongPressHandler(LongPressHandler longPressHandler) {
        MessageEventHandler.longPressHandler = longPressHandler;
    }

    /**
     * Each showPopWindow overload forwards its arguments unchanged to the LongPressHandler method
     * with the same parameters. With no handler set, no popup is shown.
     */
    public static void showPopWindow(View clickView, boolean isRight, Object chatMessage, String path, boolean b) {
        if (MessageEventHandler.longPressHandler != null) {
            MessageEventHandler.longPressHandler.onLongPress(clickView, isRight, chatMessage, path, b);
        }
    }

    public static void showPopWindow(View clickView, boolean isRight, Object chatMessage, String path) {
        if (MessageEventHandler.longPressHandler != null) {
            MessageEventHandler.longPressHandler.onLongPress(clickView, isRight, chatMessage, path);
        }
    }

    public static void showPopWindow(View clickView, boolean isRight, Object chatMessage) {
        if (MessageEventHandler.longPressHandler != null) {
            MessageEventHandler.longPressHandler.onLongPress(clickView, isRight, chatMessage);
        }
    }

    private static ImageViewSizeChangeListener onSizeChangeListener;

    /**
     * Forwards the resized view to the registered listener, if there is one.
     */
    public static void onImageViewSizeChanged(View v) {
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onImageViewSizeChanged(v);
        }
    }

    public static void setOnImageViewSizeChangeListener(ImageViewSizeChangeListener onSizeChangeListener) {
        MessageEventHandler.onSizeChangeListener = onSizeChangeListener;
    }

    public interface AuthPhoneHandler {
        void onAuthPhone(AuthPhone authPhone, boolean isPass);
    }


    /**
     * Receives voice start and stop events and image opens. Messages arrive as Object, either
     * ChatMessage or GroupChatMessage.
     */
    public interface Handler {

        void playVoice(Object chatMessage);

        void onStopPlay(Object chatMessage);

        void playImage(Object chatMessage);
    }

    /**
     * The three overloads match the showPopWindow overloads one to one.
     */
    public interface LongPressHandler {

        void onLongPress(View clickView, boolean isRight, Object chatMessage);

        void onLongPress(View clickView, boolean isRight, Object chatMessage, String path);

        void onLongPress(View clickView, boolean isRight, Object chatMessage, String path, boolean b);
    }

    public interface ImageViewSizeChangeListener {

        void onImageViewSizeChanged(View imageView);
    }


}
