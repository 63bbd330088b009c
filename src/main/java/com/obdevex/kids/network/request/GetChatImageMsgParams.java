/*
 * Holds the arguments of a takepicture command: user key and id, terminal id and user name, with
 * no channel field.
 */
package com.obdevex.kids.network.request;

/**
 * 拍图的请求参数
 */

public class GetChatImageMsgParams {

    private String cmd = "takepicture";
    private String userkey;
    private String userid;
    private String terminalid;
    private String username;

    public GetChatImageMsgParams(String userKey, String userid, String terminalid, String username) {
        this.userkey = userKey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.username = username;
    }
}
