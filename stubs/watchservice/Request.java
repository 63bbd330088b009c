/*
 * Stand-in for the watch service: one JSON request as a command sees it.
 */
package watchservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class Request {
    public final WatchServer server;
    /** The connection it came on (null for the HTTP endpoint); long sessions send further replies on it. */
    public final Session session;
    public final JsonObject json;
    public final String cmd;
    public final boolean encrypted;
    /** The uploaded part "f" of the multipart endpoint, else null. */
    public final byte[] file;
    /** The base URL the request was sent to ("http://host:port"), for the HTTP endpoint. */
    public final String base;

    Request(WatchServer server, Session session, JsonObject json, boolean encrypted) {
        this(server, session, json, json.has("cmd") ? json.get("cmd").getAsString() : "", encrypted, null, null);
    }

    Request(WatchServer server, Session session, JsonObject json, String cmd, boolean encrypted, byte[] file, String base) {
        this.server = server;
        this.session = session;
        this.json = json;
        this.cmd = cmd;
        this.encrypted = encrypted;
        this.file = file;
        this.base = base;
    }

    public State state() {
        return server.state();
    }

    /** A string field of the request, or null. */
    public String str(String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Sends one more reply on the same connection (long sessions). */
    public void reply(JsonObject message) throws IOException {
        session.send(message);
    }
}
