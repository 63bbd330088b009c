package com.obdevex.kids.network.request;

/**
 * 查询上课静音时段接口 cmd 为 querysilence
 *
 * userkey string False 用户密钥码
 * terminalid string False 终端ID
 */
public class QuerySilenceParams {

	private String cmd = "querysilence";
	private String userkey;
	private String terminalid;

	public QuerySilenceParams(String userkey, String terminalid) {
		this.userkey = userkey;
		this.terminalid = terminalid;
	}

}
