/*
 * Stand-in for the watch service: binding a watch by its code. addterminal takes the scanned imei
 * (or a 16-character cid) of a watch the state knows as "unbound", makes it a watch with the child's
 * details and the signed-in parent as its owner (its family group holds the two), and takes it off
 * the unbound list. An unknown code or one of a watch already bound is refused.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class BindCommands {
    static void register(WatchServer server) {
        server.command("addterminal", BindCommands::addTerminal);
    }

    static JsonObject addTerminal(Request req) {
        synchronized (req.state()) {
            JsonObject account = HomeCommands.self(req);
            if (account == null) return WatchServer.error(13, "未登录");
            String imei = req.str("imei"), cid = req.str("cid");
            boolean byCid = imei == null || imei.isEmpty();
            String field = byCid ? "cid" : "imei", code = byCid ? cid : imei;
            JsonObject unbound = req.state().find("unbound", field, code);
            if (unbound == null) {
                return req.state().find("watches", field, code) != null
                        ? WatchServer.error(42, "该手表已被绑定") : WatchServer.error(43, "未知的手表");
            }
            req.state().list("unbound").remove(unbound);
            String terminalid = HomeCommands.str(unbound, "terminalid");
            String userid = HomeCommands.str(account, "userid");
            JsonObject watch = new JsonObject();
            watch.addProperty("terminalid", terminalid);
            watch.addProperty("videoterminalid", "vt" + req.state().newId());
            watch.addProperty("imei", HomeCommands.str(unbound, "imei"));
            watch.addProperty("name", req.str("terminalname"));
            watch.addProperty("birthday", "");
            for (String number : new String[]{"height", "weight", "gender", "mobiletype"}) {
                watch.addProperty(number, req.json.has(number) ? req.json.get(number).getAsInt() : 0);
            }
            for (String number : new String[]{"mobile", "areacode", "mobile2", "areacode2"}) {
                String value = req.str(number);
                watch.addProperty(number, value == null || value.isEmpty() ? HomeCommands.str(unbound, number) : value);
            }
            watch.addProperty("battery", 100);
            watch.addProperty("online", true);
            watch.addProperty("confirmstate", 0);
            watch.addProperty("video", "trial");
            watch.addProperty("workmode", "2@1");
            watch.add("config", new JsonObject());
            watch.addProperty("whitenum", PhoneBookCommands.DEFAULT_WHITENUM);
            watch.add("contacts", new JsonArray());
            watch.add("positions", new JsonArray());
            watch.add("steps", new JsonArray());
            JsonObject watcher = new JsonObject();
            watcher.addProperty("userid", userid);
            watcher.addProperty("userterminalid", "ut" + req.state().newId());
            watcher.addProperty("relation", req.str("relation"));
            watcher.addProperty("isowner", 1);
            watcher.addProperty("phone", HomeCommands.str(account, "phone"));
            watcher.addProperty("areacode", HomeCommands.str(account, "country"));
            watcher.addProperty("isdisturb", 0);
            JsonArray watchers = new JsonArray();
            watchers.add(watcher);
            watch.add("watchers", watchers);
            JsonArray group = new JsonArray();
            group.add(member(userid, "user", req.str("relation")));
            group.add(member(terminalid, "watch", req.str("terminalname")));
            watch.add("group", group);
            req.state().add("watches", watch);
            return WatchServer.ok(null);
        }
    }

    private static JsonObject member(String id, String type, String name) {
        JsonObject member = new JsonObject();
        member.addProperty("memberid", id);
        member.addProperty("type", type);
        member.addProperty("name", name);
        return member;
    }
}
