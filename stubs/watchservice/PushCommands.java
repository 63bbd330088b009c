/*
 * Stand-in for the content SDK's push server (com.jaltalor.sdk.push); a push service is not rebuilt.
 *   POST /mpa/app_login on port 8092 (form Key, SUid, OS, DeviceTokenLength, DeviceToken): a known
 *        push key gives the device a numeric Uid and the push server's address,
 *        {"status":0,"IP":host,"Port":"8093","Uid":...}; an unknown key gives {"status":1}.
 *   TCP 8093: the long connection, in the packets the SDK's Tcpclient reads: a 27-byte header
 *        (version 2, mode, message id, then key, from, to, session, expire, body length as 4-byte
 *        big-endian numbers) and the body. The client's first packet names its key and Uid; the
 *        server then sends each push of the State's list "contentPushes" with that key (mode 7,
 *        session = the push's session) that this Uid has not confirmed. A packet from the client
 *        whose session is that of a sent push confirms it (kept in the push's "deliveredTo"); any
 *        other packet is a keepalive, answered with a mode 2 header. New pushes added to the list
 *        go out within a second.
 * Push devices are kept in the State's list "pushDevices".
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushCommands {
    public static final int LOGIN_PORT = 8092;
    public static final int PUSH_PORT = 8093;
    static final int HEADER = 27;
    static final int MAX_BODY = 2048 - HEADER;
    static final int MODE_KEEPALIVE_REPLY = 2, MODE_PUSH = 7;

    static void register(WatchServer server) {
        server.httpRoute(LOGIN_PORT, "/mpa/app_login", call -> login(server.state(), call));
        server.tcpService(PUSH_PORT, socket -> serve(server.state(), socket));
    }

    static JsonObject login(State state, HttpEndpoint.Call call) throws IOException {
        Map<String, String> form = ContentCommands.form(call);
        String key = form.get("Key");
        String token = form.get("DeviceToken");
        JsonObject reply = new JsonObject();
        if (key == null || state.find("contentApps", "pushKey", key) == null || token == null || token.isEmpty()) {
            reply.addProperty("status", 1);
            return reply;
        }
        JsonObject device;
        synchronized (state) {
            device = state.find("pushDevices", "deviceToken", token);
            if (device == null) {
                device = new JsonObject();
                device.addProperty("deviceToken", token);
                device.addProperty("uid", String.valueOf(100001 + state.list("pushDevices").size()));
                state.add("pushDevices", device);
            }
            device.addProperty("key", key);
        }
        reply.addProperty("status", 0);
        reply.addProperty("IP", ContentCommands.host(call));
        reply.addProperty("Port", String.valueOf(PUSH_PORT));
        reply.addProperty("Uid", device.get("uid").getAsString());
        return reply;
    }

    static long u32(byte[] b, int at) {
        return ((b[at] & 0xffL) << 24) | ((b[at + 1] & 0xffL) << 16) | ((b[at + 2] & 0xffL) << 8) | (b[at + 3] & 0xffL);
    }

    static void put32(byte[] b, int at, long v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }

    static byte[] packet(int mode, long key, long to, long session, byte[] body) {
        byte[] p = new byte[HEADER + body.length];
        p[0] = 2;
        p[1] = (byte) mode;
        p[2] = 0;
        put32(p, 3, key);
        put32(p, 7, 0);
        put32(p, 11, to);
        put32(p, 15, session);
        put32(p, 19, 60);
        put32(p, 23, body.length);
        System.arraycopy(body, 0, p, HEADER, body.length);
        return p;
    }

    static void serve(State state, Socket socket) throws IOException {
        socket.setSoTimeout(1000);
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        byte[] buf = new byte[HEADER + MAX_BODY];
        int have = 0;
        long key = -1, uid = -1;
        Set<Long> sent = new HashSet<>();
        while (true) {
            if (uid >= 0) sendPending(state, out, key, uid, sent);
            int need = have < HEADER ? HEADER : HEADER + (int) u32(buf, 23);
            int n;
            try {
                n = in.read(buf, have, need - have);
            } catch (SocketTimeoutException e) {
                continue;
            }
            if (n < 0) return;
            have += n;
            if (have == HEADER && (buf[0] != 2 || u32(buf, 23) > MAX_BODY)) return; // not this protocol
            if (have < HEADER || have < HEADER + u32(buf, 23)) continue;
            have = 0;
            key = u32(buf, 3);
            uid = u32(buf, 7);
            long session = u32(buf, 15);
            if (sent.contains(session)) {
                confirm(state, key, uid, session);
            } else {
                out.write(packet(MODE_KEEPALIVE_REPLY, key, uid, session, new byte[0]));
                out.flush();
            }
        }
    }

    static void sendPending(State state, OutputStream out, long key, long uid, Set<Long> sent) throws IOException {
        List<byte[]> packets = new ArrayList<>();
        synchronized (state) {
            for (JsonElement e : state.list("contentPushes")) {
                JsonObject push = e.getAsJsonObject();
                long session = push.get("session").getAsLong();
                if (!String.valueOf(key).equals(push.get("key").getAsString()) || sent.contains(session)
                        || delivered(push).contains(new JsonPrimitive(uid))) continue;
                JsonElement body = push.get("body");
                String text = body.isJsonPrimitive() ? body.getAsString() : body.toString();
                packets.add(packet(MODE_PUSH, key, uid, session, text.getBytes(StandardCharsets.UTF_8)));
                sent.add(session);
            }
        }
        for (byte[] p : packets) out.write(p);
        out.flush();
    }

    static JsonArray delivered(JsonObject push) {
        if (!push.has("deliveredTo")) push.add("deliveredTo", new JsonArray());
        return push.getAsJsonArray("deliveredTo");
    }

    static void confirm(State state, long key, long uid, long session) {
        synchronized (state) {
            for (JsonElement e : state.list("contentPushes")) {
                JsonObject push = e.getAsJsonObject();
                if (push.get("session").getAsLong() == session && String.valueOf(key).equals(push.get("key").getAsString())) {
                    delivered(push).add(uid);
                }
            }
        }
    }
}
