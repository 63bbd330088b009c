/*
 * Sends chat messages off the caller's thread by wrapping each message in a Runnable on
 * NetworkClient.ioExecutor. The Runnable builds a JSON header with the user's credentials and
 * stores or re-marks the message in its DAO. It then sends the content with a blocking
 * NetworkClient call, records status 2 on success or 1 on failure, and posts the updated entity on
 * the EventBus. Single and group messages differ in their DAO, their send method, and how the time
 * goes into the header.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.ChatMessageDao;
import com.obdevex.kids.dao.GroupChatMessageDao;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.utils.Logger;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送聊天资源
 *
 */
public class SendChatResource {
    /**
     * 发送单人聊天消息
     *
     * @param chatMessage
     * @param userkey
     * @param userid
     */
    public static void sendMessage(ChatMessage chatMessage, String userkey, String userid) {
        NetworkClient.ioExecutor.execute(new SendSingleMessage(chatMessage, userkey, userid));
    }

    /**
     * 发送群聊消息
     *
     * @param chatMessage
     * @param userkey
     * @param userid
     */
    public static void sendMessage(GroupChatMessage chatMessage, String userkey, String userid) {
        NetworkClient.ioExecutor.execute(new SendGroupMessage(chatMessage, userkey, userid));
    }


    static class SendSingleMessage implements Runnable {
        private ChatMessage chatMessage;
        private String userkey;
        private String userid;

        public SendSingleMessage(ChatMessage chatMessage, String userkey, String userid) {
            this.chatMessage = chatMessage;
            this.userkey = userkey;
            this.userid = userid;
        }

        @Override
        public void run() {
            String jsonStr = null;
            try {
                // The message time is a yyyy-MM-dd HH:mm:ss string, sent as epoch milliseconds. If
                // the time cannot be parsed or the JSON fails to build, the task ends before
                // anything is stored or posted.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(chatMessage.getTime());
                JSONObject jsonObject = new JSONObject().put("userkey", userkey)
                        .put("userid", userid)
                        .put("terminalid", chatMessage.getTo())
                        .put("time", date.getTime());
                jsonStr = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            MyApplication application = MyApplication.getInstance();
            NetworkClient networkClient = application.getNetworkClient();
            ChatMessageDao chatMessageDao = application.getDefaultSession().getChatMessageDao();
            // A null _id means a new message, so it is inserted, which gives it the key the later
            // update needs. An existing id is a resend: it is marked 0 in memory, and the row is
            // only written once the result is known.
            if (chatMessage.get_id() == null) {
                chatMessageDao.insert(chatMessage);
            } else {
                chatMessage.setStatus(0);
            }

            boolean result = networkClient.sendFileBlocking(jsonStr, (byte) 4, chatMessage.getContent());
            Logger.i("send message result: " + result);
            if (result) {
                chatMessage.setStatus(2);
            } else {
                chatMessage.setStatus(1);
            }
            // Subscribers receive the same entity object, with status now 2 or 1.
            chatMessageDao.update(chatMessage);
            EventBus.getDefault().post(chatMessage);
        }
    }

    static class SendGroupMessage implements Runnable {
        private GroupChatMessage chatMessage;
        private String userkey;
        private String userid;

        public SendGroupMessage(GroupChatMessage chatMessage, String userkey, String userid) {
            this.chatMessage = chatMessage;
            this.userkey = userkey;
            this.userid = userid;
        }

        @Override
        public void run() {
            String jsonStr = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Here the message time is a long in milliseconds and is sent under timestr as a
                // formatted string, the reverse of the single-message case.
                String time = sdf.format(new Date(chatMessage.getTime()));
                JSONObject jsonObject = new JSONObject().put("userkey", userkey)
                        .put("userid", userid)
                        .put("filetype", chatMessage.getType() + 1)
                        .put("terminalid", chatMessage.getTerminalid())
                        .put("timestr", time);
                jsonStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            MyApplication application = MyApplication.getInstance();
            NetworkClient networkClient = application.getNetworkClient();
            GroupChatMessageDao chatMessageDao = application.getDefaultSession().getGroupChatMessageDao();
            if (chatMessage.get_id() == null) {
                chatMessageDao.insert(chatMessage);
            } else {
                chatMessage.setStatus(0);
            }
            boolean result;
            // Type 2 content is sent as the string's bytes in the platform default charset (UTF-8
            // on Android); other types go through the String overload.
            if (chatMessage.getType() == 2) {
                result = networkClient.sendFileBlockingNew(jsonStr, (byte) 4, chatMessage.getContent().getBytes());
            } else {
                result = networkClient.sendFileBlockingNew(jsonStr, (byte) 4, chatMessage.getContent());
            }
            Logger.i("send message result: " + result);
            if (result) {
                chatMessage.setStatus(2);
            } else {
                chatMessage.setStatus(1);
            }
            chatMessageDao.update(chatMessage);
            EventBus.getDefault().post(chatMessage);
        }
    }
}
