/*
 * Stand-in for the watch service, the server that the app talks to and that commands the watches.
 * Plain Java. It speaks the app's framing (4-byte big-endian length before each message) and key
 * exchange (getkey: RSA/ECB/PKCS1Padding, then DES), answers JSON on 11645 and 11695 dispatched on
 * cmd, files on 11647 and 11697 dispatched on the first byte, and HTTP (the multipart endpoint).
 * State lives in memory (State), seeded from seed.json beside this file.
 *
 * Each area of the app registers its commands with one line in the constructor below.
 * Start: see the README; tests use start("127.0.0.1") and stop().
 */
package watchservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WatchServer {
    public static final int[] JSON_PORTS = {11645, 11695};
    public static final int[] FILE_PORTS = {11647, 11697};
    public static final int HTTP_PORT = 80;
    public static final String SEED = "stubs/watchservice/seed.json";

    /** A JSON command: returns the reply, or null when it sends its replies itself (req.reply). */
    public interface Command {
        JsonObject handle(Request req) throws Exception;
    }

    /** A file-port command, keyed by the message's first byte: returns the reply, or null for none. */
    public interface FileCommand {
        byte[] handle(Session session, byte[] message) throws Exception;
    }

    /** A plain TCP service on a port of its own: serves one accepted connection until it ends. */
    public interface TcpService {
        void serve(Socket socket) throws IOException;
    }

    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    private final Map<Byte, FileCommand> fileCommands = new ConcurrentHashMap<>();
    final Map<String, Command> httpCommands = new ConcurrentHashMap<>();
    private final Map<Integer, TcpService> tcpServices = new ConcurrentHashMap<>();
    private final Set<Socket> tcpSockets = ConcurrentHashMap.newKeySet();
    final HttpEndpoint http = new HttpEndpoint(this);
    final Keys keys = new Keys();
    private final State state;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private ExecutorService executor;

    public WatchServer() throws IOException {
        this(State.load(SEED));
    }

    public WatchServer(State state) {
        this.state = state;
        // One line per area: each area's class registers the commands its jobs send.
        FileCommands.register(this);
        AccountCommands.register(this);
        ContentCommands.register(this);
        PushCommands.register(this);
        SignInCommands.register(this);
        HomeCommands.register(this);
        CallCommands.register(this);
        ToolCommands.register(this);
        PhoneBookCommands.register(this);
        AskBoardCommands.register(this);
        QuestionBankCommands.register(this);
        MessageCommands.register(this);
        PageCommands.register(this);
        GroupChatCommands.register(this);
        BindCommands.register(this);
        WatchTabCommands.register(this);
        LocationCommands.register(this);
        OscardCommands.register(this);
        HealthCommands.register(this);
        StoreCommands.register(this);
        GrowUpCommands.register(this);
        ChatCommands.register(this);
    }

    public void command(String cmd, Command command) {
        commands.put(cmd, command);
    }

    public void fileCommand(int first, FileCommand command) {
        fileCommands.put((byte) first, command);
    }

    /** A command of the multipart endpoint, chosen by the request's "cmd" header. */
    public void httpCommand(String cmd, Command command) {
        httpCommands.put(cmd, command);
    }

    /** Any other HTTP path on any port (GET or POST); the route answers the body. */
    public void httpRoute(int port, String path, HttpEndpoint.Route route) {
        http.route(port, path, route);
    }

    /** A plain TCP service on another port. */
    public void tcpService(int port, TcpService service) {
        tcpServices.put(port, service);
    }

    public State state() {
        return state;
    }

    public Keys keys() {
        return keys;
    }

    /** Every JSON request received, oldest first. */
    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    public synchronized WatchServer start(String bindAddress) throws IOException {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "watchservice");
            t.setDaemon(true);
            return t;
        });
        InetAddress address = InetAddress.getByName(bindAddress);
        try {
            for (int port : JSON_PORTS) listen(address, port, false);
            for (int port : FILE_PORTS) listen(address, port, true);
            for (Map.Entry<Integer, TcpService> tcp : tcpServices.entrySet()) listenTcp(address, tcp.getKey(), tcp.getValue());
            http.start(address, executor);
        } catch (IOException e) {
            stop();
            throw e;
        }
        return this;
    }

    public synchronized void stop() {
        for (ServerSocket s : listeners) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        listeners.clear();
        for (Session s : sessions) s.close();
        for (Socket s : tcpSockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        http.stop();
        if (executor != null) executor.shutdownNow();
    }

    private void listen(InetAddress address, int port, boolean filePort) throws IOException {
        ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(address, port));
        listeners.add(serverSocket);
        executor.execute(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Session session = new Session(this, socket, port, filePort);
                    sessions.add(session);
                    executor.execute(() -> {
                        session.run();
                        sessions.remove(session);
                    });
                } catch (IOException e) {
                    // closed by stop()
                } catch (java.util.concurrent.RejectedExecutionException e) {
                    return;
                }
            }
        });
    }

    private void listenTcp(InetAddress address, int port, TcpService service) throws IOException {
        ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(address, port));
        listeners.add(serverSocket);
        executor.execute(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    tcpSockets.add(socket);
                    executor.execute(() -> {
                        try {
                            service.serve(socket);
                        } catch (IOException e) {
                            // connection ended
                        } finally {
                            tcpSockets.remove(socket);
                            try {
                                socket.close();
                            } catch (IOException ignored) {
                            }
                        }
                    });
                } catch (IOException e) {
                    // closed by stop()
                } catch (java.util.concurrent.RejectedExecutionException e) {
                    return;
                }
            }
        });
    }

    /** A JSON message from a JSON port: dispatched on cmd, unknown cmd answered with a non-zero code. */
    void dispatch(Session session, byte[] message, boolean encrypted) throws IOException {
        JsonObject json;
        try {
            json = JsonParser.parseString(new String(message, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            session.send(error(2, "bad json"));
            return;
        }
        Request req = new Request(this, session, json, encrypted);
        requests.add(req);
        System.out.println("watchservice " + session.port + " " + req.cmd + (encrypted ? " (encrypted)" : " (plain)"));
        JsonObject reply = handle(commands.get(req.cmd), req);
        if (reply != null) session.send(reply);
    }

    JsonObject handle(Command command, Request req) {
        if (command == null) return error(1, "unknown cmd: " + req.cmd);
        try {
            return command.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            return error(3, "server error: " + e);
        }
    }

    byte[] dispatchFile(Session session, byte[] message) throws Exception {
        FileCommand command = message.length == 0 ? null : fileCommands.get(message[0]);
        if (command == null) return new byte[]{(byte) 0xff};
        return command.handle(session, message);
    }

    public static JsonObject ok(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        if (result != null) reply.add("result", result);
        return reply;
    }

    public static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    public static void main(String[] args) throws Exception {
        String bind = args.length > 0 ? args[0] : "127.0.0.1";
        WatchServer server = new WatchServer().start(bind);
        Set<Integer> ports = new TreeSet<>();
        for (int p : JSON_PORTS) ports.add(p);
        for (int p : FILE_PORTS) ports.add(p);
        ports.addAll(server.http.ports());
        ports.addAll(server.tcpServices.keySet());
        System.out.println("watchservice listening on " + bind + " ports " + ports);
        Thread.currentThread().join();
    }
}
