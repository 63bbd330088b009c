/*
 * A single callback that receives each push message as a string.
 */
package com.jaltalor.sdk.push;

/**
 * 推送消息回调
 */
public interface MPusherTcpClientMsgHandler {

    void TcpClientPushMsgHandler(String msg);
}
