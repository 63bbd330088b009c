package com.obdevex.kids.network.request;

/**
 * 各终端未读消息数查询
 *
 * 传递的参数名 数据类型 可空 备注
 * userkey string False 用户密钥码
 * userid string False 用户id
 */
public class GetPushNotificationParams {
	private String cmd = "getpushnotification";
	private String channel = "巨盛电子";
	private String userkey;
	private String userid;

	public GetPushNotificationParams(String userkey, String userid) {
		super();
		this.userkey = userkey;
		this.userid = userid;
	}
}
