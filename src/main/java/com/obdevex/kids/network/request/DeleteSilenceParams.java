package com.obdevex.kids.network.request;

/**
 * 删除上课静音时段接口 cmd 为 deletesilence
 *
 * userkey string False 用户密钥码
 * userid string False 用户id
 * terminalid string False 终端ID
 * silenceid string False 时段ID
 */
public class DeleteSilenceParams {

	private String cmd = "deletesilence";
	private String userkey;
	private String userid;
	private String terminalid;
	private String silenceid;

	public DeleteSilenceParams(String userkey, String userid, String terminalid, String silenceid) {
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.silenceid = silenceid;
	}

}
