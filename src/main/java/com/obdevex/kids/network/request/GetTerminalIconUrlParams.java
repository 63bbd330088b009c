package com.obdevex.kids.network.request;

/**
 * 查询终端头像地址
 *
 * 传递的参数名 数据类型 可空 备注
 * userterminalid string False 用户终端ID
 * userkey string False 用户密钥码
 */
public class GetTerminalIconUrlParams {
	private String cmd = "getterminaliconurl";
	private String channel = "巨盛电子";
	private String userterminalid;
	private String userkey;

	public GetTerminalIconUrlParams(String userterminalid, String userkey) {
		super();
		this.userterminalid = userterminalid;
		this.userkey = userkey;
	}
}
