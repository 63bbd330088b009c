/*
 * Holds the user key and terminal id for a heartratemodequery command, with a fixed channel.
 */
package com.obdevex.kids.network.request;

public class HeartRateModeQueryParams {
    private String cmd = "heartratemodequery";
    private String channel = "\u5de8\u76db\u7535\u5b50";
    private String userkey;
    private String terminalid;

    public HeartRateModeQueryParams(String userkey, String terminalid) {
        this.userkey = userkey;
        this.terminalid = terminalid;
    }
}
