package com.obdevex.kids.network.request;

/**
 * 查询手表话费接口 cmd 为 querybill，应答 result 为运营商的回复
 *
 * userkey string False 用户密钥码
 * userid string False 用户id
 * terminalid string False 终端ID
 */
public class QueryBillParams {

	private String cmd = "querybill";
	private String userkey;
	private String userid;
	private String terminalid;

	public QueryBillParams(String userkey, String userid, String terminalid) {
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

}
