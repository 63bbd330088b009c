/*
 * Chat message response for one terminal, with voice and image messages kept in separate lists of
 * ChatMessage.
 */
package com.obdevex.kids.network.response;

import com.obdevex.kids.entities.ChatMessage;

import java.util.List;

/**
 * 终端发来的语音和图片消息应答
 */
public class QueryChatMsgResult extends BasicResult {
    public Result result;

    public static class Result {
        public String terminalid;
        public List<ChatMessage> voice;
        public List<ChatMessage> img;
    }
}
