/*
 * Downloads the voice or image file behind a chat message on NetworkClient.ioExecutor and records
 * the outcome on the message. Each loader builds a small JSON body with the user key, user id and
 * msgid, and calls a blocking NetworkClient download. It sets status 2 and replaces content with
 * the file reference on success, or sets status 1 on failure. It then updates the database row and
 * posts the same message object to EventBus. getDuration supplies the seconds value stored for
 * voice messages.
 */
package com.obdevex.kids.logic;

import android.media.MediaPlayer;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.ChatMessageDao;
import com.obdevex.kids.dao.GroupChatMessageDao;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.utils.IOUtil;
import com.obdevex.kids.utils.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadChatResource {
    /**
     * Single-chat loader. Before the download, content holds the msgid; after a successful
     * download, it holds the local file path.
     */
    static class LoadSingleResource implements Runnable {
        private ChatMessage message;
        private String userkey;
        private String userid;

        public LoadSingleResource(ChatMessage message, String userkey, String userid) {
            this.message = message;
            this.userkey = userkey;
            this.userid = userid;
        }

        @Override
        public void run() {
            String json;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userkey", userkey);
                jsonObject.put("userid", userid);
                jsonObject.put("msgid", message.getContent());
                json = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            MyApplication myApplication = MyApplication.getInstance();
            NetworkClient networkClient = myApplication.getNetworkClient();
            ChatMessageDao chatMessageDao = myApplication.getDefaultSession().getChatMessageDao();

            // Status is reset to 0 only in memory; the reset reaches the database with the final
            // update.
            if (message.getStatus() != 0) {
                message.setStatus(0);
            }
            String path;
            byte[] commandBytes;
            // Type 0 downloads to an .amr file with the command bytes 3 and 5. Every other type
            // downloads to a .jpg file with 6 and 7.
            if (message.getType() == 0) {
                commandBytes = new byte[]{3, 5};
                path = IOUtil.randomFilePath(System.currentTimeMillis() + ".amr");
            } else {
                commandBytes = new byte[]{6, 7};
                path = IOUtil.randomFilePath(System.currentTimeMillis() + ".jpg");
            }
            String result = networkClient.loadFileBlocking(json, commandBytes[0], commandBytes[1], path);

            // Only a null return counts as failure. The returned string itself is not stored; the
            // path passed in becomes the content.
            boolean isSucces = (result != null);
            Logger.i("load resource with msgid: " + message.getContent() + ", result: " + isSucces);
            if (isSucces) {
                message.setContent(path);
                message.setStatus(2);
                // voice messages keep their duration in seconds
                if (message.getType() == 0) {
                    message.setExtraInfo(getDuration(path));
                }
            } else {
                message.setStatus(1);
            }
            // The row is written first and then the same object is posted, so subscribers see the
            // final status and content.
            chatMessageDao.update(message);
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Group loader. It calls loadFileBlockingNew with a second byte of -1 and stores the string
     * the download returns, not the path it passed in.
     */
    static class LoadGroupResource implements Runnable {
        private GroupChatMessage message;
        private String userkey;
        private String userid;

        public LoadGroupResource(GroupChatMessage message, String userkey, String userid) {
            this.message = message;
            this.userkey = userkey;
            this.userid = userid;
        }

        @Override
        public void run() {
            String json;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userkey", userkey);
                jsonObject.put("userid", userid);
                jsonObject.put("msgid", message.getContent());
                json = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            MyApplication myApplication = MyApplication.getInstance();
            NetworkClient networkClient = myApplication.getNetworkClient();
            GroupChatMessageDao groupChatMessageDao = myApplication.getDefaultSession().getGroupChatMessageDao();

            if (message.getStatus() != 0) {
                message.setStatus(0);
            }
            String result;
            if (message.getType() == 0) {
                result = IOUtil.randomFilePath(System.currentTimeMillis() + ".amr");
                result = networkClient.loadFileBlockingNew(json, (byte) 3, (byte) -1, result);
            } else if (message.getType() == 1) {
                result = IOUtil.randomFilePath(System.currentTimeMillis() + ".jpg");
                result = networkClient.loadFileBlockingNew(json, (byte) 6, (byte) -1, result);
            } else {
                // Types other than 0 and 1 pass no file path, so the stored content is whatever
                // string the download returns.
                result = networkClient.loadFileBlockingNew(json, (byte) 6, (byte) -1, null);
            }

            boolean isSucces = result != null;
            Logger.i("load resource with msgid: " + message.getContent() + ", result: " + isSucces);
            if (isSucces) {
                message.setContent(result);
                message.setStatus(2);
                // voice messages keep their duration in seconds
                if (message.getType() == 0) {
                    message.setExtraInfo(getDuration(result));
                }
            } else {
                message.setStatus(1);
            }
            groupChatMessageDao.update(message);
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Both entry points queue the work and return at once. The message object passed in is changed
     * later on the executor thread.
     */
    public static void loadSingleResource(ChatMessage message, String userkey, String userid) {
        NetworkClient.ioExecutor.execute(new LoadSingleResource(message, userkey, userid));
    }

    public static void loadGroupResource(GroupChatMessage message, String userkey, String userid) {
        NetworkClient.ioExecutor.execute(new LoadGroupResource(message, userkey, userid));
    }

    // length in whole seconds, capped at 15; 1 when the file can't be read
    public static int getDuration(String filepath) {
        // The 1000 ms default applies when filepath is null or the player throws.
        double duration = 1000;
        if (filepath != null) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(filepath);
                player.prepare();
                duration = player.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Release runs in finally, so the player is freed even when prepare fails.
                player.release();
            }
        }
        // Rounds up to whole seconds: 4200 ms gives 5, 20000 ms is capped to 15, and 0 ms gives 0.
        return Math.min((int) Math.ceil(duration / 1000), 15);
    }
}
