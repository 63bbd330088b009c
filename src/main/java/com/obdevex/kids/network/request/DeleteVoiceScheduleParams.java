/*
 * Holds the arguments of a deleteWarnInfo command: user id and key, terminal id and warninfoid.
 * Unlike most requests here, it has no channel field.
 */
package com.obdevex.kids.network.request;

public class DeleteVoiceScheduleParams {

    private String cmd = "deleteWarnInfo";
    private String userid;
    private String userkey;
    private String terminalid;
    private String warninfoid;

    public DeleteVoiceScheduleParams(String userid, String userkey, String terminalid, String warninfoid) {
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.warninfoid = warninfoid;
    }
}
