package com.obdevex.kids.network.request;

/**
 * 名 类型 可空 说明 
 * userkey  string False 用户密钥码 
 * userid  string False 用户
 * terminalid string False 应用端id 
 * productpayid  string  False 产品ID
 * 
 * 
 */
public class OscardPicturesParams {

	/**
	 * Same fields as OscardPictureDownParams except orderid; the two classes otherwise differ only
	 * in cmd.
	 */
	private String cmd = "productpicpayquery";
	private String channel = "巨盛电子";
	private String userkey;
	private String userid;
	private String terminalid;
	private String productpayid;

	public OscardPicturesParams(String userkey, String userid,
			String terminalid, String productpayid) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.productpayid = productpayid;
	}

}
