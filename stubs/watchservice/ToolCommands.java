/*
 * Stand-in for the watch service: the watch's tools. Alarms and class-time silent periods on 11645,
 * the group chat's do-not-disturb periods on 11695, each kept per watch in the watch's "alarms",
 * "silences" and "disturbs" lists (add, update, delete, list); a watch takes at most five periods of
 * each kind. The phone bill is answered from the watch's seeded "bill". Every command needs a
 * signed-in userkey of one of the watch's watchers.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class ToolCommands {
    static final int PORT = 11645, NEW_PORT = 11695, MAX_PERIODS = 5;
    static final String[] ALARM = {"time", "isopen", "ringid", "week", "name"};
    static final String[] PERIOD = {"begintime", "endtime", "isopen", "week"};

    interface Op {
        JsonObject apply(JsonObject account);
    }

    static void register(WatchServer server) {
        server.command("queryalarm", req -> list(req, PORT, "alarms"));
        server.command("savealarm", req -> add(req, PORT, "alarms", "alarmid", ALARM, 0));
        server.command("updatealarm", req -> update(req, PORT, "alarms", "alarmid", ALARM));
        server.command("querysilence", req -> list(req, PORT, "silences"));
        server.command("savesilence", req -> add(req, PORT, "silences", "silenceid", PERIOD, MAX_PERIODS));
        server.command("updatesilence", req -> update(req, PORT, "silences", "silenceid", PERIOD));
        server.command("deletesilence", req -> delete(req, PORT, "silences", "silenceid"));
        server.command("disturbqueryhandler", ToolCommands::queryDisturbs);
        server.command("disturbsavehandler", req -> add(req, NEW_PORT, "disturbs", "disturbid", PERIOD, MAX_PERIODS));
        server.command("disturbupdatehandler", req -> update(req, NEW_PORT, "disturbs", "disturbid", PERIOD));
        server.command("disturbdeletehandler", req -> delete(req, NEW_PORT, "disturbs", "disturbid"));
        server.command("querybill", ToolCommands::bill);
    }

    /** Runs op for the signed-in account, under the state's lock, when the request came on its port. */
    static JsonObject checked(Request req, int port, Op op) {
        if (req.session != null && req.session.port != port) return WatchServer.error(25, "wrong port");
        synchronized (req.state()) {
            JsonObject account = req.state().accountByKey(req.str("userkey"));
            if (account == null) return WatchServer.error(20, "请重新登录");
            return op.apply(account);
        }
    }

    static boolean watches(JsonObject watch, JsonObject account) {
        return HomeCommands.watcher(watch, HomeCommands.str(account, "userid")) != null;
    }

    /** The watch named by the request's terminalid, when the account watches it; else null. */
    static JsonObject watch(Request req, JsonObject account) {
        return HomeCommands.watchOf(req, account);
    }

    static JsonArray items(JsonObject watch, String list) {
        if (!watch.has(list)) watch.add(list, new JsonArray());
        return watch.getAsJsonArray(list);
    }

    /** The list holding the item whose idField is the request's, among the account's watches; else null. */
    static JsonArray holder(Request req, JsonObject account, String list, String idField) {
        for (JsonElement w : req.state().list("watches")) {
            JsonObject watch = w.getAsJsonObject();
            if (watches(watch, account) && index(items(watch, list), idField, req.str(idField)) >= 0) {
                return items(watch, list);
            }
        }
        return null;
    }

    static int index(JsonArray items, String idField, String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get(idField).getAsString().equals(id)) return i;
        }
        return -1;
    }

    static void copy(Request req, JsonObject item, String[] fields) {
        for (String f : fields) {
            if (req.json.has(f)) item.add(f, req.json.get(f));
        }
    }

    static JsonObject list(Request req, int port, String list) {
        return checked(req, port, account -> {
            JsonObject watch = watch(req, account);
            if (watch == null) return WatchServer.error(21, "没有这个手表");
            return WatchServer.ok(items(watch, list).deepCopy());
        });
    }

    static JsonObject add(Request req, int port, String list, String idField, String[] fields, int max) {
        return checked(req, port, account -> {
            JsonObject watch = watch(req, account);
            if (watch == null) return WatchServer.error(21, "没有这个手表");
            JsonArray items = items(watch, list);
            if (max > 0 && items.size() >= max) return WatchServer.error(23, "最多只能添加" + max + "个时段");
            JsonObject item = new JsonObject();
            item.addProperty(idField, req.state().newId());
            copy(req, item, fields);
            items.add(item);
            return WatchServer.ok(item.deepCopy());
        });
    }

    static JsonObject update(Request req, int port, String list, String idField, String[] fields) {
        return checked(req, port, account -> {
            JsonArray items = holder(req, account, list, idField);
            if (items == null) return WatchServer.error(22, "没有这一项");
            copy(req, items.get(index(items, idField, req.str(idField))).getAsJsonObject(), fields);
            return WatchServer.ok(null);
        });
    }

    static JsonObject delete(Request req, int port, String list, String idField) {
        return checked(req, port, account -> {
            JsonArray items = holder(req, account, list, idField);
            if (items == null) return WatchServer.error(22, "没有这一项");
            items.remove(index(items, idField, req.str(idField)));
            return WatchServer.ok(null);
        });
    }

    /** The do-not-disturb periods, under the names of the app's QueryDistrubResult. */
    static JsonObject queryDisturbs(Request req) {
        return checked(req, NEW_PORT, account -> {
            JsonObject watch = watch(req, account);
            if (watch == null) return WatchServer.error(21, "没有这个手表");
            JsonArray result = new JsonArray();
            for (JsonElement e : items(watch, "disturbs")) {
                JsonObject d = e.getAsJsonObject(), r = new JsonObject();
                r.add("disturbId", d.get("disturbid"));
                r.add("beginTime", d.get("begintime"));
                r.add("endTime", d.get("endtime"));
                r.add("isOpen", d.get("isopen"));
                r.add("week", d.get("week"));
                result.add(r);
            }
            return WatchServer.ok(result);
        });
    }

    static JsonObject bill(Request req) {
        return checked(req, PORT, account -> {
            JsonObject watch = watch(req, account);
            if (watch == null) return WatchServer.error(21, "没有这个手表");
            if (!watch.has("bill")) return WatchServer.error(24, "该手表不支持话费查询");
            return WatchServer.ok(new JsonPrimitive(watch.get("bill").getAsString()));
        });
    }
}
