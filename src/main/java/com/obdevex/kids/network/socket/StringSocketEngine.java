/*
 * Converts strings to UTF-8 bytes for a plain BinarySocketEngine and back, with its default
 * 20-second read timeout.
 */
package com.obdevex.kids.network.socket;

import java.io.IOException;

/**
 * 未加密的文本连接（UTF-8）
 */
public class StringSocketEngine implements SocketEngine<String> {
    private final BinarySocketEngine engine;

    public StringSocketEngine(String host, int port) {
        engine = new BinarySocketEngine(host, port);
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
        // Both directions use UTF-8, so text round-trips only if the peer also encodes in UTF-8.
        return new String(engine.read(), UTF_8);
    }
}
