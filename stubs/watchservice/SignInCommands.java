/*
 * Stand-in for the watch service: signing in with a WeChat identity and binding it to a phone
 * account (loginother, binduserrelation, binduserrelationset, loginotherupdate), and registration
 * and password reset by SMS code (getvalidcode, getvalidcodeforreset, register, resetpwd). A code
 * it hands out stands in for the SMS: it is written to the log and kept in the state's list "sms"
 * (phone, country, purpose, code), where tests read it.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

public class SignInCommands {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(WatchServer server) {
        server.command("loginother", SignInCommands::loginOther);
        server.command("binduserrelation", SignInCommands::bindUserRelation);
        server.command("binduserrelationset", SignInCommands::bindUserRelationSet);
        server.command("loginotherupdate", SignInCommands::loginOtherUpdate);
        server.command("getvalidcode", req -> sendCode(req, "register"));
        server.command("getvalidcodeforreset", req -> sendCode(req, "reset"));
        server.command("register", SignInCommands::register);
        server.command("resetpwd", SignInCommands::resetPwd);
    }

    /** A new session for the account, answered as a WeChat sign-in; type "1" when it has a password. */
    static JsonObject signedIn(Request req, JsonObject account) {
        String userid = account.get("userid").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("userid", userid);
        result.addProperty("userkey", req.state().signIn(userid));
        result.addProperty("phone", account.get("phone").getAsString());
        result.addProperty("phonea", account.get("username").getAsString());
        result.addProperty("areacode", account.get("country").getAsString());
        result.addProperty("type", account.get("password").getAsString().isEmpty() ? "0" : "1");
        result.addProperty("username", account.get("apiusername").getAsString());
        result.addProperty("products", account.get("products").getAsString());
        result.addProperty("videouserid", account.get("videouserid").getAsString());
        return WatchServer.ok(result);
    }

    /** A known identity signs in; an unknown one is answered without a phone, to be bound. */
    static JsonObject loginOther(Request req) {
        String unnid = req.str("unnid");
        if (unnid == null || unnid.isEmpty()) return WatchServer.error(20, "缺少第三方账号");
        JsonObject account = req.state().find("accounts", "unnid", unnid);
        if (account != null) return signedIn(req, account);
        JsonObject result = new JsonObject();
        result.addProperty("unnid", unnid);
        result.addProperty("phone", "");
        return WatchServer.ok(result);
    }

    /** Binds the identity to the phone account whose password is given. */
    static JsonObject bindUserRelation(Request req) {
        synchronized (req.state()) {
            JsonObject account = req.state().find("accounts", "username", req.str("username"));
            if (account == null) return WatchServer.error(10, "用户不存在");
            if (!account.get("password").getAsString().equals(req.str("userpwd"))) return WatchServer.error(11, "密码错误");
            account.addProperty("unnid", req.str("unnid"));
            return signedIn(req, account);
        }
    }

    /** The signed-in account takes the identity, and the phone and password when given. */
    static JsonObject bindUserRelationSet(Request req) {
        synchronized (req.state()) {
            JsonObject account = req.state().accountByKey(req.str("userkey"));
            if (account == null || !account.get("userid").getAsString().equals(req.str("userid"))) {
                return WatchServer.error(13, "未登录");
            }
            String phone = req.str("username");
            if (phone != null && !phone.isEmpty()) {
                JsonObject other = req.state().find("accounts", "username", phone);
                if (other != null && other != account) return WatchServer.error(12, "该手机号已注册");
                account.addProperty("username", phone);
                account.addProperty("phone", phone);
                account.addProperty("country", req.str("country"));
            }
            String password = req.str("userpwd");
            if (password != null && !password.isEmpty()) account.addProperty("password", password);
            account.addProperty("unnid", req.str("unnid"));
            return signedIn(req, account);
        }
    }

    /** A new account for the identity, with the phone given and no password. */
    static JsonObject loginOtherUpdate(Request req) {
        synchronized (req.state()) {
            String phone = req.str("phone");
            if (phone == null || phone.isEmpty()) return WatchServer.error(14, "缺少手机号");
            if (req.state().find("accounts", "username", phone) != null) return WatchServer.error(12, "该手机号已注册");
            JsonObject account = newAccount(req.state(), phone, req.str("country"), "", req.str("nickname"));
            account.addProperty("unnid", req.str("unnid"));
            return signedIn(req, account);
        }
    }

    /** Sends a code by "SMS": to the log and the list "sms". */
    static JsonObject sendCode(Request req, String purpose) {
        String phone = req.str("phone");
        if (phone == null || phone.isEmpty()) return WatchServer.error(14, "缺少手机号");
        boolean exists = req.state().find("accounts", "username", phone) != null;
        if (purpose.equals("register") && exists) return WatchServer.error(12, "该手机号已注册");
        if (purpose.equals("reset") && !exists) return WatchServer.error(10, "用户不存在");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("country", req.str("country"));
        sms.addProperty("purpose", purpose);
        sms.addProperty("code", code);
        req.state().add("sms", sms);
        System.out.println("watchservice sms to +" + req.str("country") + " " + phone + " (" + purpose + "): " + code);
        return WatchServer.ok(null);
    }

    /** Whether the code is the last one sent to the phone for the purpose and still unused; uses it up. */
    static boolean useCode(State state, String phone, String purpose, String code) {
        JsonArray sent = state.list("sms");
        for (int i = sent.size() - 1; i >= 0; i--) {
            JsonObject sms = sent.get(i).getAsJsonObject();
            if (!sms.get("phone").getAsString().equals(phone) || !sms.get("purpose").getAsString().equals(purpose)) continue;
            if (sms.has("used") || !sms.get("code").getAsString().equals(code)) return false;
            sms.addProperty("used", true);
            return true;
        }
        return false;
    }

    static JsonObject register(Request req) {
        synchronized (req.state()) {
            String phone = req.str("username"), password = req.str("userpwd");
            if (password == null || password.isEmpty()) return WatchServer.error(15, "缺少密码");
            if (req.state().find("accounts", "username", phone) != null) return WatchServer.error(12, "该手机号已注册");
            if (!useCode(req.state(), phone, "register", req.str("validcode"))) return WatchServer.error(16, "验证码错误");
            JsonObject account = newAccount(req.state(), phone, req.str("country"), password, phone);
            JsonObject result = new JsonObject();
            result.add("userid", account.get("userid"));
            return WatchServer.ok(result);
        }
    }

    static JsonObject resetPwd(Request req) {
        synchronized (req.state()) {
            String phone = req.str("username"), password = req.str("userpwd");
            if (password == null || password.isEmpty()) return WatchServer.error(15, "缺少密码");
            JsonObject account = req.state().find("accounts", "username", phone);
            if (account == null) return WatchServer.error(10, "用户不存在");
            if (!useCode(req.state(), phone, "reset", req.str("validcode"))) return WatchServer.error(16, "验证码错误");
            account.addProperty("password", password);
            return WatchServer.ok(null);
        }
    }

    /** A new account with the seed's fields. */
    static JsonObject newAccount(State state, String phone, String country, String password, String nickname) {
        String userid = state.newId();
        JsonObject account = new JsonObject();
        account.addProperty("userid", userid);
        account.addProperty("username", phone);
        account.addProperty("password", password);
        account.addProperty("country", country == null ? "86" : country);
        account.addProperty("nickname", nickname == null || nickname.isEmpty() ? phone : nickname);
        account.addProperty("apiusername", "u" + phone);
        account.addProperty("products", "");
        account.addProperty("videouserid", "v" + userid);
        account.addProperty("phone", phone);
        account.addProperty("sex", 0);
        account.addProperty("age", 0);
        account.addProperty("area", "");
        account.addProperty("imageurl", "");
        account.addProperty("narrowimageurl", "");
        return state.add("accounts", account);
    }
}
