package com.obdevex.kids.network.request;

/**
 *手表心率查询参数
 * 
 *    传递的参数名  数据类型  可空    备注
 * userkey  String  False  用户密钥码
 * terminalid   String  False  设备ID
 * strdate     String  False 查询日期 格式：2015-08-28
 */

public class HeartRateQueryParams {

	private String cmd ="heartratequery";
	private String channel = "巨盛电子";
	private String userkey;
	private String terminalid;
	/**
	 * strdate is stored exactly as given; nothing here formats or checks it, so callers must
	 * already supply the dashed date format shown above.
	 */
	private String strdate;
	
	
	
	
	
	public HeartRateQueryParams(String userkey, String terminalid,
			String strdate) {
		super();
		this.userkey = userkey;
		this.terminalid = terminalid;
		this.strdate = strdate;
	}

}
