package com.obdevex.kids.network.request;

/**
 *设置用户关注手表的设置（全局勿扰模式等）
  传递的参数名 	数据类型 	可空 	备注
 *userid 	string 	False 	用户ID
 *userkey 	string 	False 	用户密钥码
 *terminalid 	string 	False 	手表号码
 *isdisturb 	int 	False 	1为勿扰模式 0工作模式
 */
public class UpdateUserDistrubParams {
	private String cmd ="updateuserterminaldisturbhandler";
	private String channel = "巨盛电子";
	private String userid;
	private String userkey;
	private String terminalid;
	private int isdisturb;
	public UpdateUserDistrubParams(String userid, String userkey,
			String terminalid, int isdisturb) {
		super();
		this.userid = userid;
		this.userkey = userkey;
		this.terminalid = terminalid;
		// Any int is stored here; only 1 and 0 are listed as meaningful above.
		this.isdisturb = isdisturb;
	}
	
	
}
