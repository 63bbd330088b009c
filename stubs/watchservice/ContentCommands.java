/*
 * Stand-in for the content service that the vendored content SDK (com.jaltalor.sdk) calls; an ad and
 * content service is not rebuilt. HTTP on port 80 (the SDK's addresses under the server setting):
 *   POST /service/auth/login/2.0/<appId>        init: gives the app user (appUid) an id and token
 *   POST /service/user/update/2.0/<appId>/<id>  keeps the user's userInfo
 *   GET  /sdk/service/channel/allToappidV2/<id>/<appId>                 the channels
 *   GET  /sdk/service/news/channelNews/2.0/<appId>/<id>/<channel>/<t>/<op>  a channel's news, newest
 *        first, 10 a page: op "1" gives those older than t (ms), otherwise those newer than t
 *   GET  /sdk/img/<rrggbb>.png                  a plain picture of one colour (the news pictures)
 * Replies are {"status":"true"|"false","message":...,"result":...}. Apps, channels, news and pushes
 * come from content.json beside this file (merged into the State's lists); users are kept in
 * the State's list "contentUsers".
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ContentCommands {
    public static final String DATA = "stubs/watchservice/content.json";
    static final int PAGE = 10;

    static void register(WatchServer server) {
        merge(server.state(), DATA);
        int port = WatchServer.HTTP_PORT;
        server.httpRoute(port, "/service/auth/login/2.0/", call -> init(server.state(), call));
        server.httpRoute(port, "/service/user/update/", call -> updateUser(server.state(), call));
        server.httpRoute(port, "/sdk/service/channel/allToappidV2/", call -> channels(server.state(), call));
        server.httpRoute(port, "/sdk/service/news/channelNews/", call -> news(server.state(), call));
        server.httpRoute(port, "/sdk/img/", ContentCommands::picture);
    }

    /** Adds each list of the data file to the state, unless the state already has it. */
    static void merge(State state, String path) {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> list : data.entrySet()) {
                if (state.list(list.getKey()).size() > 0) continue;
                for (JsonElement item : list.getValue().getAsJsonArray()) state.add(list.getKey(), item.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonObject reply(boolean ok, String message, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", ok ? "true" : "false");
        reply.addProperty("message", message);
        if (result != null) reply.add("result", result);
        return reply;
    }

    /** The path's parts after the route's prefix. */
    static String[] parts(HttpEndpoint.Call call, String prefix) {
        String rest = call.path.substring(prefix.length());
        return rest.isEmpty() ? new String[0] : rest.split("/");
    }

    /** The form fields of a POST body (application/x-www-form-urlencoded). */
    static Map<String, String> form(HttpEndpoint.Call call) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(call.body, StandardCharsets.UTF_8);
        if (body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    /** The SDK signs every request: md5 (32 hex) followed by the time in ms. */
    static boolean signed(HttpEndpoint.Call call) {
        String token = call.query.get("token");
        return token != null && token.matches("[0-9a-f]{32}[0-9]{13}");
    }

    static String host(HttpEndpoint.Call call) {
        String host = call.base.substring("http://".length());
        int colon = host.lastIndexOf(':');
        return colon < 0 || host.endsWith("]") ? host : host.substring(0, colon);
    }

    static JsonObject init(State state, HttpEndpoint.Call call) throws IOException {
        String[] path = parts(call, "/service/auth/login/2.0/");
        Map<String, String> form = form(call);
        String appId = path.length > 0 ? path[0] : "";
        if (state.find("contentApps", "appId", appId) == null || !appId.equals(form.get("appId"))) return reply(false, "应用不存在", null);
        if (!signed(call)) return reply(false, "token校验失败", null);
        String appUid = form.containsKey("appUid") ? form.get("appUid") : "";
        JsonObject user;
        synchronized (state) {
            user = null;
            for (JsonElement e : state.list("contentUsers")) {
                JsonObject u = e.getAsJsonObject();
                if (appId.equals(u.get("appId").getAsString()) && appUid.equals(u.get("appUid").getAsString())) user = u;
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", state.newId());
                user.addProperty("appId", appId);
                user.addProperty("appUid", appUid);
                state.add("contentUsers", user);
            }
            for (String field : new String[]{"imei", "pmodel", "location", "version"}) {
                if (form.containsKey(field)) user.addProperty(field, form.get(field));
            }
            user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        }
        String id = user.get("id").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("token", user.get("token").getAsString());
        result.addProperty("url", call.base + "/sdk/h5/" + appId + "/" + id);
        result.addProperty("pushUrl", "http://" + host(call) + ":" + PushCommands.LOGIN_PORT);
        result.addProperty("channelUrl", call.base + "/sdk/service/channel/allToappidV2/");
        result.addProperty("newsUrl", call.base + "/sdk/service/news/channelNews/");
        return reply(true, "操作成功", result);
    }

    static JsonObject user(State state, String appId, String id) {
        JsonObject user = state.find("contentUsers", "id", id);
        return user != null && user.get("appId").getAsString().equals(appId) ? user : null;
    }

    static JsonObject updateUser(State state, HttpEndpoint.Call call) throws IOException {
        String[] path = parts(call, "/service/user/update/");
        Map<String, String> form = form(call);
        if (path.length < 3 || !signed(call)) return reply(false, "token校验失败", null);
        JsonObject user = user(state, path[1], path[2]);
        if (user == null) return reply(false, "用户不存在", null);
        String userInfo = form.get("userInfo");
        if (userInfo == null || userInfo.isEmpty()) return reply(false, "用户信息为空", null);
        synchronized (state) {
            user.addProperty("userInfo", userInfo);
        }
        return reply(true, "操作成功", null);
    }

    static JsonObject channels(State state, HttpEndpoint.Call call) {
        String[] path = parts(call, "/sdk/service/channel/allToappidV2/");
        if (path.length < 2 || !signed(call)) return reply(false, "token校验失败", null);
        if (user(state, path[1], path[0]) == null) return reply(false, "用户不存在", null);
        JsonArray channels = new JsonArray();
        synchronized (state) {
            for (JsonElement e : state.list("contentChannels")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject channel = new JsonObject();
                channel.addProperty("name", c.get("name").getAsString());
                channel.addProperty("code", c.get("code").getAsString());
                channels.add(channel);
            }
        }
        JsonObject result = new JsonObject();
        result.add("channel", channels);
        return reply(true, "操作成功", result);
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static JsonObject news(State state, HttpEndpoint.Call call) {
        String[] path = parts(call, "/sdk/service/news/channelNews/");
        // version / appId / uid / channel / t / op
        if (path.length < 6 || !signed(call)) return reply(false, "token校验失败", null);
        if (user(state, path[1], path[2]) == null) return reply(false, "用户不存在", null);
        String channel = path[3];
        if (state.find("contentChannels", "code", channel) == null) return reply(false, "频道不存在", null);
        long t;
        try {
            t = Long.parseLong(path[4]);
        } catch (NumberFormatException e) {
            return reply(false, "参数错误", null);
        }
        boolean older = "1".equals(path[5]);
        List<JsonObject> items = new ArrayList<>();
        synchronized (state) {
            for (JsonElement e : state.list("contentNews")) {
                JsonObject n = e.getAsJsonObject();
                if (!channel.equals(n.get("channel").getAsString())) continue;
                long time = millis(n.get("time").getAsString());
                if (older ? t > 0 && time >= t : time <= t) continue;
                items.add(n);
            }
        }
        items.sort((a, b) -> Long.compare(millis(b.get("time").getAsString()), millis(a.get("time").getAsString())));
        JsonArray news = new JsonArray();
        for (JsonObject n : items.subList(0, Math.min(PAGE, items.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", n.get("id").getAsString());
            item.addProperty("title", n.get("title").getAsString());
            item.addProperty("source", n.get("source").getAsString());
            item.addProperty("time", n.get("time").getAsString());
            item.addProperty("t", millis(n.get("time").getAsString()));
            item.addProperty("url", call.base + "/sdk/news/" + n.get("id").getAsString());
            item.addProperty("showType", n.get("showType").getAsString());
            item.addProperty("isAd", n.get("isAd").getAsBoolean());
            JsonArray images = new JsonArray();
            for (JsonElement colour : n.getAsJsonArray("image")) {
                JsonObject image = new JsonObject();
                image.addProperty("simage", call.base + "/sdk/img/" + colour.getAsString() + ".png");
                image.addProperty("limage", call.base + "/sdk/img/" + colour.getAsString() + ".png");
                images.add(image);
            }
            item.add("image", images);
            news.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("news", news);
        return reply(true, "操作成功", result);
    }

    static Object picture(HttpEndpoint.Call call) throws IOException {
        String name = call.path.substring("/sdk/img/".length());
        if (!name.matches("[0-9a-fA-F]{6}\\.png")) return null;
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(name.substring(0, 6), 16);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
