/*
 * Stand-in for the watch service: the star board ("小黑板") of each watch, kept in the State's list
 * "askboards" (one board per watch and type: currentnum stars of totalnum, and the reward text).
 *   getaskuserterminal     the board (a new board has no stars and no reward)
 *   askuserterminal        sets the stars (0..totalnum) and the reward
 *   deleteaskuserterminal  clears the stars and the reward
 * Each needs a signed-in userkey of a watcher of the watch.
 */
package watchservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AskBoardCommands {
    /** The stars a board holds when full (the quiz screen's five stars). */
    public static final int TOTAL = 5;

    static void register(WatchServer server) {
        server.command("getaskuserterminal", AskBoardCommands::get);
        server.command("askuserterminal", AskBoardCommands::set);
        server.command("deleteaskuserterminal", AskBoardCommands::clear);
    }

    /** The board of the request's watch and type, made when there is none; null when the caller may not see it. */
    static JsonObject board(Request req) {
        State state = req.state();
        JsonObject account = state.accountByKey(req.str("userkey"));
        JsonObject watch = state.watch(req.str("terminalid"));
        if (account == null || watch == null || !watches(account, watch)) return null;
        String type = req.str("type") == null ? "1" : req.str("type");
        synchronized (state) {
            for (JsonElement e : state.list("askboards")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("terminalid").getAsString().equals(req.str("terminalid")) && b.get("type").getAsString().equals(type)) return b;
            }
            JsonObject b = new JsonObject();
            b.addProperty("terminalid", req.str("terminalid"));
            b.addProperty("type", type);
            b.addProperty("currentnum", 0);
            b.addProperty("totalnum", TOTAL);
            b.addProperty("reward", "");
            return state.add("askboards", b);
        }
    }

    static boolean watches(JsonObject account, JsonObject watch) {
        return ToolCommands.watches(watch, account);
    }

    static JsonObject get(Request req) {
        JsonObject board = board(req);
        if (board == null) return WatchServer.error(20, "无权查看该手表");
        JsonObject result = new JsonObject();
        synchronized (req.state()) {
            result.add("currentnum", board.get("currentnum"));
            result.add("totalnum", board.get("totalnum"));
            result.add("reward", board.get("reward"));
        }
        return WatchServer.ok(result);
    }

    static JsonObject set(Request req) {
        JsonObject board = board(req);
        if (board == null) return WatchServer.error(20, "无权查看该手表");
        int currentnum = req.json.get("currentnum").getAsInt();
        synchronized (req.state()) {
            if (currentnum < 0 || currentnum > board.get("totalnum").getAsInt()) return WatchServer.error(21, "星星数超出范围");
            board.addProperty("currentnum", currentnum);
            board.addProperty("reward", req.str("reward") == null ? "" : req.str("reward"));
        }
        return WatchServer.ok(null);
    }

    static JsonObject clear(Request req) {
        JsonObject board = board(req);
        if (board == null) return WatchServer.error(20, "无权查看该手表");
        synchronized (req.state()) {
            board.addProperty("currentnum", 0);
            board.addProperty("reward", "");
        }
        return WatchServer.ok(null);
    }
}
