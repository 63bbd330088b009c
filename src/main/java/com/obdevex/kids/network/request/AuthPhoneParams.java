/*
 * Holds the arguments of an authphone command: user key and id, phone, imei, the ispass result and
 * a logid, with a fixed channel value.
 */
package com.obdevex.kids.network.request;

public class AuthPhoneParams {
    private String cmd =  "authphone";
    private  String userkey;
    private String userid;
    private String phone;
    private String imei;
    ///是否通过授权
    private int ispass;
    private String logid;
    private String channel = "\u5de8\u76db\u7535\u5b50";
    public AuthPhoneParams(String userKey, String userId, String phone, String imei, int ispass, String logid) {
        this.userkey = userKey;
        this.userid = userId;
        this.phone = phone;
        this.imei = imei;
        this.ispass = ispass;
        this.logid = logid;
    }
}
