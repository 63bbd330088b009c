package com.obdevex.kids.network.request;

/**
 *白名单更新接口
 * 
 * 名 	类型 	可空 	说明
 * userkey 	string 	False 	用户密钥
 * userid 	string 	False 	用户id
 * terminalid 	string 	False 	终端ID
 * phone 	JSON键值对 	False 	需白名单的号码
 *                        格式如下{ "phonenumber": "...", "phonename": "爷爷手机" }
 *channel                   频道 
 * phoneid       string       false    待更新的白名单列表对应的ID值
 */
public class UpdateWhiteListParams {

	private String cmd ="updatewhitelist";
	private String channel = "巨盛电子";
	private String userkey  ;
	private String userid ;
	private String terminalid ;
	private Phone phone  ;
	private String phoneid;
	public UpdateWhiteListParams(String userkey, String userid,
			String terminalid, String phonenumber, String phonename,String phoneid) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		// Builds the same nested phone object as SaveWhiteListParams. phoneid is kept outside it
		// and picks which stored entry is replaced.
		phone = new Phone();
		phone.phonename = phonename;
		phone.phonenumber = phonenumber;
		this.phoneid = phoneid;
	}

	
}
