/*
 * Stand-in for the watch service: where the watch is (querylocation is WatchTabCommands'). locationactive is the locate-now long session (the watch online: state 2
 * with the current time, then the last position as the fix; offline: state 3, switched off);
 * querylocus lists the watch's positions between starttime and endtime (yyyyMMddHHmmss), oldest
 * first. Every request needs a userkey from login and a watch the user watches.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles two location commands, each reading the requesting user's watch from the shared state
 * while holding its lock. locationactive first pushes state 2 with the current time through
 * req.reply, waits 200 ms, then returns state 0 with the last position; an offline watch, or one
 * with no positions, gets only state 3. querylocus keeps the positions whose digit-only time lies
 * between starttime and endtime inclusive, comparing them as strings. Coordinates are degrees
 * times a million, rounded, so 22.54321 becomes 22543210.
 */
public class LocationCommands {
    static void register(WatchServer server) {
        server.command("locationactive", LocationCommands::locationActive);
        server.command("querylocus", LocationCommands::queryLocus);
    }

    /** "2026-12-16 08:10:00" as yyyyMMddHHmmss. */
    static String compact(String time) {
        return time.replaceAll("[^0-9]", "");
    }

    static int positionType(JsonObject position) {
        switch (HomeCommands.str(position, "type")) {
            case "wifi":
                return 3;
            case "lbs":
                return 2;
            default:
                return 1;
        }
    }

    /** The watch's last position in the form of the app's LocationResult.Data, or null. */
    static JsonObject lastPosition(JsonObject watch) {
        JsonArray positions = watch.has("positions") ? watch.getAsJsonArray("positions") : new JsonArray();
        if (positions.size() == 0) return null;
        JsonObject position = positions.get(positions.size() - 1).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("terminalid", HomeCommands.str(watch, "terminalid"));
        data.addProperty("googleLat", Math.round(position.get("lat").getAsDouble() * 1e6));
        data.addProperty("googleLng", Math.round(position.get("lng").getAsDouble() * 1e6));
        data.addProperty("datetime", compact(HomeCommands.str(position, "time")) + "000");
        data.addProperty("battery", watch.has("battery") ? watch.get("battery").getAsInt() : 0);
        data.addProperty("positiontype", positionType(position));
        data.addProperty("status", CallCommands.online(watch) ? 1 : 2);
        return data;
    }

    static JsonObject watchOf(Request req) {
        JsonObject account = HomeCommands.account(req);
        return account == null ? null : HomeCommands.watchOf(req, account);
    }

    static JsonObject locationActive(Request req) throws Exception {
        JsonObject data;
        boolean online;
        synchronized (req.state()) {
            JsonObject watch = watchOf(req);
            if (watch == null) return WatchServer.error(20, "无权访问该手表");
            online = CallCommands.online(watch);
            data = lastPosition(watch);
        }
        JsonObject result = new JsonObject();
        if (!online || data == null) {
            result.addProperty("state", 3);
            return WatchServer.ok(result);
        }
        JsonObject waiting = new JsonObject();
        waiting.addProperty("state", 2);
        JsonObject now = new JsonObject();
        now.addProperty("curdatetime", new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()));
        waiting.add("content", now);
        req.reply(WatchServer.ok(waiting));
        Thread.sleep(200);
        result.addProperty("state", 0);
        result.add("content", data);
        return WatchServer.ok(result);
    }

    static JsonObject queryLocus(Request req) {
        synchronized (req.state()) {
            JsonObject watch = watchOf(req);
            if (watch == null) return WatchServer.error(20, "无权访问该手表");
            String start = req.str("starttime"), end = req.str("endtime");
            if (start == null || end == null) return WatchServer.error(1, "参数错误");
            JsonArray result = new JsonArray();
            JsonArray positions = watch.has("positions") ? watch.getAsJsonArray("positions") : new JsonArray();
            for (JsonElement e : positions) {
                JsonObject position = e.getAsJsonObject();
                String time = compact(HomeCommands.str(position, "time"));
                if (time.compareTo(start) < 0 || time.compareTo(end) > 0) continue;
                double lat = position.get("lat").getAsDouble(), lng = position.get("lng").getAsDouble();
                JsonObject point = new JsonObject();
                point.addProperty("googleLat", Math.round(lat * 1e6));
                point.addProperty("googleLng", Math.round(lng * 1e6));
                point.addProperty("origilat", lat);
                point.addProperty("origilng", lng);
                point.addProperty("dateTime", time);
                point.addProperty("battery", watch.has("battery") ? watch.get("battery").getAsInt() : 0);
                point.addProperty("positiontype", positionType(position));
                result.add(point);
            }
            return WatchServer.ok(result);
        }
    }
}
