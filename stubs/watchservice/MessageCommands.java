/*
 * Stand-in for the watch service: what the watches and families send to a parent, and the parent's
 * push id. Each watch keeps an "inbox": items of a kind (chat "voice" and "img"; watch notices
 * "ischager", "islowbat", "sosmsg", "isdetached", "pushfencing"; family notices "authpass",
 * "authphone", "ownerchange", "kickuser"; "group" for the family group's messages), for every
 * watcher or only the one named in "to". put() adds one as a watch or a family member would.
 * getpushnotification counts each watch's unread items per watcher; queryterminalread,
 * queryuserread, querychatmsg (11645) and getgroupmessage (11695) hand a watcher the unread items
 * of their kinds and mark them read by that watcher (in the item's "readBy"), so each goes out once.
 * updatepushnotificationforgetui keeps the account's push client id and its status.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;

public class MessageCommands {
    static final List<String> CHAT = Arrays.asList("voice", "img");
    static final List<String> TERMINAL = Arrays.asList("ischager", "islowbat", "sosmsg", "isdetached", "pushfencing");
    static final List<String> USER = Arrays.asList("authpass", "authphone", "ownerchange", "kickuser");
    static final List<String> GROUP = Arrays.asList("group");

    static void register(WatchServer server) {
        server.command("getpushnotification", MessageCommands::counts);
        server.command("queryterminalread", req -> read(req, ToolCommands.PORT, TERMINAL));
        server.command("queryuserread", req -> read(req, ToolCommands.PORT, USER));
        server.command("querychatmsg", req -> read(req, ToolCommands.PORT, CHAT));
        server.command("updatepushnotificationforgetui", MessageCommands::pushId);
    }

    /** Puts an item of the kind into the watch's inbox, as the watch (or a family member) sends it. */
    public static JsonObject put(State state, String terminalid, String kind, JsonObject fields) {
        synchronized (state) {
            JsonObject item = fields.deepCopy();
            item.addProperty("kind", kind);
            if ((CHAT.contains(kind) || GROUP.contains(kind)) && !item.has("msgid")) {
                item.addProperty("msgid", state.newId());
            }
            item.add("readBy", new JsonArray());
            ToolCommands.items(state.watch(terminalid), "inbox").add(item);
            return item;
        }
    }

    static boolean unread(JsonObject item, String userid) {
        return (!item.has("to") || item.get("to").getAsString().equals(userid))
                && !item.getAsJsonArray("readBy").contains(new JsonPrimitive(userid));
    }

    static int count(JsonObject watch, String userid, List<String> kinds) {
        int n = 0;
        for (JsonElement e : ToolCommands.items(watch, "inbox")) {
            JsonObject item = e.getAsJsonObject();
            if (kinds.contains(item.get("kind").getAsString()) && unread(item, userid)) n++;
        }
        return n;
    }

    static JsonObject counts(Request req) {
        return ToolCommands.checked(req, ToolCommands.PORT, account -> {
            String userid = account.get("userid").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement w : req.state().list("watches")) {
                JsonObject watch = w.getAsJsonObject();
                if (!ToolCommands.watches(watch, account)) continue;
                JsonObject counts = new JsonObject();
                counts.add("terminalid", watch.get("terminalid"));
                counts.addProperty("imgcount", count(watch, userid, Arrays.asList("img")));
                counts.addProperty("chatcount", count(watch, userid, Arrays.asList("voice")));
                counts.addProperty("terminalcount", count(watch, userid, TERMINAL));
                counts.addProperty("usercount", count(watch, userid, USER));
                list.add(counts);
            }
            JsonObject result = new JsonObject();
            result.add("terminallist", list);
            return WatchServer.ok(result);
        });
    }

    /** The watcher's unread items of the kinds, each kind in its own list (group: voiceGroupList), now read. */
    static JsonObject read(Request req, int port, List<String> kinds) {
        return ToolCommands.checked(req, port, account -> {
            JsonObject watch = ToolCommands.watch(req, account);
            if (watch == null) return WatchServer.error(21, "没有这个手表");
            String userid = account.get("userid").getAsString();
            JsonObject result = new JsonObject();
            result.add("terminalid", watch.get("terminalid"));
            result.add("userterminalname", watch.get("name"));
            for (String kind : kinds) {
                result.add(GROUP.contains(kind) ? "voiceGroupList" : kind, new JsonArray());
            }
            for (JsonElement e : ToolCommands.items(watch, "inbox")) {
                JsonObject item = e.getAsJsonObject();
                String kind = item.get("kind").getAsString();
                if (!kinds.contains(kind) || !unread(item, userid)) continue;
                item.getAsJsonArray("readBy").add(userid);
                JsonObject out = item.deepCopy();
                out.remove("kind");
                out.remove("to");
                out.remove("readBy");
                result.getAsJsonArray(GROUP.contains(kind) ? "voiceGroupList" : kind).add(out);
            }
            return WatchServer.ok(result);
        });
    }

    static JsonObject pushId(Request req) {
        return ToolCommands.checked(req, ToolCommands.PORT, account -> {
            if (req.str("user_id") == null) return WatchServer.error(24, "缺少推送ID");
            account.addProperty("pushclientid", req.str("user_id"));
            account.add("pushstatus", req.json.get("status"));
            return WatchServer.ok(null);
        });
    }
}
