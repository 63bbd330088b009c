package com.obdevex.kids.network.request;

/**
 * 名 类型 可空 说明 
 * userkey  string False 用户密钥码 
 * userid  string False 用户
 * terminalid string False 应用端id 
 * productpayid  string  False 产品ID
 * orderid string false 图片id，为null时传空串
 * 
 * 
 */
public class OscardPictureDownParams {

	private String cmd = "productpicpaydown";
	private String channel = "巨盛电子";
	private String userkey;
	private String userid;
	private String terminalid;
	private String productpayid;
	private String orderid;

	public OscardPictureDownParams(String userkey, String userid,
			String terminalid, String productpayid, String order) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.productpayid = productpayid;
		// A null order becomes an empty string, so orderid is never null; any other value,
		// including a blank one, passes through unchanged.
		this.orderid = order == null ? "" : order;
	}

	

}
