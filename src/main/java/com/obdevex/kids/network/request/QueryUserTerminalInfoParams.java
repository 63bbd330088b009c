package com.obdevex.kids.network.request;

/**
 * 用户终端信息查询接口
 *
 * 传递的参数名 数据类型 可空 备注
 * userkey string False 用户密钥码
 * userterminalids string False 用户终端ID，多个以逗号分隔，应答按同样的顺序
 */
public class QueryUserTerminalInfoParams {
	private String cmd = "queryuserterminalinfo";
	private String channel = "巨盛电子";
	private String userkey;
	private String userterminalids;

	public QueryUserTerminalInfoParams(String userkey, String userterminalids) {
		super();
		this.userkey = userkey;
		this.userterminalids = userterminalids;
	}
}
