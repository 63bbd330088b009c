/*
 * Stand-in for the watch service: AR cards. The catalogue is the seed's "packages" of type "arcard"
 * (category, name, dec, size, money "0" when free, the cover's and each picture's colour).
 * productpayquery lists them by category for the signed-in watcher, bought when that user has a
 * paid order for the product (payorder makes orders; none is ever paid here); productpicpayquery
 * lists a product's pictures; productpicpaydown sends a free or bought product to the watch and
 * records it in "arsent". Pictures are plain colour images of the content endpoint.
 */
package watchservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Serves AR-card products from the state's "packages" entries of type "arcard". Every command
 * first requires a signed-in account that watches the requested watch, and runs under the state's
 * lock. products groups the packages into categories in order of first appearance and marks one
 * bought when paidOrder finds a paid order with the same userid. Its download count covers every
 * "arsent" record, whatever the user or watch. pictures turns each colour into an image URL on the
 * server's local address and HTTP port. down accepts a free product (money "0"), or a paid one
 * whose order id matches the request, and then appends an arsent record.
 */
public class OscardCommands {
    static void register(WatchServer server) {
        server.command("productpayquery", OscardCommands::products);
        server.command("productpicpayquery", OscardCommands::pictures);
        server.command("productpicpaydown", OscardCommands::down);
    }

    private static String picture(Request req, String colour) {
        return "http://" + req.session.socket.getLocalAddress().getHostAddress() + ":" + WatchServer.HTTP_PORT
                + "/sdk/img/" + colour + ".png";
    }

    private static JsonObject product(Request req) {
        JsonObject product = req.state().find("packages", "productpayid", req.str("productpayid"));
        return product != null && "arcard".equals(HomeCommands.str(product, "type")) ? product : null;
    }

    /** The user's paid order of the product, or null. */
    private static JsonObject paidOrder(Request req, JsonObject account, String productpayid) {
        for (JsonElement e : req.state().list("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("paid").getAsBoolean() && HomeCommands.str(order, "productpayid").equals(productpayid)
                    && HomeCommands.str(order, "userid").equals(HomeCommands.str(account, "userid"))) return order;
        }
        return null;
    }

    static JsonObject products(Request req) {
        synchronized (req.state()) {
            JsonObject account = HomeCommands.account(req);
            if (account == null || HomeCommands.watchOf(req, account) == null) return WatchServer.error(13, "未登录或不是该手表的家人");
            JsonArray result = new JsonArray();
            for (JsonElement e : req.state().list("packages")) {
                JsonObject pack = e.getAsJsonObject();
                if (!"arcard".equals(HomeCommands.str(pack, "type"))) continue;
                JsonObject category = null;
                for (JsonElement c : result) {
                    if (HomeCommands.str(c.getAsJsonObject(), "productname").equals(HomeCommands.str(pack, "category"))) category = c.getAsJsonObject();
                }
                if (category == null) {
                    category = new JsonObject();
                    category.addProperty("productname", HomeCommands.str(pack, "category"));
                    category.add("productpay", new JsonArray());
                    result.add(category);
                }
                String id = HomeCommands.str(pack, "productpayid");
                JsonObject order = paidOrder(req, account, id);
                int downs = 0;
                for (JsonElement s : req.state().list("arsent")) {
                    if (HomeCommands.str(s.getAsJsonObject(), "productpayid").equals(id)) downs++;
                }
                JsonObject item = new JsonObject();
                item.addProperty("productpayid", id);
                item.addProperty("orderid", order == null ? "" : HomeCommands.str(order, "orderid"));
                item.addProperty("productname", HomeCommands.str(pack, "name"));
                item.addProperty("productdec", HomeCommands.str(pack, "dec"));
                item.addProperty("producturl", picture(req, HomeCommands.str(pack, "colour")));
                item.addProperty("productpicnum", String.valueOf(pack.getAsJsonArray("pictures").size()));
                item.addProperty("productdownnum", String.valueOf(downs));
                item.addProperty("productsize", HomeCommands.str(pack, "size"));
                item.addProperty("money", HomeCommands.str(pack, "money"));
                item.addProperty("iffree", "0".equals(HomeCommands.str(pack, "money")) ? "1" : "0");
                item.addProperty("ifbuy", order == null ? "0" : "1");
                category.getAsJsonArray("productpay").add(item);
            }
            return WatchServer.ok(result);
        }
    }

    static JsonObject pictures(Request req) {
        synchronized (req.state()) {
            JsonObject account = HomeCommands.account(req);
            if (account == null || HomeCommands.watchOf(req, account) == null) return WatchServer.error(13, "未登录或不是该手表的家人");
            JsonObject product = product(req);
            if (product == null) return WatchServer.error(30, "产品不存在");
            JsonArray result = new JsonArray();
            for (JsonElement colour : product.getAsJsonArray("pictures")) {
                JsonObject pic = new JsonObject();
                pic.addProperty("picurl", picture(req, colour.getAsString()));
                result.add(pic);
            }
            return WatchServer.ok(result);
        }
    }

    static JsonObject down(Request req) {
        synchronized (req.state()) {
            JsonObject account = HomeCommands.account(req);
            if (account == null || HomeCommands.watchOf(req, account) == null) return WatchServer.error(13, "未登录或不是该手表的家人");
            JsonObject product = product(req);
            if (product == null) return WatchServer.error(30, "产品不存在");
            JsonObject order = paidOrder(req, account, req.str("productpayid"));
            boolean free = "0".equals(HomeCommands.str(product, "money"));
            if (!free && (order == null || !HomeCommands.str(order, "orderid").equals(req.str("orderid")))) {
                return WatchServer.error(31, "未购买该产品");
            }
            JsonObject sent = new JsonObject();
            sent.addProperty("terminalid", req.str("terminalid"));
            sent.addProperty("productpayid", req.str("productpayid"));
            sent.addProperty("orderid", req.str("orderid"));
            sent.addProperty("userid", HomeCommands.str(account, "userid"));
            req.state().add("arsent", sent);
            return WatchServer.ok(null);
        }
    }
}
