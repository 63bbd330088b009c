/*
 * Layers a Coder over BinarySocketEngine. connect opens the raw link and then asks the
 * CoderFactory for a coder, passing it that link. write encodes before framing, and read decodes
 * after unframing. write and read need a prior connect, because coder is set only there.
 */
package com.obdevex.kids.network.socket;

import com.obdevex.kids.network.codec.Coder;
import com.obdevex.kids.network.codec.CoderFactory;

import java.io.IOException;

/**
 * 加密连接：connect() 之后从 CoderFactory 取得编码器（需要时先在原始连接上交换密钥）。
 * 密钥过期时 read() 抛出 KeyTimeoutException。
 */
public class SecureBinarySocketEngine implements SocketEngine<byte[]> {
    private final BinarySocketEngine engine;
    private final CoderFactory coderFactory;
    /**
     * Replaced on every connect, and null until the first one.
     */
    private Coder coder;

    public SecureBinarySocketEngine(String host, int port, CoderFactory coderFactory) {
        this(new BinarySocketEngine(host, port), coderFactory);
    }

    /**
     * Package-private, so SecureStringSocketEngine can hand in a raw engine it built with its own
     * longSession setting.
     */
    SecureBinarySocketEngine(BinarySocketEngine engine, CoderFactory coderFactory) {
        this.engine = engine;
        this.coderFactory = coderFactory;
    }

    @Override
    public void connect() throws IOException {
        engine.connect();
        coder = coderFactory.getCoder(engine);
    }

    @Override
    public void disconnect() {
        engine.disconnect();
    }

    @Override
    public void write(byte[] data) throws IOException {
        engine.write(coder.encode(data, false));
    }

    @Override
    public byte[] read() throws IOException {
        return coder.decode(engine.read(), false);
    }
}
