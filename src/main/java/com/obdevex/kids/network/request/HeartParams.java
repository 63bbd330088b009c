/*
 * The fields have no getters; cmd is fixed at "heart" while the user key and id come from the
 * constructor.
 */
package com.obdevex.kids.network.request;

/**
 * 长连接心跳，cmd 为 heart；服务端不应答
 */
public class HeartParams {
    private String cmd = "heart";
    private String userkey;
    private String userid;

    public HeartParams(String userkey, String userid) {
        this.userkey = userkey;
        this.userid = userid;
    }
}
