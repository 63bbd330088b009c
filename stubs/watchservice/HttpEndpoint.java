/*
 * Stand-in for the watch service: its HTTP side. POST /serviceapihttp on port 80 is the app's
 * multipart endpoint (header "cmd", parts "eqcjson" and "f"), dispatched on cmd; GET /files/<name>
 * serves the files stored through it. Other paths and ports are added with WatchServer.httpRoute.
 */
package watchservice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

public class HttpEndpoint {
    /** An answer sent as an HTML page. */
    public static class Html {
        final String text;

        public Html(String text) {
            this.text = text;
        }
    }

    /** One HTTP request as a route sees it. */
    public static class Call {
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public com.sun.net.httpserver.Headers headers;
        public byte[] body;
        /** "http://host:port" as the app addressed it. */
        public String base;

        /** The parts of a multipart/form-data body, by name. */
        public Map<String, byte[]> parts() {
            String type = headers.getFirst("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            return b < 0 ? new LinkedHashMap<>() : multipart(body, type.substring(b + 9).replace("\"", ""));
        }
    }

    /** Answers a call: a JsonElement or a String is sent as JSON text, a byte[] as it is, null as 404. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    private final WatchServer server;
    private final Map<Integer, Map<String, Route>> routes = new TreeMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    HttpEndpoint(WatchServer server) {
        this.server = server;
        route(WatchServer.HTTP_PORT, "/serviceapihttp", this::multipartCommand);
        route(WatchServer.HTTP_PORT, "/files/", this::storedFile);
    }

    synchronized void route(int port, String path, Route route) {
        routes.computeIfAbsent(port, p -> new LinkedHashMap<>()).put(path, route);
    }

    synchronized Set<Integer> ports() {
        return routes.keySet();
    }

    synchronized void start(InetAddress address, ExecutorService executor) throws IOException {
        for (Map.Entry<Integer, Map<String, Route>> port : routes.entrySet()) {
            HttpServer http = HttpServer.create(new InetSocketAddress(address, port.getKey()), 0);
            servers.add(http);
            for (Map.Entry<String, Route> route : port.getValue().entrySet()) {
                Route r = route.getValue();
                http.createContext(route.getKey(), exchange -> serve(exchange, r));
            }
            http.setExecutor(executor);
            http.start();
        }
    }

    synchronized void stop() {
        for (HttpServer http : servers) http.stop(0);
        servers.clear();
    }

    private void serve(HttpExchange exchange, Route route) throws IOException {
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            call.path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    call.query.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            call.headers = exchange.getRequestHeaders();
            call.body = readAll(exchange.getRequestBody());
            String host = call.headers.getFirst("Host");
            call.base = "http://" + (host != null ? host : exchange.getLocalAddress().getHostString());
            Object answer;
            try {
                answer = route.handle(call);
            } catch (Exception e) {
                e.printStackTrace();
                answer = WatchServer.error(3, "server error: " + e);
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes;
            if (answer instanceof byte[]) {
                bytes = (byte[]) answer;
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else if (answer instanceof Html) {
                bytes = ((Html) answer).text.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            } else {
                bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", answer.toString().startsWith("<!DOCTYPE html>")
                        ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** The multipart endpoint: dispatched on the "cmd" header, the request JSON in part eqcjson. */
    private Object multipartCommand(Call call) {
        String cmd = call.headers.getFirst("cmd");
        Map<String, byte[]> parts = call.parts();
        byte[] eqcjson = parts.get("eqcjson");
        JsonObject json = eqcjson == null ? new JsonObject()
                : JsonParser.parseString(new String(eqcjson, StandardCharsets.UTF_8)).getAsJsonObject();
        Request req = new Request(server, null, json, cmd == null ? "" : cmd, false, parts.get("f"), call.base);
        System.out.println("watchservice http " + req.cmd);
        return server.handle(server.httpCommands.get(req.cmd), req);
    }

    private Object storedFile(Call call) {
        String name = call.path.substring("/files/".length());
        int end = 0;
        while (end < name.length() && Character.isDigit(name.charAt(end))) end++;
        State.StoredFile file = server.state().file(name.substring(0, end));
        return file == null ? null : file.content;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int from = headersEnd + blank.length;
                byte[] content = new byte[next - 2 - from];
                System.arraycopy(body, from, content, 0, content.length);
                parts.put(name, content);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
