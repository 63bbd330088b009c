package com.obdevex.kids.network.request;

/**
 * 立即定位（长连接）：终端在线时先应答 state 2，定位完成后应答 state 0/1 及位置，关机时应答 state 3~5
 *
 * 传递的参数名 数据类型 可空 备注
 * clientid string True 推送客户端ID
 * userkey string False 用户密钥码
 * terminalid string False 终端ID
 */
public class LocationActiveParams {
	private String cmd = "locationactive";
	private String channel = "巨盛电子";
	private String clientid;
	private String userkey;
	private String terminalid;

	public LocationActiveParams(String clientid, String userkey, String terminalid) {
		super();
		this.clientid = clientid;
		this.userkey = userkey;
		this.terminalid = terminalid;
	}
}
