/*
 * Stand-in for the watch service: calling the watch. The watch's video status and its package
 * (queryvideostate: the watch's "video" in the seed, trial / activate / open), the listen-in session
 * (setmonitor: the watch is told and calls the parent's phone back), the video call-up session
 * (videocallup: the watch rings, then answers; a trial is used up by the answered call), and orders
 * for a package (payorder). An order stays unpaid: only the payment provider's notice could mark
 * it paid, and none comes here, so no order opens video.
 */
package watchservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CallCommands {
    static void register(WatchServer server) {
        server.command("queryvideostate", CallCommands::queryVideoState);
        server.command("setmonitor", CallCommands::setMonitor);
        server.command("videocallup", CallCommands::videoCallUp);
        server.command("heart", req -> null);
        server.command("payorder", CallCommands::payOrder);
    }

    /** -1 no video, 0 a package is needed, 1 free trial, 2 open. */
    static int videoState(JsonObject watch) {
        String video = watch.has("video") ? watch.get("video").getAsString() : "";
        switch (video) {
            case "activate":
                return 0;
            case "trial":
                return 1;
            case "open":
                return 2;
            default:
                return -1;
        }
    }

    /** The watch, when the session's user is one of its watchers; else null. */
    static JsonObject watchOf(Request req, JsonObject account, String field, String value) {
        if (account == null) return null;
        JsonObject watch = req.state().find("watches", field, value);
        if (watch == null) return null;
        for (JsonElement e : watch.getAsJsonArray("watchers")) {
            if (e.getAsJsonObject().get("userid").getAsString().equals(account.get("userid").getAsString())) return watch;
        }
        return null;
    }

    static JsonObject videoPackage(Request req) {
        for (JsonElement e : req.state().list("packages")) {
            if ("video".equals(e.getAsJsonObject().get("type").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject queryVideoState(Request req) {
        JsonObject watch = watchOf(req, req.state().accountByKey(req.str("userkey")), "terminalid", req.str("terminalid"));
        if (watch == null) return WatchServer.error(20, "无权访问该手表");
        JsonObject result = new JsonObject();
        synchronized (req.state()) {
            result.addProperty("state", videoState(watch));
        }
        JsonObject pack = videoPackage(req);
        if (pack != null) {
            JsonObject payinfo = new JsonObject();
            payinfo.addProperty("money", pack.get("money").getAsString());
            payinfo.addProperty("productpayid", pack.get("productpayid").getAsString());
            result.add("payinfo", payinfo);
        }
        return WatchServer.ok(result);
    }

    /** Ends a long session with an error: the app reads on until the connection closes. */
    static JsonObject refuse(Request req, int code, String msg) throws Exception {
        req.reply(WatchServer.error(code, msg));
        req.session.close();
        return null;
    }

    static boolean online(JsonObject watch) {
        return watch.has("online") && watch.get("online").getAsBoolean();
    }

    static JsonObject setMonitor(Request req) throws Exception {
        JsonObject account = req.state().accountByKey(req.str("userkey"));
        JsonObject watch = watchOf(req, account, "terminalid", req.str("terminalid"));
        if (watch == null) return refuse(req, 20, "无权访问该手表");
        String mobile = req.str("mobile");
        if (!number(watch, "areacode", "mobile").equals(mobile) && !number(watch, "areacode2", "mobile2").equals(mobile)) {
            return refuse(req, 22, "号码不属于该手表");
        }
        // the command goes to the watch first; the answer comes when the watch has it
        req.reply(WatchServer.error(100, "已通知手表"));
        Thread.sleep(200);
        JsonObject result = new JsonObject();
        if (online(watch)) {
            result.addProperty("state", 0);
            result.addProperty("phone", account.get("phone").getAsString());
        } else {
            result.addProperty("state", 1);
        }
        return WatchServer.ok(result);
    }

    static String number(JsonObject watch, String areacode, String mobile) {
        String code = watch.has(areacode) ? watch.get(areacode).getAsString() : "";
        String number = watch.has(mobile) ? watch.get(mobile).getAsString() : "";
        return code.isEmpty() ? number : "+" + code + number;
    }

    static JsonObject videoCallUp(Request req) throws Exception {
        JsonObject watch = watchOf(req, req.state().accountByKey(req.str("cid")), "videoterminalid", req.str("terminalid"));
        if (watch == null) return refuse(req, 20, "无权访问该手表");
        int state;
        synchronized (req.state()) {
            state = videoState(watch);
        }
        if (state != 1 && state != 2) return refuse(req, 21, "视频未开通");
        JsonObject result = new JsonObject();
        if (!online(watch)) {
            result.addProperty("iflogin", 0);
            result.addProperty("state", 2);
            return WatchServer.ok(result);
        }
        result.addProperty("iflogin", 0);
        result.addProperty("state", 1);
        req.reply(WatchServer.ok(result));
        Thread.sleep(200);
        synchronized (req.state()) {
            if (videoState(watch) == 1) watch.addProperty("video", "activate");
        }
        JsonObject answered = new JsonObject();
        answered.addProperty("iflogin", 1);
        answered.addProperty("state", 1);
        return WatchServer.ok(answered);
    }

    static JsonObject payOrder(Request req) {
        JsonObject account = req.state().accountByKey(req.str("userkey"));
        if (account == null) return WatchServer.error(12, "请重新登录");
        JsonObject pack = req.state().find("packages", "productpayid", req.str("productpayid"));
        if (pack == null) return WatchServer.error(30, "套餐不存在");
        String orderid = req.state().newId();
        JsonObject order = new JsonObject();
        order.addProperty("orderid", orderid);
        order.addProperty("userid", account.get("userid").getAsString());
        order.addProperty("terminalid", req.str("terminalid"));
        order.addProperty("productpayid", req.str("productpayid"));
        order.addProperty("paytype", req.str("paytype"));
        order.addProperty("paid", false);
        req.state().add("orders", order);
        JsonObject result = new JsonObject();
        result.addProperty("orderid", orderid);
        if ("1".equals(req.str("paytype"))) {
            result.addProperty("orderinfo", "<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code>"
                    + "<trade_type>APP</trade_type><prepay_id>wx" + orderid + "</prepay_id></xml>");
        } else {
            result.addProperty("orderinfo", "out_trade_no=" + orderid + "&total_amount=" + pack.get("money").getAsString()
                    + "&subject=" + pack.get("name").getAsString());
        }
        return WatchServer.ok(result);
    }
}
