/*
 * Wraps a SocketEngine for single exchanges, so every call to request opens a fresh connection and
 * closes it again.
 */
package com.obdevex.kids.network.socket;

/**
 * 一问一答：连接、发送、接收、断开；任何失败返回 null
 */
public class BetterSocketEngine<T> {
    private final SocketEngine<T> engine;

    public BetterSocketEngine(SocketEngine<T> engine) {
        this.engine = engine;
    }

    public T request(T data) {
        try {
            engine.connect();
            engine.write(data);
            return engine.read();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Also runs on success, so the wrapped engine is never left connected between calls.
            engine.disconnect();
        }
    }
}
