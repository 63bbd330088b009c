package com.obdevex.kids.network.request;

/**
 * 终端通知查询（充电、低电、SOS、脱落、围栏）
 *
 * 传递的参数名 数据类型 可空 备注
 * userkey string False 用户密钥码
 * userid string False 用户id
 * terminalid string False 终端ID
 */
public class TerminalReadParams {
	private String cmd = "queryterminalread";
	private String channel = "巨盛电子";
	private String userkey;
	private String userid;
	private String terminalid;

	public TerminalReadParams(String userkey, String userid, String terminalid) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}
}
