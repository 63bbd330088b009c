/*
 * Stand-in for the watch service: a watch's phone book and its owner. The admin (the watcher with
 * isowner 1) and the backup admins are the watch's "watchers"; relatives (numbers added from the
 * app) and friends (made on the watch) are its list "contacts". Answers querywhitelist,
 * savewhitelist, updatewhitelist, updateuserterminalinfo2 (a watcher's relation and number; with a
 * birthday, the child's details and the caller's relation from the profile page),
 * kickterminaluser, changeterminalowner, updateconfirmstate (the "allow others to follow" switch)
 * and deleteterminal, all from and into the state.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PhoneBookCommands {
    /** How many numbers a watch takes when the seed names no whitenum. */
    static final int DEFAULT_WHITENUM = 10;

    static void register(WatchServer server) {
        server.command("querywhitelist", PhoneBookCommands::query);
        server.command("savewhitelist", PhoneBookCommands::save);
        server.command("updatewhitelist", PhoneBookCommands::update);
        server.command("updateuserterminalinfo2", PhoneBookCommands::updateWatcher);
        server.command("kickterminaluser", PhoneBookCommands::kick);
        server.command("changeterminalowner", PhoneBookCommands::changeOwner);
        server.command("updateconfirmstate", PhoneBookCommands::updateConfirmState);
        server.command("deleteterminal", PhoneBookCommands::deleteTerminal);
    }

    /** The signed-in caller's watch and own watcher entry, or the error to answer. */
    static class Caller {
        JsonObject watch, watcher;
        JsonObject error;

        boolean isOwner() {
            return watcher.get("isowner").getAsInt() == 1;
        }
    }

    static Caller caller(Request req) {
        Caller c = new Caller();
        JsonObject account = req.state().accountByKey(req.str("userkey"));
        if (account == null) {
            c.error = WatchServer.error(13, "未登录");
            return c;
        }
        c.watch = req.state().watch(req.str("terminalid"));
        if (c.watch == null) {
            c.error = WatchServer.error(30, "手表不存在");
            return c;
        }
        c.watcher = HomeCommands.watcher(c.watch, account.get("userid").getAsString());
        if (c.watcher == null) c.error = WatchServer.error(31, "未关注该手表");
        return c;
    }

    static JsonArray contacts(JsonObject watch) {
        if (!watch.has("contacts")) watch.add("contacts", new JsonArray());
        return watch.getAsJsonArray("contacts");
    }

    static JsonObject contact(JsonObject watch, String phoneid) {
        for (JsonElement e : contacts(watch)) {
            if (e.getAsJsonObject().get("phoneid").getAsString().equals(phoneid)) return e.getAsJsonObject();
        }
        return null;
    }

    static int whitenum(JsonObject watch) {
        return watch.has("whitenum") ? watch.get("whitenum").getAsInt() : DEFAULT_WHITENUM;
    }

    /** Whether a number is on the watch's phone book, leaving out one entry (being changed). */
    static boolean listed(JsonObject watch, String number, JsonObject except) {
        for (JsonElement e : watch.getAsJsonArray("watchers")) {
            if (e != except && number.equals(e.getAsJsonObject().get("phone").getAsString())) return true;
        }
        for (JsonElement e : contacts(watch)) {
            if (e != except && number.equals(e.getAsJsonObject().get("phonenumber").getAsString())) return true;
        }
        return false;
    }

    static JsonObject query(Request req) {
        synchronized (req.state()) {
            Caller c = caller(req);
            if (c.error != null) return c.error;
            JsonArray result = new JsonArray();
            for (JsonElement e : c.watch.getAsJsonArray("watchers")) {
                JsonObject w = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("category", w.get("isowner").getAsInt() == 1 ? 1 : 2);
                item.addProperty("relation", w.get("relation").getAsString());
                item.addProperty("phonenumber", w.get("phone").getAsString());
                item.addProperty("careuserid", w.get("userid").getAsString());
                item.addProperty("careuserkey", w.get("userterminalid").getAsString());
                result.add(item);
            }
            for (JsonElement e : contacts(c.watch)) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("careuserid", item.get("phoneid").getAsString());
                item.addProperty("careuserkey", item.get("phoneid").getAsString());
                result.add(item);
            }
            return WatchServer.ok(result);
        }
    }

    /** A relative's number: anyone following may add while the switch is on, the owner always. */
    static JsonObject save(Request req) {
        synchronized (req.state()) {
            Caller c = caller(req);
            if (c.error != null) return c.error;
            if (!c.isOwner() && c.watch.get("confirmstate").getAsInt() != 1) return WatchServer.error(32, "管理员已关闭添加");
            JsonObject phone = req.json.getAsJsonObject("phone");
            String number = phone == null || phone.get("phonenumber").isJsonNull() ? "" : phone.get("phonenumber").getAsString();
            if (number.isEmpty()) return WatchServer.error(33, "缺少号码");
            if (listed(c.watch, number, null)) return WatchServer.error(34, "号码已存在");
            if (c.watch.getAsJsonArray("watchers").size() + contacts(c.watch).size() >= whitenum(c.watch)) {
                return WatchServer.error(35, "电话本已满");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("phoneid", req.state().newId());
            entry.addProperty("category", 3);
            entry.addProperty("relation", phone.get("phonename").getAsString());
            entry.addProperty("phonenumber", number);
            contacts(c.watch).add(entry);
            return WatchServer.ok(null);
        }
    }

    /** A relative's or friend's relation and number, by the owner. */
    static JsonObject update(Request req) {
        synchronized (req.state()) {
            Caller c = caller(req);
            if (c.error != null) return c.error;
            if (!c.isOwner()) return WatchServer.error(36, "只有管理员才能修改");
            JsonObject entry = contact(c.watch, req.str("phoneid"));
            if (entry == null) return WatchServer.error(37, "联系人不存在");
            JsonObject phone = req.json.getAsJsonObject("phone");
            String number = phone.get("phonenumber").getAsString();
            if (listed(c.watch, number, entry)) return WatchServer.error(34, "号码已存在");
            entry.addProperty("relation", phone.get("phonename").getAsString());
            entry.addProperty("phonenumber", number);
            return WatchServer.ok(null);
        }
    }

    /** A watcher's relation and number, by the owner or by that watcher (username is left as it is). */
    static JsonObject updateWatcher(Request req) {
        synchronized (req.state()) {
            Caller c = caller(req);
            if (c.error != null) return c.error;
            if (req.json.has("birthday")) return updateChild(req, c);
            JsonObject target = HomeCommands.watcher(c.watch, req.str("careuserid"));
            if (target == null) return WatchServer.error(37, "联系人不存在");
            if (!c.isOwner() && target != c.watcher) return WatchServer.error(36, "只有管理员才能修改");
            String number = req.str("phone");
            if (number == null || number.isEmpty()) return WatchServer.error(33, "缺少号码");
            if (listed(c.watch, number, target)) return WatchServer.error(34, "号码已存在");
            target.addProperty("relation", req.str("relation"));
            target.addProperty("phone", number);
            return WatchServer.ok(null);
        }
    }

    /** The child's details (any watcher may change them) and the caller's own relation. */
    static JsonObject updateChild(Request req, Caller c) {
        String name = req.str("username"), relation = req.str("relation");
        if (name == null || name.isEmpty() || relation == null || relation.isEmpty()) return WatchServer.error(33, "缺少名字或关系");
        c.watch.addProperty("name", name);
        for (String field : new String[]{"birthday", "mobile", "mobile2", "areacode", "areacode2"}) {
            c.watch.addProperty(field, req.str(field) == null ? "" : req.str(field));
        }
        for (String field : new String[]{"gender", "height", "weight", "mobiletype"}) {
            if (req.json.has(field)) c.watch.addProperty(field, req.json.get(field).getAsInt());
        }
        c.watcher.addProperty("relation", relation);
        return WatchServer.ok(null);
    }

    /** The owner removes a backup admin (who no longer follows the watch), a relative or a friend. */
    static JsonObject kick(Request req) {
        synchronized (req.state()) {
            Caller c = caller(req);
            if (c.error != null) return c.error;
            if (!c.isOwner()) return WatchServer.error(38, "只有管理员才能删除");
            String careuserid = req.str("careuserid");
            JsonObject target = HomeCommands.watcher(c.watch, careuserid);
            if (target == c.watcher) return WatchServer.error(39, "不能删除自己");
            if (target != null) {
                c.watch.getAsJsonArray("watchers").remove(target);
                return WatchServer.ok(null);
            }
            JsonObject entry = contact(c.watch, careuserid);
            if (entry == null) return WatchServer.error(37, "联系人不存在");
            contacts(c.watch).remove(entry);
            return WatchServer.ok(null);
        }
    }

    /** The owner hands the watch to another watcher. */
    static JsonObject changeOwner(Request req) {
        synchronized (req.state()) {
            Caller c = caller(req);
            if (c.error != null) return c.error;
            if (!c.isOwner()) return WatchServer.error(38, "只有管理员才能转让");
            JsonObject target = HomeCommands.watcher(c.watch, req.str("careuserid"));
            if (target == null || target == c.watcher) return WatchServer.error(40, "新管理员须是其他关注者");
            c.watcher.addProperty("isowner", 0);
            target.addProperty("isowner", 1);
            return WatchServer.ok(null);
        }
    }

    static JsonObject updateConfirmState(Request req) {
        synchronized (req.state()) {
            Caller c = caller(req);
            if (c.error != null) return c.error;
            if (!c.isOwner()) return WatchServer.error(36, "只有管理员才能修改");
            c.watch.addProperty("confirmstate", req.json.get("confirmstate").getAsInt() == 1 ? 1 : 0);
            return WatchServer.ok(null);
        }
    }

    /**
     * The caller stops following the watch. The owner must hand it over first while others follow;
     * the last one's delete unbinds the watch (it goes back to "unbound", without its phone book).
     */
    static JsonObject deleteTerminal(Request req) {
        synchronized (req.state()) {
            Caller c = caller(req);
            if (c.error != null) return c.error;
            JsonArray watchers = c.watch.getAsJsonArray("watchers");
            if (c.isOwner() && watchers.size() > 1) return WatchServer.error(41, "请先转让管理员");
            watchers.remove(c.watcher);
            if (watchers.size() == 0) {
                req.state().list("watches").remove(c.watch);
                JsonObject unbound = new JsonObject();
                for (String field : new String[]{"terminalid", "imei", "mobile", "areacode"}) {
                    unbound.add(field, c.watch.get(field));
                }
                req.state().add("unbound", unbound);
            }
            return WatchServer.ok(null);
        }
    }
}
