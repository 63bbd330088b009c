/*
 * Holds the arguments of a binduserrelationset command. Unlike binduserrelation, it carries a user
 * id and key instead of a nickname and registration type.
 */
package com.obdevex.kids.network.request;

public class BindUserRelationSetParams {
    private String cmd = "binduserrelationset";
    private String channel =  "\u5de8\u76db\u7535\u5b50";
    private  String userid;
    private String userkey;
    private String unnid;
    private String country;
    private String username;
    private String userpwd;


    public BindUserRelationSetParams(String userid, String userkey, String unnid, String country, String username, String userpwd) {
        this.userid = userid;
        this.userkey = userkey;
        this.unnid = unnid;
        this.country = country;
        this.username = username;
        this.userpwd = userpwd;
    }
}
