package com.obdevex.kids.network.request;

/**
 * 查询勿扰时间段的接口
 * 
 * 名 	类型 	可空 	说明
 * channel 	String 	False 	频道/厂家
 * cmd 	string 	False 	 查询勿扰时间段的接口 为 disturbqueryhandler
 */
public class QueryDistrubParams {

	private String cmd ="disturbqueryhandler";
	private String channel = "巨盛电子";
	/**
	 * Besides cmd and channel, the constructor requires the user key and the terminal id.
	 */
	private String userkey;
	private String terminalid;
	
	public QueryDistrubParams(String userkey, String terminalid) {
		super();
		this.userkey = userkey;
		this.terminalid = terminalid;
	}

	
}
