/*
 * Implements the framed transport over a plain java.net.Socket. write sends each payload behind
 * its length as a four-byte big-endian int, and read takes that int and then exactly that many
 * bytes. connect replaces any earlier socket. Because the socket field is volatile, disconnect can
 * close it from another thread while a read is blocked. write and read need a prior connect, or
 * socket() throws.
 */
package com.obdevex.kids.network.socket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * 未加密的原始连接，收发整条消息（密钥交换就在这条连接上进行）
 */
public class BinarySocketEngine implements SocketEngine<byte[]> {
    /**
     * Both timeouts are in milliseconds: 10 seconds to connect and 20 seconds for each blocking
     * read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    private final String host;
    private final int port;
    /**
     * 长连接不设读超时，由调用者的定时器 disconnect() 结束
     */
    private final boolean longSession;
    private volatile Socket socket;

    public BinarySocketEngine(String host, int port) {
        this(host, port, false);
    }

    public BinarySocketEngine(String host, int port, boolean longSession) {
        this.host = host;
        this.port = port;
        this.longSession = longSession;
    }

    @Override
    public void connect() throws IOException {
        // Closes any previous socket first, so a reconnect never leaves the old one open.
        disconnect();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            s.setSoTimeout(longSession ? 0 : READ_TIMEOUT);
        } catch (IOException e) {
            // Closes the half-open socket before rethrowing, and the field stays null because
            // disconnect already cleared it.
            s.close();
            throw e;
        }
        // The socket is published only after connect and setSoTimeout both succeed, so write and
        // read never see an unconnected socket.
        socket = s;
    }

    @Override
    public void disconnect() {
        Socket s = socket;
        // The field is cleared before closing, so a second or concurrent call finds null and does
        // nothing.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void write(byte[] data) throws IOException {
        OutputStream out = socket().getOutputStream();
        // Example: a 300-byte payload gets the header bytes 0, 0, 1, 44, since 300 is 1 times 256
        // plus 44.
        byte[] frame = new byte[data.length + 4];
        frame[0] = (byte) (data.length >>> 24);
        frame[1] = (byte) (data.length >>> 16);
        frame[2] = (byte) (data.length >>> 8);
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        // The header and body go out as one write under the lock, so frames from concurrent
        // writers cannot interleave.
        synchronized (this) {
            out.write(frame);
            out.flush();
        }
    }

    @Override
    public byte[] read() throws IOException {
        // DataInputStream adds no buffer, so wrapping the stream anew on each call leaves no bytes
        // held back for the next frame.
        DataInputStream in = new DataInputStream(socket().getInputStream());
        int length = in.readInt();
        // readInt decodes the header as big-endian, and a value with its top bit set comes out
        // negative and is rejected.
        if (length < 0) {
            throw new IOException("bad length " + length);
        }
        byte[] data = new byte[length];
        // Blocks until every byte arrives, or throws EOFException if the stream ends first.
        in.readFully(data);
        return data;
    }

    /**
     * Reads the field once into a local, so a concurrent disconnect cannot clear it between the
     * check and the use.
     */
    private Socket socket() throws IOException {
        Socket s = socket;
        if (s == null) {
            throw new SocketException("not connected");
        }
        return s;
    }
}
