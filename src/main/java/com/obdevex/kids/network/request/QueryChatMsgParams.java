package com.obdevex.kids.network.request;

/**
 * 终端发来的语音和图片消息查询
 *
 * 传递的参数名 数据类型 可空 备注
 * userid string False 用户id
 * userkey string False 用户密钥码
 * terminalid string False 终端ID
 */
public class QueryChatMsgParams {
	private String cmd = "querychatmsg";
	private String channel = "巨盛电子";
	private String userid;
	private String userkey;
	private String terminalid;

	public QueryChatMsgParams(String userid, String userkey, String terminalid) {
		super();
		this.userid = userid;
		this.userkey = userkey;
		this.terminalid = terminalid;
	}
}
