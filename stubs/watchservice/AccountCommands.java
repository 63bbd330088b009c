/*
 * Stand-in for the watch service: the parent's account. login checks username and password against
 * the seeded accounts and hands out a new userkey.
 */
package watchservice;

import com.google.gson.JsonObject;

public class AccountCommands {
    static void register(WatchServer server) {
        server.command("login", AccountCommands::login);
    }

    static JsonObject login(Request req) {
        JsonObject account = req.state().find("accounts", "username", req.str("username"));
        if (account == null) return WatchServer.error(10, "用户不存在");
        if (!account.get("password").getAsString().equals(req.str("userpwd"))) return WatchServer.error(11, "密码错误");
        String userid = account.get("userid").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("userid", userid);
        result.addProperty("userkey", req.state().signIn(userid));
        result.addProperty("nickname", account.get("nickname").getAsString());
        result.addProperty("username", account.get("apiusername").getAsString());
        result.addProperty("products", account.get("products").getAsString());
        result.addProperty("videouserid", account.get("videouserid").getAsString());
        return WatchServer.ok(result);
    }
}
