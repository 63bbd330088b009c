/*
 * Holds the arguments of a disturbsavehandler command: user key, terminal id, begin and end time
 * strings, a week value and an isopen flag. The constructor sets them all once, alongside a fixed
 * channel value.
 */
package com.obdevex.kids.network.request;

public class AddDistrubParams {
    private String cmd = "disturbsavehandler";
    private String channel = "\u5de8\u76db\u7535\u5b50";
    private String userkey;
    private String terminalid;
    private String begintime;
    private String endtime;
    private  int week;
    private int isopen;
    public AddDistrubParams(String userkey,String terminalid, String begintime, String endtime, int week, int isopen) {
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.week = week;
        this.isopen = isopen;
    }

}
