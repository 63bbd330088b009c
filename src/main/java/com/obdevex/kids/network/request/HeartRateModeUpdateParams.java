/*
 * Holds the arguments of a heartratemodeupdate command: user key, terminal id, begin and end
 * times, mode and heartrateopen. All of them are strings, passed through without any checks.
 */
package com.obdevex.kids.network.request;

public class HeartRateModeUpdateParams {
    private String cmd = "heartratemodeupdate";
    private String channel = "\u5de8\u76db\u7535\u5b50";
    private String userkey;
    private String terminalid;
    private String btime;
    private String etime;
    private String mode;
    private String heartrateopen;

    public HeartRateModeUpdateParams(String userkey, String terminalid, String btime, String etime, String mode, String heartrateopen) {
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.btime = btime;
        this.etime = etime;
        this.mode = mode;
        this.heartrateopen = heartrateopen;
    }
}
