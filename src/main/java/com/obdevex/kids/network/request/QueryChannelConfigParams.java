package com.obdevex.kids.network.request;

/**
 *查询频道配置接口 
 * 
 * 名 	类型 	可空 	说明
 * cmd 	string 	False 	querychannelconfig 
 * channel 	string 	False 	频道
 */
public class QueryChannelConfigParams {

	/**
	 * Sends exactly the same cmd and channel as QRcodeRequestParams.
	 */
	private String cmd ="querychannelconfig";
	private String channel = "巨盛电子";
	
	
}
