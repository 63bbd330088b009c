/*
 * Unread count response with one MessageCount per terminal, matched by terminalid and split into
 * four separate counters.
 */
package com.obdevex.kids.network.response;

import java.util.List;

/**
 * 各终端未读消息数应答
 */
public class GetPushNotificationResult extends BasicResult {
    public Result result;

    public static class Result {
        public List<MessageCount> terminallist;
    }

    public static class MessageCount {
        public String terminalid;
        public int imgcount;
        public int chatcount;
        public int terminalcount;
        public int usercount;
    }
}
