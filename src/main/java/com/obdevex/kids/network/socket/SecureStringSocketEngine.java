/*
 * Turns strings into UTF-8 bytes and back around a SecureBinarySocketEngine, which in turn wraps a
 * raw BinarySocketEngine.
 */
package com.obdevex.kids.network.socket;

import com.obdevex.kids.network.codec.CoderFactory;

import java.io.IOException;

/**
 * 加密的文本连接（UTF-8）；longSession 为 true 时不设读超时，用于长连接
 */
public class SecureStringSocketEngine implements SocketEngine<String> {
    private final SecureBinarySocketEngine engine;

    public SecureStringSocketEngine(String host, int port, CoderFactory coderFactory) {
        this(host, port, coderFactory, false);
    }

    public SecureStringSocketEngine(String host, int port, CoderFactory coderFactory, boolean longSession) {
        // The raw engine is built here so that longSession reaches it. The three-argument
        // constructor passes false, which keeps the 20-second read timeout.
        engine = new SecureBinarySocketEngine(new BinarySocketEngine(host, port, longSession), coderFactory);
    }

    @Override
    public void connect() throws IOException {
        engine.connect();
    }

    @Override
    public void disconnect() {
        engine.disconnect();
    }

    @Override
    public void write(String data) throws IOException {
        engine.write(data.getBytes(UTF_8));
    }

    @Override
    public String read() throws IOException {
        return new String(engine.read(), UTF_8);
    }
}
