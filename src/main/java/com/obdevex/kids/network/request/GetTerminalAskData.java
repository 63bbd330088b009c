/*
 * Holds the arguments of a getaskuserterminal command, with the same fields as
 * ClearAiZhiShiBlackboardDataParam: user id and key, terminal id and an int type.
 */
package com.obdevex.kids.network.request;

public class GetTerminalAskData {
    private String cmd = "getaskuserterminal";
    private String channel = "\u5de8\u76db\u7535\u5b50";
    String userid;
    String userkey;
    String terminalid;
    int type;

    public GetTerminalAskData(String userid, String userkey, String terminalid, int type) {
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.type = type;
    }
}
