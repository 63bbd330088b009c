/*
 * Stand-in for the watch service: the parent's watches as home loads them, and the parent's own
 * picture. terminallist lists the watches whose "watchers" hold the signed-in user;
 * queryterminalconfig, querywatcherlist, querygroupinfo (port 11695), getterminaliconurl,
 * updateterminaliconurl (the watch's picture as this watcher set it) and
 * queryuserterminalinfo answer from the watch, its watchers (one per user, with its userterminalid,
 * relation and picture) and its group; queryuserimagehandler and updateuserimagehandler read and
 * change the account's picture and details. Every request needs a userkey from login.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HomeCommands {
    /** The config fields the app reads, with the value a watch has when its seed does not set it. */
    private static final String[][] CONFIG = {
            {"antioff", "0"}, {"pedometer", "0"}, {"schpower", "0"}, {"shake", "0"},
            {"volume", "1"}, {"wechat", "1"}, {"call_vol", "1"}, {"ring_vol", "1"}, {"camera", "0"},
            {"monitor", "1"}, {"check_bill", "1"}, {"time_set", "0"}, {"make_call", "1"},
            {"search_terminal", "1"}, {"alarm", "1"}, {"silent", "1"}, {"behavior_mode", "0"},
            {"url_download", "0"}, {"voice_notice", "0"}, {"q_a", "0"}, {"gps", "1"}, {"reboot", "0"},
            {"relatives", "1"}, {"heart_rate", "0"}, {"video_jf", "0"}};

    static void register(WatchServer server) {
        server.command("terminallist", HomeCommands::terminalList);
        server.command("queryterminalconfig", HomeCommands::terminalConfig);
        server.command("getterminaliconurl", HomeCommands::iconUrl);
        server.command("updateterminaliconurl", HomeCommands::updateIconUrl);
        server.command("querywatcherlist", HomeCommands::watcherList);
        server.command("querygroupinfo", HomeCommands::groupInfo);
        server.command("queryuserterminalinfo", HomeCommands::userTerminalInfo);
        server.command("queryuserimagehandler", HomeCommands::userImage);
        server.command("updateuserimagehandler", HomeCommands::updateUserImage);
    }

    /** The signed-in account of the request's userkey, or null. */
    static JsonObject account(Request req) {
        return req.state().accountByKey(req.str("userkey"));
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The user's entry among the watch's watchers, or null. */
    static JsonObject watcher(JsonObject watch, String userid) {
        for (JsonElement e : watch.getAsJsonArray("watchers")) {
            if (str(e.getAsJsonObject(), "userid").equals(userid)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The watch of the request's terminalid when the signed-in user watches it, or null. */
    static JsonObject watchOf(Request req, JsonObject account) {
        JsonObject watch = req.state().watch(req.str("terminalid"));
        if (watch == null || watcher(watch, str(account, "userid")) == null) return null;
        return watch;
    }

    static JsonObject terminalList(Request req) {
        synchronized (req.state()) {
            JsonObject account = account(req);
            if (account == null || !str(account, "userid").equals(req.str("userid"))) return WatchServer.error(13, "未登录");
            JsonArray result = new JsonArray();
            for (JsonElement e : req.state().list("watches")) {
                JsonObject watch = e.getAsJsonObject();
                JsonObject watcher = watcher(watch, str(account, "userid"));
                if (watcher == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("terminalid", str(watch, "terminalid"));
                item.addProperty("userterminalid", str(watcher, "userterminalid"));
                item.addProperty("videoterminalid", str(watch, "videoterminalid"));
                item.addProperty("isowner", watcher.get("isowner").getAsInt());
                result.add(item);
            }
            return WatchServer.ok(result);
        }
    }

    static JsonObject terminalConfig(Request req) {
        synchronized (req.state()) {
            JsonObject account = account(req);
            if (account == null) return WatchServer.error(13, "未登录");
            JsonObject watch = watchOf(req, account);
            if (watch == null) return WatchServer.error(30, "不是该手表的家人");
            JsonObject config = watch.has("config") ? watch.getAsJsonObject("config") : new JsonObject();
            JsonObject result = new JsonObject();
            result.addProperty("imei", str(watch, "imei"));
            result.addProperty("confirmstate", watch.get("confirmstate").getAsInt());
            result.addProperty("workmode", str(watch, "workmode"));
            for (String[] field : CONFIG) {
                result.addProperty(field[0], config.has(field[0]) ? config.get(field[0]).getAsString() : field[1]);
            }
            result.addProperty("whitenum", PhoneBookCommands.whitenum(watch));
            return WatchServer.ok(result);
        }
    }

    /** The watch and the watcher entry with this userterminalid, or null. */
    static JsonObject[] byUserTerminal(State state, String userterminalid) {
        for (JsonElement e : state.list("watches")) {
            JsonObject watch = e.getAsJsonObject();
            for (JsonElement w : watch.getAsJsonArray("watchers")) {
                if (str(w.getAsJsonObject(), "userterminalid").equals(userterminalid)) {
                    return new JsonObject[]{watch, w.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    static JsonObject iconUrl(Request req) {
        synchronized (req.state()) {
            JsonObject account = account(req);
            if (account == null) return WatchServer.error(13, "未登录");
            JsonObject[] found = byUserTerminal(req.state(), req.str("userterminalid"));
            if (found == null || !str(found[1], "userid").equals(str(account, "userid"))) return WatchServer.error(30, "不是该手表的家人");
            JsonObject result = new JsonObject();
            result.addProperty("narrowimageurl", str(found[1], "narrowimageurl"));
            return WatchServer.ok(result);
        }
    }

    static JsonObject updateIconUrl(Request req) {
        synchronized (req.state()) {
            JsonObject account = account(req);
            if (account == null) return WatchServer.error(13, "未登录");
            JsonObject[] found = byUserTerminal(req.state(), req.str("userterminalid"));
            if (found == null || !str(found[1], "userid").equals(str(account, "userid"))) return WatchServer.error(30, "不是该手表的家人");
            String narrow = req.str("narrowimageurl");
            if (narrow == null || narrow.isEmpty()) return WatchServer.error(33, "缺少头像地址");
            found[1].addProperty("imageurl", req.str("imageurl"));
            found[1].addProperty("narrowimageurl", narrow);
            return WatchServer.ok(null);
        }
    }

    static JsonObject watcherList(Request req) {
        synchronized (req.state()) {
            JsonObject account = account(req);
            if (account == null) return WatchServer.error(13, "未登录");
            JsonObject watch = watchOf(req, account);
            if (watch == null) return WatchServer.error(30, "不是该手表的家人");
            JsonArray result = new JsonArray();
            for (JsonElement e : watch.getAsJsonArray("watchers")) {
                JsonObject watcher = e.getAsJsonObject();
                JsonObject user = req.state().account(str(watcher, "userid"));
                JsonObject item = new JsonObject();
                item.addProperty("careuserid", str(watcher, "userid"));
                item.addProperty("username", user != null ? str(user, "username") : str(watcher, "phone"));
                item.addProperty("isowner", watcher.get("isowner").getAsInt());
                JsonObject phone = new JsonObject();
                phone.addProperty("phonenumber", str(watcher, "phone"));
                phone.addProperty("phonename", str(watcher, "relation"));
                item.add("phone", phone);
                result.add(item);
            }
            return WatchServer.ok(result);
        }
    }

    static JsonObject groupInfo(Request req) {
        synchronized (req.state()) {
            JsonObject account = account(req);
            if (account == null) return WatchServer.error(13, "未登录");
            JsonObject watch = watchOf(req, account);
            if (watch == null) return WatchServer.error(30, "不是该手表的家人");
            JsonArray result = new JsonArray();
            for (JsonElement e : watch.getAsJsonArray("group")) {
                JsonObject member = e.getAsJsonObject();
                if (!str(member, "type").equals("user")) continue;
                JsonObject watcher = watcher(watch, str(member, "memberid"));
                JsonObject user = req.state().account(str(member, "memberid"));
                JsonObject item = new JsonObject();
                item.addProperty("openuserid", str(member, "memberid"));
                item.addProperty("openuserterminalid", watcher != null ? str(watcher, "userterminalid") : "");
                item.addProperty("relation", watcher != null ? str(watcher, "relation") : str(member, "name"));
                item.addProperty("openuserimageurl", user != null ? str(user, "narrowimageurl") : "");
                item.addProperty("isowner", watcher != null ? watcher.get("isowner").getAsInt() : 0);
                result.add(item);
            }
            return WatchServer.ok(result);
        }
    }

    static JsonObject userTerminalInfo(Request req) {
        synchronized (req.state()) {
            JsonObject account = account(req);
            if (account == null) return WatchServer.error(13, "未登录");
            String ids = req.str("userterminalids");
            JsonArray result = new JsonArray();
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                JsonObject[] found = byUserTerminal(req.state(), id);
                if (found == null || !str(found[1], "userid").equals(str(account, "userid"))) return WatchServer.error(30, "不是该手表的家人");
                JsonObject watch = found[0];
                JsonObject item = new JsonObject();
                item.addProperty("name", str(watch, "name"));
                item.addProperty("relation", str(found[1], "relation"));
                item.addProperty("birthday", str(watch, "birthday"));
                item.addProperty("height", watch.get("height").getAsInt());
                item.addProperty("weight", watch.get("weight").getAsInt());
                item.addProperty("gender", watch.get("gender").getAsInt());
                item.addProperty("mobiletype", watch.has("mobiletype") ? watch.get("mobiletype").getAsInt() : 0);
                for (String field : new String[]{"mobile", "mobile2", "areacode", "areacode2"}) {
                    item.addProperty(field, str(watch, field));
                }
                result.add(item);
            }
            return WatchServer.ok(result);
        }
    }

    /** The account of the request's userkey when it is the request's userid, or null. */
    static JsonObject self(Request req) {
        JsonObject account = account(req);
        return account != null && str(account, "userid").equals(req.str("userid")) ? account : null;
    }

    static JsonObject userImage(Request req) {
        synchronized (req.state()) {
            JsonObject account = self(req);
            if (account == null) return WatchServer.error(13, "未登录");
            JsonObject result = new JsonObject();
            for (String field : new String[]{"imageurl", "narrowimageurl", "area", "nickname"}) {
                result.addProperty(field, str(account, field));
            }
            result.addProperty("sex", account.get("sex").getAsInt());
            result.addProperty("age", account.get("age").getAsInt());
            return WatchServer.ok(result);
        }
    }

    static JsonObject updateUserImage(Request req) {
        synchronized (req.state()) {
            JsonObject account = self(req);
            if (account == null) return WatchServer.error(13, "未登录");
            for (String field : new String[]{"imageurl", "narrowimageurl", "area", "nickname"}) {
                if (req.str(field) != null) account.addProperty(field, req.str(field));
            }
            for (String field : new String[]{"sex", "age"}) {
                if (req.json.has(field)) account.addProperty(field, req.json.get(field).getAsInt());
            }
            return WatchServer.ok(null);
        }
    }
}
