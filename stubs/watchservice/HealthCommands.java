/*
 * Stand-in for the watch service: the watch's heart rate (its step list is WatchTabCommands').
 * heartrateactive is a long session: an interim state 2 while the watch measures, then state 0 with
 * the watch's "heartrate" from the seed, or state 3 when the watch is off line.
 */
package watchservice;

import com.google.gson.JsonObject;

public class HealthCommands {
    static void register(WatchServer server) {
        server.command("heartrateactive", HealthCommands::heartRateActive);
    }

    static JsonObject heartRateActive(Request req) throws Exception {
        JsonObject account = HomeCommands.account(req);
        if (account == null || !HomeCommands.str(account, "userid").equals(req.str("userid"))) {
            return CallCommands.refuse(req, 13, "未登录");
        }
        JsonObject watch = HomeCommands.watchOf(req, account);
        if (watch == null) return CallCommands.refuse(req, 20, "无权访问该手表");
        JsonObject result = new JsonObject();
        if (!CallCommands.online(watch)) {
            result.addProperty("state", 3);
            return WatchServer.ok(result);
        }
        // the watch measures first; the value comes when it has one
        result.addProperty("state", 2);
        req.reply(WatchServer.ok(result));
        Thread.sleep(200);
        result = new JsonObject();
        result.addProperty("state", 0);
        synchronized (req.state()) {
            result.addProperty("heartrate", watch.get("heartrate").getAsInt());
        }
        return WatchServer.ok(result);
    }
}
