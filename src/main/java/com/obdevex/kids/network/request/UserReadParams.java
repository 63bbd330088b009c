package com.obdevex.kids.network.request;

/**
 * 用户通知查询（授权结果、关注申请、管理员变更、移除家庭成员）
 *
 * 传递的参数名 数据类型 可空 备注
 * userkey string False 用户密钥码
 * userid string False 用户id
 * terminalid string False 终端ID
 */
public class UserReadParams {
	private String cmd = "queryuserread";
	private String channel = "巨盛电子";
	private String userkey;
	private String userid;
	private String terminalid;

	public UserReadParams(String userkey, String userid, String terminalid) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}
}
