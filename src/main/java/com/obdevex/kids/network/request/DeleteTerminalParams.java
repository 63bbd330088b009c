package com.obdevex.kids.network.request;

/**
 * 删除手表：用户不再关注该手表（主管理员删除时手表解除绑定）
 *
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
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}
}
