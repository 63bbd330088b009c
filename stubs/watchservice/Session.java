/*
 * Stand-in for the watch service: one connection from the app on a JSON or file port. Reads framed
 * messages (4-byte big-endian length first), answers getkey on the raw connection, decrypts
 * "SECRET" messages with the key of their appid and encrypts the replies the same way; plain
 * messages are answered plain.
 */
package watchservice;

import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Session {
    final WatchServer server;
    final Socket socket;
    final int port;
    private final boolean filePort;
    /** The key of the last message received, or null when it came plain. */
    private volatile byte[] key;

    Session(WatchServer server, Socket socket, int port, boolean filePort) {
        this.server = server;
        this.socket = socket;
        this.port = port;
        this.filePort = filePort;
    }

    void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = in.readInt();
                byte[] frame = new byte[length];
                in.readFully(frame);
                JsonObject getkey = Keys.asGetkey(frame);
                if (getkey != null) {
                    writeFrame(server.keys.getkey(getkey).toString().getBytes(StandardCharsets.UTF_8));
                    continue;
                }
                byte[] message = frame;
                if (Keys.isSecret(frame)) {
                    Keys.Opened opened = server.keys.open(frame);
                    if (opened == null) {
                        // unknown or expired appid: a reply too short to decode makes the app fetch a new key
                        writeFrame(new byte[0]);
                        continue;
                    }
                    key = opened.key;
                    message = opened.message;
                } else {
                    key = null;
                }
                if (filePort) {
                    byte[] reply = server.dispatchFile(this, message);
                    if (reply != null) send(reply);
                } else {
                    server.dispatch(this, message, key != null);
                }
            }
        } catch (EOFException e) {
            // the app closed the connection
        } catch (Exception e) {
            if (!socket.isClosed()) e.printStackTrace();
        } finally {
            close();
        }
    }

    /** Sends one message, encrypted when the request was; may be called from any thread. */
    public void send(byte[] message) throws IOException {
        byte[] k = key;
        writeFrame(k == null ? message : Keys.seal(k, message));
    }

    public void send(JsonObject json) throws IOException {
        send(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void writeFrame(byte[] data) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(data);
        out.flush();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
