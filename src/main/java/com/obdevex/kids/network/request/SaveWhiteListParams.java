package com.obdevex.kids.network.request;

/**
 *白名单存储接口
 * 
 * 名 	类型 	可空 	说明
 * userkey 	string 	False 	用户密钥
 * userid 	string 	False 	用户id
 * terminalid 	string 	False 	终端ID
 * 	phone 	JSON键值对 	False 	需白名单的号码
 * 										 格式如下{ "phonenumber": "...", "phonename": "爷爷手机" }
 * channel 							   频道
 */
public class SaveWhiteListParams {

	private String cmd ="savewhitelist";
	private String channel = "巨盛电子";
	private String userkey;
	private String userid ;
	private String terminalid ;
	private Phone phone ;
	public SaveWhiteListParams(String userkey, String userid,
			String terminalid, String phonenumber, String phonename) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		// Each instance builds its own Phone from the two strings, nesting number and name under
		// phone; null arguments stay null inside it.
		phone = new Phone();
		phone.phonename = phonename;
		phone.phonenumber = phonenumber;
	}
	
	
	
}
