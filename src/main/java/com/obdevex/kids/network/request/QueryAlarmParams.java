package com.obdevex.kids.network.request;

/**
 * 查询闹钟列表接口 cmd 为 queryalarm
 *
 * userkey string False 用户密钥码
 * terminalid string False 终端ID
 */
public class QueryAlarmParams {

	private String cmd = "queryalarm";
	private String userkey;
	private String terminalid;

	public QueryAlarmParams(String userkey, String terminalid) {
		this.userkey = userkey;
		this.terminalid = terminalid;
	}

}
