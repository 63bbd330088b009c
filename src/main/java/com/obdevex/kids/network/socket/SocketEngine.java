/*
 * Defines the connect, write, read and disconnect contract that the engines here implement, plus a
 * shared UTF-8 charset for the string engines.
 */
package com.obdevex.kids.network.socket;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 一条TCP连接，按消息收发：每条消息前有4字节大端长度。
 * disconnect() 不抛异常，可重复调用，也可在别的线程调用（会结束阻塞中的 read）；之后可再次 connect()。
 */
public interface SocketEngine<T> {
    Charset UTF_8 = Charset.forName("UTF-8");

    void connect() throws IOException;

    void disconnect();

    void write(T data) throws IOException;

    T read() throws IOException;
}
