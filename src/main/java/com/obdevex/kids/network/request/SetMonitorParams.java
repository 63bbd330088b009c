/*
 * Request body for setmonitor: the constructor stores the four caller values unchanged, and cmd is
 * preset, so every instance names the same command.
 */
package com.obdevex.kids.network.request;

/**
 * 监听：服务端让手表（用所选号码）回拨家长的手机，cmd 为 setmonitor
 * userkey 用户密钥码，terminalid 手表id，mobile 手表号码（带区号），uuid 本次监听的标识
 */
public class SetMonitorParams {
    private String cmd = "setmonitor";
    private String userkey;
    private String terminalid;
    private String mobile;
    private String uuid;

    public SetMonitorParams(String userkey, String terminalid, String mobile, String uuid) {
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.mobile = mobile;
        this.uuid = uuid;
    }
}
