/*
 * Plain stand-in for the web pages the app shows in its X5 WebViews (the care tab's study and games
 * pages, the welfare pages, a news item's page); the real pages are not rebuilt. HTTP on port 80, under
 * the server setting:
 *   /eqchtml/GrowupHtml/<name>.html  study, games and welfare-entrance pages, and what they link to
 *   /html/<name>.html                the welfare list and a welfare's detail (with the payment bridge call)
 *   /sdk/news/<id>                   a news item of content.json: its title, source and time
 * Each answer is a short HTML page built from the request (and for news, from the State).
 */
package watchservice;

import com.google.gson.JsonObject;

public class PageCommands {
    static void register(WatchServer server) {
        int port = WatchServer.HTTP_PORT;
        server.httpRoute(port, "/eqchtml/GrowupHtml/", call -> page(call));
        server.httpRoute(port, "/html/", call -> page(call));
        server.httpRoute(port, "/sdk/news/", call -> news(server.state(), call));
    }

    static HttpEndpoint.Html html(String title, String body) {
        return new HttpEndpoint.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    static String link(String href, String text) {
        return "<p><a href=\"" + href + "\">" + text + "</a></p>";
    }

    static HttpEndpoint.Html page(HttpEndpoint.Call call) {
        // the welfare detail's address, with the share fields WelfareDetailActivity reads from it
        String detail = "/html/welfare_detail.html?isShare=true?&title=%E4%BA%B2%E5%AD%90%E7%A6%8F%E5%88%A9"
                + "&descinfo=%E6%89%8B%E8%A1%A8%E5%A5%97%E9%A4%90%E4%BC%98%E6%83%A0&imgurl=" + call.base
                + "/sdk/img/ffb74d.png&fxurl=" + call.base + "/html/welfare_detail.html";
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        switch (name) {
            case "love_study_jml.html":
                return html("学习", link("/eqchtml/GrowupHtml/article.html", "亲子阅读十分钟") + link(detail, "亲子福利"));
            case "game.html":
                return html("游戏", "<p><a href=\"/eqchtml/GrowupHtml/puzzle.html\" onclick=\"android.changeTitle('拼图')\">拼图</a></p>");
            case "welfare.html":
                return html("福利", link(detail, "亲子福利"));
            case "welfare_detail.html":
                return html("亲子福利", "<p>手表套餐优惠</p><button onclick=\"android.payment('', '', 'video_month', '0', '视频通话包月', "
                        + "'/html/pay_success.html')\">支付宝支付</button>");
            case "pay_success.html":
                return html("支付成功", "<p>已支付</p>");
            case "article.html":
                return html("亲子阅读十分钟", "<p>每天陪孩子读十分钟书。</p>");
            case "puzzle.html":
                return html("拼图", "<p>把图片拼完整。</p>");
            default:
                return null;
        }
    }

    static HttpEndpoint.Html news(State state, HttpEndpoint.Call call) {
        JsonObject news = state.find("contentNews", "id", call.path.substring("/sdk/news/".length()));
        if (news == null) return null;
        return html(news.get("title").getAsString(), "<p>" + news.get("source").getAsString() + " "
                + news.get("time").getAsString() + "</p>");
    }
}
