package com.obdevex.kids.network.request;

/**
 * 终端关注者列表查询接口
 *
 * 传递的参数名 数据类型 可空 备注
 * userkey string False 用户密钥码
 * terminalid string False 终端ID
 */
public class QueryWatcherListParams {
	private String cmd = "querywatcherlist";
	private String channel = "巨盛电子";
	private String userkey;
	private String terminalid;

	public QueryWatcherListParams(String userkey, String terminalid) {
		super();
		this.userkey = userkey;
		this.terminalid = terminalid;
	}
}
