/*
 * Stand-in for the watch service: file transport. File ports 11647/11697: upload
 * [cmd][int32 name length][json][bytes] is stored and answered [cmd]; download [cmd][json with msgid]
 * is answered [cmd][bytes] (0xff when there is no such file), and the optional ack frame marks the
 * file as fetched. The multipart endpoint's "uploadfile" stores part "f" and answers its URLs.
 */
package watchservice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class FileCommands {
    public static final int UPLOAD = 4;
    public static final int DOWNLOAD_VOICE = 3, ACK_VOICE = 5;
    public static final int DOWNLOAD_IMAGE = 6, ACK_IMAGE = 7;

    static void register(WatchServer server) {
        server.fileCommand(UPLOAD, FileCommands::upload);
        server.fileCommand(DOWNLOAD_VOICE, FileCommands::download);
        server.fileCommand(DOWNLOAD_IMAGE, FileCommands::download);
        server.fileCommand(ACK_VOICE, FileCommands::ack);
        server.fileCommand(ACK_IMAGE, FileCommands::ack);
        server.httpCommand("uploadfile", FileCommands::uploadFile);
    }

    static JsonObject json(byte[] message, int from, int length) {
        return JsonParser.parseString(new String(message, from, length, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static byte[] upload(Session session, byte[] message) {
        int length = ((message[1] & 0xff) << 24) | ((message[2] & 0xff) << 16) | ((message[3] & 0xff) << 8) | (message[4] & 0xff);
        JsonObject meta = json(message, 5, length);
        byte[] content = new byte[message.length - 5 - length];
        System.arraycopy(message, 5 + length, content, 0, content.length);
        session.server.state().addFile(meta, content);
        return new byte[]{message[0]};
    }

    static byte[] download(Session session, byte[] message) {
        JsonObject request = json(message, 1, message.length - 1);
        State.StoredFile file = request.has("msgid") ? session.server.state().file(request.get("msgid").getAsString()) : null;
        if (file == null) return new byte[]{(byte) 0xff};
        byte[] reply = new byte[file.content.length + 1];
        reply[0] = message[0];
        System.arraycopy(file.content, 0, reply, 1, file.content.length);
        return reply;
    }

    static byte[] ack(Session session, byte[] message) {
        JsonObject request = json(message, 1, message.length - 1);
        State.StoredFile file = request.has("msgid") ? session.server.state().file(request.get("msgid").getAsString()) : null;
        if (file != null) file.acknowledged = true;
        return null;
    }

    static JsonObject uploadFile(Request req) {
        if (req.file == null) return WatchServer.error(5, "no file");
        State.StoredFile file = req.state().addFile(req.json, req.file);
        String extension = req.str("fileextraname");
        String name = file.id + (extension == null || extension.isEmpty() ? "" : "." + extension);
        JsonObject result = new JsonObject();
        result.addProperty("syspathurl", req.base + "/files/" + name);
        result.addProperty("narrowpathurl", req.base + "/files/" + ("1".equals(req.str("narrow")) ? file.id + "_narrow" + name.substring(file.id.length()) : name));
        return WatchServer.ok(result);
    }
}
