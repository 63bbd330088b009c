/*
 * Stand-in for the watch service: what the watch tab shows of a watch. querylocation answers the
 * last of the watch's "positions" (millionths of a degree, its time as yyyyMMddHHmmssSSS, its
 * battery, status 2 when the watch is not "online"); querystepdaylist the watch's "steps" whose date
 * lies between starttime and endtime; synctime asks the watch to sync (nothing to keep). The plain
 * getheweatherbycity is the weather service: a three-day forecast, in its HeWeather5 shape, of the
 * seed's "cities" entry for the city (and district) asked.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Builds the watch tab's four replies from the seed state. Location, step and sync hold the
 * state's lock for the whole call, but weather holds it only while it looks up the city and builds
 * the forecast afterwards. A watch that watchOf cannot find gives error 13. An unknown city still
 * gives a HeWeather5 reply, with only the status.
 */
public class WatchTabCommands {
    /** Weather service condition codes of the conditions a city's seed may name. */
    private static final String[][] CODES = {{"晴", "100"}, {"多云", "101"}, {"少云", "102"}, {"晴间多云", "103"},
            {"阴", "104"}, {"阵雨", "300"}, {"雷阵雨", "302"}, {"小雨", "305"}, {"中雨", "306"}, {"大雨", "307"},
            {"小雪", "400"}, {"中雪", "401"}, {"雾", "501"}, {"霾", "502"}};
    private static final String[] POSITION_TYPES = {"", "gps", "lbs", "wifi"};

    static void register(WatchServer server) {
        server.command("querylocation", WatchTabCommands::location);
        server.command("querystepdaylist", WatchTabCommands::stepDayList);
        server.command("synctime", WatchTabCommands::syncTime);
        server.command("getheweatherbycity", WatchTabCommands::weather);
    }

    static JsonObject location(Request req) {
        synchronized (req.state()) {
            JsonObject watch = LocationCommands.watchOf(req);
            if (watch == null) return WatchServer.error(13, "未登录或不是该手表的家人");
            JsonArray result = new JsonArray();
            JsonArray positions = watch.has("positions") ? watch.getAsJsonArray("positions") : new JsonArray();
            if (positions.size() > 0) {
                JsonObject last = positions.get(positions.size() - 1).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("terminalid", HomeCommands.str(watch, "terminalid"));
                item.addProperty("googleLat", Math.round(last.get("lat").getAsDouble() * 1000000));
                item.addProperty("googleLng", Math.round(last.get("lng").getAsDouble() * 1000000));
                item.addProperty("datetime", HomeCommands.str(last, "time").replaceAll("[^0-9]", "") + "000");
                item.addProperty("battery", watch.get("battery").getAsInt());
                item.addProperty("batteryBar", 0);
                item.addProperty("positiontype", java.util.Arrays.asList(POSITION_TYPES).indexOf(HomeCommands.str(last, "type")));
                item.addProperty("status", watch.has("online") && watch.get("online").getAsBoolean() ? 1 : 2);
                result.add(item);
            }
            return WatchServer.ok(result);
        }
    }

    static JsonObject stepDayList(Request req) {
        synchronized (req.state()) {
            JsonObject watch = LocationCommands.watchOf(req);
            if (watch == null) return WatchServer.error(13, "未登录或不是该手表的家人");
            String from = req.str("starttime").substring(0, 10), to = req.str("endtime").substring(0, 10);
            JsonArray days = new JsonArray();
            for (JsonElement e : watch.has("steps") ? watch.getAsJsonArray("steps") : new JsonArray()) {
                String date = HomeCommands.str(e.getAsJsonObject(), "date");
                if (date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
                JsonObject day = new JsonObject();
                day.addProperty("time", date);
                day.addProperty("stepcount", e.getAsJsonObject().get("count").getAsInt());
                days.add(day);
            }
            JsonObject result = new JsonObject();
            result.add("daylist", days);
            return WatchServer.ok(result);
        }
    }

    static JsonObject syncTime(Request req) {
        synchronized (req.state()) {
            return LocationCommands.watchOf(req) == null ? WatchServer.error(13, "未登录或不是该手表的家人") : WatchServer.ok(null);
        }
    }

    /** The seed's city named (with or without its 市), the entry of the district asked first. */
    private static JsonObject city(State state, String name, String district) {
        JsonObject found = null;
        for (JsonElement e : state.list("cities")) {
            JsonObject city = e.getAsJsonObject();
            String cityName = HomeCommands.str(city, "city");
            if (!cityName.equals(name) && !cityName.equals(name + "市")) continue;
            if (found == null || HomeCommands.str(city, "district").equals(district)) found = city;
        }
        return found;
    }

    static JsonObject weather(Request req) {
        JsonObject place;
        synchronized (req.state()) {
            place = city(req.state(), req.str("city"), req.str("citytwo"));
        }
        JsonObject forecast = new JsonObject();
        if (place == null) {
            forecast.addProperty("status", "unknown city");
        } else {
            JsonObject basic = new JsonObject();
            basic.addProperty("city", HomeCommands.str(place, "city").replaceAll("市$", ""));
            forecast.add("basic", basic);
            String code = "999";
            for (String[] c : CODES) {
                if (c[0].equals(HomeCommands.str(place, "weather"))) code = c[1];
            }
            int max = place.get("tmpmax").getAsInt(), min = place.get("tmpmin").getAsInt();
            JsonArray days = new JsonArray();
            // The seed holds a single condition and temperature pair, so the three days differ
            // only in date. Each condition carries only code_d, whereas the real weather service
            // forecasts each day separately and sends more fields.
            for (int i = 0; i < 3; i++) {
                JsonObject day = new JsonObject();
                day.addProperty("date", LocalDate.now().plusDays(i).toString());
                JsonObject cond = new JsonObject();
                cond.addProperty("code_d", code);
                day.add("cond", cond);
                JsonObject tmp = new JsonObject();
                tmp.addProperty("max", String.valueOf(max));
                tmp.addProperty("min", String.valueOf(min));
                day.add("tmp", tmp);
                days.add(day);
            }
            forecast.add("daily_forecast", days);
            forecast.addProperty("status", "ok");
        }
        JsonArray service = new JsonArray();
        service.add(forecast);
        JsonObject reply = new JsonObject();
        reply.add("HeWeather5", service);
        return reply;
    }
}
