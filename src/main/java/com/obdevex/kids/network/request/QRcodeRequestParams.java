package com.obdevex.kids.network.request;

/**
 *二维码请求参数
 * 
 * 名 	类型 	可空 	说明
 * channel 	String 	False 	频道/厂家
 * cmd 	string 	False 	querychannelconfig
 */
public class QRcodeRequestParams {

	/**
	 * Holds only fixed fields, so the implicit no-argument constructor is enough.
	 */
	private String cmd ="querychannelconfig";
	private String channel = "巨盛电子";
	
}
