/*
 * Third-party login and phone binding response; an empty phone means the WeChat account has no
 * phone number bound yet.
 */
package com.obdevex.kids.network.response;

/**
 * 第三方登录及绑定手机号的应答：phone 为空表示该微信账号尚未绑定手机号
 */
public class LoginOtherResult extends BasicResult {
    public Result result;

    public static class Result {
        public String userid;
        public String userkey;
        public String phone;
        public String phonea;
        public String areacode;
        public String type;
        public String username;
        public String products;
        public String videouserid;
    }
}
