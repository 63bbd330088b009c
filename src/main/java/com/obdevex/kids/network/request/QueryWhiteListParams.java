package com.obdevex.kids.network.request;

/**
 * 电话本查询接口：手表的管理员、备用管理员、亲人和好友
 *
 * userkey string False 用户密钥码
 * userid string False 用户id
 * terminalid string False 终端ID
 */
public class QueryWhiteListParams {

	private String cmd = "querywhitelist";
	private String channel = "巨盛电子";
	private String userkey;
	private String userid;
	private String terminalid;

	public QueryWhiteListParams(String userkey, String userid, String terminalid) {
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}
}
