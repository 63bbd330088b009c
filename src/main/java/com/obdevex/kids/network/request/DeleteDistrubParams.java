/*
 * Holds the arguments of a disturbdeletehandler command: the user key and the id of the entry to
 * delete.
 */
package com.obdevex.kids.network.request;

public class DeleteDistrubParams {
    private String cmd = "disturbdeletehandler";
    private String channel = "\u5de8\u76db\u7535\u5b50";
    private String userkey;
    private String disturbid;
    public DeleteDistrubParams(String userkey, String disturbid) {
        this.userkey = userkey;
        this.disturbid = disturbid;
    }

}
