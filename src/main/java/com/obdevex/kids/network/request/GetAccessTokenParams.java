/*
 * Holds the arguments of a loginaccesstoken command; areacode is always 86, whatever phone is
 * passed.
 */
package com.obdevex.kids.network.request;

public class GetAccessTokenParams {
    private String cmd = "loginaccesstoken";
    private String channel = "\u5de8\u76db\u7535\u5b50";
    private String userid;
    private String phone;
    private String areacode = "86";

    public GetAccessTokenParams(String userid, String phone) {
        this.userid = userid;
        this.phone = phone;
    }
}
