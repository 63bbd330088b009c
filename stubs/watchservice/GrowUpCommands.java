/*
 * Stand-in for the watch service: each watch's growth record. addgrowup keeps a record (type 0 voice
 * or 1 picture, the text, the address of the file uploaded through the multipart endpoint, the
 * voice's seconds) with the time it came, in the State's list "growups"; querygrowup lists the
 * watch's records. Both for a signed-in watcher of the watch only.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GrowUpCommands {
    static void register(WatchServer server) {
        server.command("addgrowup", GrowUpCommands::add);
        server.command("querygrowup", GrowUpCommands::list);
    }

    static JsonObject add(Request req) {
        synchronized (req.state()) {
            JsonObject account = HomeCommands.account(req);
            if (account == null || HomeCommands.watchOf(req, account) == null) return WatchServer.error(13, "未登录或不是该手表的家人");
            if (req.str("fileurl") == null || req.str("fileurl").isEmpty()) return WatchServer.error(5, "没有文件");
            JsonObject record = new JsonObject();
            record.addProperty("recordid", req.state().newId());
            record.addProperty("terminalid", req.str("terminalid"));
            record.addProperty("userid", HomeCommands.str(account, "userid"));
            record.addProperty("type", req.json.has("type") ? req.json.get("type").getAsInt() : 1);
            record.addProperty("content", HomeCommands.str(req.json, "content"));
            record.addProperty("fileurl", req.str("fileurl"));
            record.addProperty("narrowurl", HomeCommands.str(req.json, "narrowurl"));
            record.addProperty("duration", req.json.has("duration") ? req.json.get("duration").getAsInt() : 0);
            record.addProperty("time", System.currentTimeMillis());
            return WatchServer.ok(req.state().add("growups", record));
        }
    }

    static JsonObject list(Request req) {
        synchronized (req.state()) {
            JsonObject account = HomeCommands.account(req);
            if (account == null || HomeCommands.watchOf(req, account) == null) return WatchServer.error(13, "未登录或不是该手表的家人");
            JsonArray result = new JsonArray();
            for (JsonElement e : req.state().list("growups")) {
                if (req.str("terminalid").equals(HomeCommands.str(e.getAsJsonObject(), "terminalid"))) result.add(e);
            }
            return WatchServer.ok(result);
        }
    }
}
