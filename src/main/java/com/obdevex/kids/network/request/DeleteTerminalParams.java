package com.obdevex.kids.network.request;

/**
 * 删除终端（解除当前用户与终端的关注）
 *
 * 传递的参数名 数据类型 可空 备注
 * userkey string False 用户密钥码
 * userid string False 用户id
 * terminalid string False 终端ID
 */
public class DeleteTerminalParams {
	private String cmd = "deleteterminal";
	private String channel = "巨盛电子";
	private String userkey;
	private String userid;
	private String terminalid;

	public DeleteTerminalParams(String userkey, String userid, String terminalid) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}
}
