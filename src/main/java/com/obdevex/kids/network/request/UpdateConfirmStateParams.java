package com.obdevex.kids.network.request;

/**
 * 手表配置：是否允许他人关注（confirmstate，1 允许，0 不允许），仅主管理员可改
 *
 * userkey string False 用户密钥码
 * userid string False 用户id
 * terminalid string False 终端ID
 * confirmstate int False 1 或 0
 */
public class UpdateConfirmStateParams {

	private String cmd = "updateconfirmstate";
	private String channel = "巨盛电子";
	private String userkey;
	private String userid;
	private String terminalid;
	private int confirmstate;

	public UpdateConfirmStateParams(String userkey, String userid, String terminalid, int confirmstate) {
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.confirmstate = confirmstate;
	}
}
