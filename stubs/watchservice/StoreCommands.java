/*
 * Stand-in for the watch service: the store, channel switches and app updates. The shop's plain
 * pages (home page by alias, one page per goods) on the HTTP port from the seeded "shop";
 * querychannelconfig answers the seeded switches of the request's channel; getnewapp answers the
 * channel's newest app when it is newer than the request's ver, with the address of its file, which
 * is served on the HTTP port. POST /sso/open/login is a plain stand-in for the shop's sign-in: for an
 * open_user_id of a seeded or registered account, msg "登录成功" and data with an access_token and a
 * cookie (cookie_key, cookie_value) made from that id.
 */
package watchservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class StoreCommands {
    static final String APP_PREFIX = "/app/";

    static void register(WatchServer server) {
        server.command("querychannelconfig", StoreCommands::channelConfig);
        server.command("getnewapp", StoreCommands::newApp);
        server.httpRoute(WatchServer.HTTP_PORT, "/v2/showcase/homepage", call -> shopPage(server.state(), call));
        server.httpRoute(WatchServer.HTTP_PORT, "/v2/goods/", call -> goodsPage(server.state(), call));
        server.httpRoute(WatchServer.HTTP_PORT, APP_PREFIX, call -> appFile(server.state(), call));
        server.httpRoute(WatchServer.HTTP_PORT, "/sso/open/login", call -> shopSignIn(server.state(), call));
    }

    static JsonObject channelConfig(Request req) {
        JsonElement config = null;
        for (JsonElement c : req.state().list("channels")) {
            if (c.getAsJsonObject().get("channel").getAsString().equals(req.str("channel"))) config = c;
        }
        if (config == null) return WatchServer.error(2, "未知频道");
        JsonObject result = config.getAsJsonObject().deepCopy();
        result.remove("channel");
        return WatchServer.ok(result);
    }

    static JsonObject app(State state, String channel, String system) {
        JsonObject newest = null;
        for (JsonElement a : state.list("apps")) {
            JsonObject app = a.getAsJsonObject();
            if (app.get("channel").getAsString().equals(channel) && app.get("system").getAsString().equals(system)
                    && (newest == null || app.get("ver").getAsInt() > newest.get("ver").getAsInt())) newest = app;
        }
        return newest;
    }

    static JsonObject newApp(Request req) {
        JsonObject app = app(req.state(), req.str("channel"), req.str("system"));
        if (app == null) return WatchServer.error(2, "未知频道");
        JsonObject result = new JsonObject();
        result.addProperty("ver", app.get("ver").getAsString());
        result.addProperty("primary", app.get("primary").getAsString());
        if (req.str("ver") == null || app.get("ver").getAsInt() > Integer.parseInt(req.str("ver"))) {
            String host = req.session != null ? req.session.socket.getLocalAddress().getHostAddress() : "127.0.0.1";
            result.addProperty("url", "http://" + host + ":" + WatchServer.HTTP_PORT + APP_PREFIX
                    + app.get("channel").getAsString().hashCode() + "_" + app.get("ver").getAsString() + ".apk");
        }
        return WatchServer.ok(result);
    }

    /** The app file named by its channel's hash and ver: the seeded content, as bytes. */
    static Object appFile(State state, HttpEndpoint.Call call) {
        String name = call.path.substring(APP_PREFIX.length());
        for (JsonElement a : state.list("apps")) {
            JsonObject app = a.getAsJsonObject();
            if (name.equals(app.get("channel").getAsString().hashCode() + "_" + app.get("ver").getAsString() + ".apk")) {
                return app.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static JsonObject shopSignIn(State state, HttpEndpoint.Call call) throws IOException {
        String user = ContentCommands.form(call).get("open_user_id");
        JsonObject answer = new JsonObject();
        if (user == null || state.account(user) == null) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "用户不存在");
            return answer;
        }
        JsonObject data = new JsonObject();
        data.addProperty("access_token", UUID.nameUUIDFromBytes(("token:" + user).getBytes(StandardCharsets.UTF_8)).toString());
        data.addProperty("cookie_key", "open_cookie_" + user);
        data.addProperty("cookie_value", UUID.nameUUIDFromBytes(("cookie:" + user).getBytes(StandardCharsets.UTF_8)).toString());
        answer.addProperty("code", 0);
        answer.addProperty("msg", "登录成功");
        answer.add("data", data);
        return answer;
    }

    static Object shopPage(State state, HttpEndpoint.Call call) {
        JsonObject shop = null;
        for (JsonElement s : state.list("shops")) {
            if (s.getAsJsonObject().get("alias").getAsString().equals(call.query.get("alias"))) shop = s.getAsJsonObject();
        }
        if (shop == null) return null;
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(shop.get("name").getAsString()).append("</title></head><body><h1>")
                .append(shop.get("name").getAsString()).append("</h1><ul>");
        for (JsonElement g : shop.getAsJsonArray("goods")) {
            JsonObject goods = g.getAsJsonObject();
            page.append("<li><a href=\"/v2/goods/").append(goods.get("alias").getAsString()).append("\">")
                    .append(goods.get("title").getAsString()).append(" ¥").append(goods.get("price").getAsString())
                    .append("</a></li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    static Object goodsPage(State state, HttpEndpoint.Call call) {
        String alias = call.path.substring("/v2/goods/".length());
        for (JsonElement s : state.list("shops")) {
            for (JsonElement g : s.getAsJsonObject().getAsJsonArray("goods")) {
                JsonObject goods = g.getAsJsonObject();
                if (goods.get("alias").getAsString().equals(alias)) {
                    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + goods.get("title").getAsString()
                            + "</title></head><body><h1>" + goods.get("title").getAsString() + "</h1><p>¥"
                            + goods.get("price").getAsString() + "</p></body></html>";
                }
            }
        }
        return null;
    }
}
