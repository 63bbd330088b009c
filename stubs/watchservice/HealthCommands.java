/*
 * Stand-in for the watch service: the watch's steps and heart rate. querystepdaylist lists the
 * seeded days ("steps": date and count) between the request's starttime and endtime;
 * heartrateactive is a long session: an interim state 2 while the watch measures, then state 0 with
 * the watch's "heartrate" from the seed, or state 3 when the watch is off line.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HealthCommands {
    static void register(WatchServer server) {
        server.command("querystepdaylist", HealthCommands::stepDayList);
        server.command("heartrateactive", HealthCommands::heartRateActive);
    }

    static JsonObject stepDayList(Request req) {
        synchronized (req.state()) {
            JsonObject account = HomeCommands.account(req);
            if (account == null) return WatchServer.error(13, "未登录");
            JsonObject watch = HomeCommands.watchOf(req, account);
            if (watch == null) return WatchServer.error(20, "无权访问该手表");
            // yyyy-MM-dd HH:mm:ss: the day is the first ten characters, which compare as text
            String from = req.str("starttime").substring(0, 10);
            String to = req.str("endtime").substring(0, 10);
            JsonArray daylist = new JsonArray();
            if (watch.has("steps")) {
                for (JsonElement e : watch.getAsJsonArray("steps")) {
                    String date = e.getAsJsonObject().get("date").getAsString();
                    if (date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("time", date);
                    item.addProperty("stepcount", e.getAsJsonObject().get("count").getAsInt());
                    daylist.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("daylist", daylist);
            return WatchServer.ok(result);
        }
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
