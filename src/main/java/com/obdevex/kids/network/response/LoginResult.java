/*
 * Login response: account id and key, display names, products and a separate video-service user
 * id.
 */
package com.obdevex.kids.network.response;

/**
 * 登录应答
 */
public class LoginResult extends BasicResult {
    public Result result;

    public static class Result {
        public String userid;
        public String userkey;
        public String nickname;
        public String username;
        public String products;
        public String videouserid;
    }
}
