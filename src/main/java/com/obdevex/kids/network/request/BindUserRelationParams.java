/*
 * Holds the arguments of a binduserrelation command: nickname, unnid, registration type, country,
 * user name and password, plus a fixed channel.
 */
package com.obdevex.kids.network.request;

public class BindUserRelationParams {
    private String cmd = "binduserrelation";
    private String channel =  "\u5de8\u76db\u7535\u5b50";
    private String nickname;
    private String unnid;
    private String registtype;
    private String country;
    private String username;
    private String userpwd;


    public BindUserRelationParams(String nickname, String unnid, int registtype, String country, String username, String userpwd) {
        this.nickname = nickname;
        this.unnid = unnid;
        // Stored as its decimal string; for example, 2 becomes "2".
        this.registtype = String.valueOf(registtype);
        this.country = country;
        this.username = username;
        this.userpwd = userpwd;
    }
}
