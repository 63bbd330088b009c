package com.obdevex.kids.network.request;

/**
 *查询用户关注手表的设置（全局勿扰模式等）
 *传递的参数名 	数据类型 	可空 	备注
 *userid 	string 	False 	用户ID
 *userkey 	string 	False 	用户密钥码
 *terminalid 	string 	False 	手表号码
 */
public class QueryUserDistrubParams {
	private String cmd ="queryuserterminaldisturbhandler";
	private String channel = "巨盛电子";
	private String userid;
	private String userkey;
	private String terminalid;
	/**
	 * Argument order is userid, userkey, terminalid, while several sibling classes take userkey
	 * first, so check call sites.
	 */
	public QueryUserDistrubParams(String userid, String userkey,
			String terminalid) {
		super();
		this.userid = userid;
		this.userkey = userkey;
		this.terminalid = terminalid;
	}
	
	
}
