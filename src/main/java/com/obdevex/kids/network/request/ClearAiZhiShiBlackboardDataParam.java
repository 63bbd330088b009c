/*
 * Holds the arguments of a deleteaskuserterminal command: user id and key, terminal id and an int
 * type. All fields except cmd are package-private.
 */
package com.obdevex.kids.network.request;

public class ClearAiZhiShiBlackboardDataParam {
    private String cmd =  "deleteaskuserterminal";
          String channel = "\u5de8\u76db\u7535\u5b50";
          String userid;
           String userkey;
          String terminalid;
         int type;

    public  ClearAiZhiShiBlackboardDataParam(String userid, String userkey, String terminalid, int type) {
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.type = type;
    }
}
