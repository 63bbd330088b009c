/*
 * Stand-in for the watch service: its state, in memory, seeded from seed.json. The seed's JSON is the
 * state: "accounts", "watches" (each with its "watchers" and "group"), "unbound", "cities", and any
 * further list a command keeps (list(name)); commands change these objects in place, under the
 * State's lock. Sessions (userkey to userid) and stored files are kept beside it.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class State {
    private final JsonObject data;
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    public State(JsonObject data) {
        this.data = data;
    }

    public static State load(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new State(JsonParser.parseString(text).getAsJsonObject());
    }

    /** The named list of the state, made empty when the seed has none. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** Adds an item to the named list, as the watch or another user would (tests put messages this way). */
    public synchronized JsonObject add(String list, JsonObject item) {
        list(list).add(item);
        return item;
    }

    /** The first object of the named list whose field has the value, or null. */
    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value != null && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }

    public JsonObject account(String userid) {
        return find("accounts", "userid", userid);
    }

    public JsonObject watch(String terminalid) {
        return find("watches", "terminalid", terminalid);
    }

    /** A new session key for the account. */
    public synchronized String signIn(String userid) {
        String userkey = UUID.randomUUID().toString().replace("-", "");
        sessions.put(userkey, userid);
        return userkey;
    }

    /** The account a userkey was given to, or null. */
    public synchronized JsonObject accountByKey(String userkey) {
        String userid = sessions.get(userkey);
        return userid == null ? null : account(userid);
    }

    /** A new id, unique in this server's run. */
    public String newId() {
        return Long.toString(ids.incrementAndGet());
    }

    public static class StoredFile {
        public final String id;
        /** The JSON that came with the file (upload's name part or the multipart eqcjson). */
        public final JsonObject meta;
        public final byte[] content;
        public volatile boolean acknowledged;

        StoredFile(String id, JsonObject meta, byte[] content) {
            this.id = id;
            this.meta = meta;
            this.content = content;
        }
    }

    public synchronized StoredFile addFile(JsonObject meta, byte[] content) {
        StoredFile file = new StoredFile(newId(), meta, content);
        files.put(file.id, file);
        return file;
    }

    public synchronized StoredFile file(String id) {
        return files.get(id);
    }

    public synchronized List<StoredFile> files() {
        return new ArrayList<>(files.values());
    }
}
