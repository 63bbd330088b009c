/*
 * Holds the arguments of a heartrateactive command: user key and id and the terminal id, with a
 * fixed channel.
 */
package com.obdevex.kids.network.request;

public class HeartRateActiveParams {
    private String cmd = "heartrateactive";
    private String channel = "\u5de8\u76db\u7535\u5b50";
    private String userkey;
    private String userid;
    private String terminalid;

    public HeartRateActiveParams(String userkey, String userid, String terminalid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
