package com.obdevex.kids.network.request;

/**
 * 终端列表查询接口
 * 
 * 传递的参数名 数据类型 可空 备注 
 * userkey string False 用户密钥码
 * userid string False 用户id
 */
public class TerminalListParams {

	private String cmd = "terminallist";
	private String channel = "巨盛电子";
	private String userkey;
	private String userid;

	/**
	 * Needs only the user's identity and no terminal id, since this request lists terminals.
	 */
	public TerminalListParams(String userkey, String userid) {
		super();
		this.userkey = userkey;
		this.userid = userid;
	}

}
