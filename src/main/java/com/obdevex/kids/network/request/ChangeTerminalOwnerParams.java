/*
 * Holds the arguments of a changeterminalowner command. The five-argument constructor leaves
 * careuserid and careuserkey null, and the seven-argument one sets them; both fields stay public
 * for later assignment.
 */
package com.obdevex.kids.network.request;

public class ChangeTerminalOwnerParams {
    private String cmd = "changeterminalowner";
    private String imei;
    private String username;
    private String userkey;
    private String userid;
    private String terminalid;
    public String careuserid;
    public String careuserkey;

    public ChangeTerminalOwnerParams(String userKey, String userId, String terminalId, String imei, String username) {
        this.imei = imei;
        this.username = username;
        this.userkey = userKey;
        this.userid = userId;
        this.terminalid = terminalId;
    }

    /**
     * Declared between the constructors, yet its initializer runs before either constructor body,
     * so both constructors get it.
     */
    private String channel = "\u5de8\u76db\u7535\u5b50";

    public ChangeTerminalOwnerParams(String userKey, String userId, String terminalId, String imei, String username, String careuserid, String careuserkey) {
        this.imei = imei;
        this.username = username;
        this.userkey = userKey;
        this.userid = userId;
        this.terminalid = terminalId;
        this.careuserid = careuserid;
        this.careuserkey = careuserkey;
    }
}
