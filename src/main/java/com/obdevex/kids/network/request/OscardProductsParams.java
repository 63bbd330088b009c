package com.obdevex.kids.network.request;

/**
 * 名 类型 可空 说明 
 * userkey  string False 用户密钥码 
 * userid  string False 用户
 * terminalid string False 应用端id 
 */
public class OscardProductsParams {

	/**
	 * Carries only the caller and terminal identity; no product id is sent with this cmd.
	 */
	private String cmd = "productpayquery";
	private String channel = "巨盛电子";
	private String userkey;
	private String userid;
	private String terminalid;

	public OscardProductsParams(String userkey, String userid, String terminalid) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

}
