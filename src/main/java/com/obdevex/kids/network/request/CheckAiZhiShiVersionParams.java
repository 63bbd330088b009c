/*
 * Holds the arguments of an askversion command: user id and key plus a fixed channel.
 */
package com.obdevex.kids.network.request;

public class CheckAiZhiShiVersionParams {
    private String cmd = "askversion";
    private String channel = "\u5de8\u76db\u7535\u5b50";
    private String userid;
    private String userkey;

    public CheckAiZhiShiVersionParams(String userid, String userkey) {
        this.userid = userid;
        this.userkey = userkey;
    }
}
