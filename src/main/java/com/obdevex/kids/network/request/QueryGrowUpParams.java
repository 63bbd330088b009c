package com.obdevex.kids.network.request;

/**
 * 查询成长记录 cmd 为 querygrowup
 *
 * userkey string False 用户密钥码
 * userid string False 用户id
 * terminalid string False 终端ID
 */
public class QueryGrowUpParams {
    private String cmd = "querygrowup";
    private String userkey;
    private String userid;
    private String terminalid;

    public QueryGrowUpParams(String userkey, String userid, String terminalid) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
