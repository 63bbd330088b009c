/*
 * Stand-in for the watch service: the chat with one watch. takepicture has the watch "take" a
 * picture (drawn here, as the watch has no camera on this machine) that arrives as the watch's "img"
 * message in its inbox (MessageCommands), its content a stored file. authphone settles a phone's
 * request to follow the watch (an "authphone" item of the inbox, by its logid): approved, the
 * follower joins the watch's watchers and its family group. A voice sent to the watch is kept as a
 * stored file by the file port (FileCommands).
 */
package watchservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public class ChatCommands {

    static void register(WatchServer server) {
        server.command("takepicture", ChatCommands::takePicture);
        server.command("authphone", ChatCommands::authPhone);
    }

    static JsonObject takePicture(Request req) throws Exception {
        return ToolCommands.checked(req, ToolCommands.PORT, account -> {
            JsonObject watch = ToolCommands.watch(req, account);
            if (watch == null) return WatchServer.error(21, "没有这个手表");
            JsonObject meta = new JsonObject();
            meta.add("terminalid", watch.get("terminalid"));
            State.StoredFile file = req.state().addFile(meta, picture());
            JsonObject img = new JsonObject();
            img.addProperty("msgid", file.id);
            img.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // 2: taken on the parent's request (remote camera)
            img.addProperty("imgType", 2);
            MessageCommands.put(req.state(), watch.get("terminalid").getAsString(), "img", img);
            return WatchServer.ok(null);
        });
    }

    /** A small picture: sky over ground, the sun where the clock's seconds put it. */
    static byte[] picture() {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(135, 196, 235));
        g.fillRect(0, 0, 160, 80);
        g.setColor(new Color(96, 160, 72));
        g.fillRect(0, 80, 160, 40);
        g.setColor(new Color(250, 200, 40));
        g.fillOval((int) (System.currentTimeMillis() / 1000 % 60) * 2, 16, 28, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static JsonObject authPhone(Request req) {
        return ToolCommands.checked(req, ToolCommands.PORT, account -> {
            JsonObject watch = req.state().find("watches", "imei", req.str("imei"));
            if (watch == null || !ToolCommands.watches(watch, account)) return WatchServer.error(21, "没有这个手表");
            JsonObject request = null;
            for (JsonElement e : ToolCommands.items(watch, "inbox")) {
                JsonObject item = e.getAsJsonObject();
                if ("authphone".equals(HomeCommands.str(item, "kind")) && HomeCommands.str(item, "logid").equals(req.str("logid"))) request = item;
            }
            if (request == null || request.has("ispass")) return WatchServer.error(22, "没有待处理的申请");
            request.add("ispass", req.json.get("ispass"));
            if (request.get("ispass").getAsInt() != 1) return WatchServer.ok(null);
            JsonObject follower = req.state().find("accounts", "phone", req.str("phone"));
            String userid = follower != null ? HomeCommands.str(follower, "userid") : req.state().newId();
            String relation = req.str("phone");
            JsonObject watcher = new JsonObject();
            watcher.addProperty("userid", userid);
            watcher.addProperty("userterminalid", req.state().newId());
            watcher.addProperty("relation", relation);
            watcher.addProperty("isowner", 0);
            watcher.addProperty("phone", req.str("phone"));
            watcher.addProperty("areacode", "86");
            watcher.addProperty("isdisturb", 0);
            watch.getAsJsonArray("watchers").add(watcher);
            JsonObject member = new JsonObject();
            member.addProperty("memberid", userid);
            member.addProperty("type", "user");
            member.addProperty("name", relation);
            watch.getAsJsonArray("group").add(member);
            return WatchServer.ok(null);
        });
    }
}
