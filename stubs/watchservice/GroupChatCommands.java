/*
 * Stand-in for the watch service: the family group's messages. Besides those put into a watch's inbox
 * (MessageCommands), a message a member uploads on file
 * port 11697 (cmd 4, its JSON with terminalid, filetype and timestr) is kept as a stored file;
 * getgroupmessage hands each member the messages of that watch's group sent by others and not yet
 * fetched by that member, and the file port's download (cmd 3 / 6 with the msgid) gives their content.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;

public class GroupChatCommands {

    static void register(WatchServer server) {
        server.command("getgroupmessage", GroupChatCommands::groupMessages);
    }

    static JsonObject groupMessages(Request req) {
        // Group messages put into the stand-in as a watch would (MessageCommands), then those members uploaded
        JsonObject reply = MessageCommands.read(req, ToolCommands.NEW_PORT, MessageCommands.GROUP);
        if (reply.get("code").getAsInt() != 0) return reply;
        synchronized (req.state()) {
            JsonObject account = HomeCommands.account(req);
            if (account == null) return WatchServer.error(13, "未登录");
            JsonObject watch = HomeCommands.watchOf(req, account);
            if (watch == null) return WatchServer.error(30, "不是该手表的家人");
            String userid = HomeCommands.str(account, "userid");
            JsonArray list = reply.getAsJsonObject("result").getAsJsonArray("voiceGroupList");
            for (State.StoredFile file : req.state().files()) {
                JsonObject meta = file.meta;
                if (!meta.has("filetype") || !req.str("terminalid").equals(HomeCommands.str(meta, "terminalid"))) continue;
                String sender = HomeCommands.str(meta, "userid");
                JsonArray fetchedBy = meta.has("fetchedby") ? meta.getAsJsonArray("fetchedby") : new JsonArray();
                if (sender.equals(userid) || fetchedBy.contains(new JsonPrimitive(userid))) continue;
                fetchedBy.add(userid);
                meta.add("fetchedby", fetchedBy);
                JsonObject item = new JsonObject();
                item.addProperty("msgid", file.id);
                item.addProperty("openuserid", sender);
                // A message without a member is the watch's own.
                item.addProperty("upType", sender.isEmpty() ? 0 : 1);
                item.addProperty("fileType", meta.get("filetype").getAsInt());
                item.addProperty("longadddatetime", String.valueOf(time(HomeCommands.str(meta, "timestr"))));
                list.add(item);
            }
            return reply;
        }
    }

    static long time(String timestr) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestr).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
