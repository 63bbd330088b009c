package com.obdevex.kids.network.request;

/**
 *第三方登录信息更新参数
 * 
 * 名 	类型 	可空 	说明
 * nickname     nickname 非必提交字段，  
 * unnid          微信openId 或者 微博唯一id  
 *  
 * registtype   0为微信登录  1为新浪微博登录  
 * country       国家代码  
 * phone        用户提交过来的手机号码  
 */
public class LoginOtherUpdateParams {

	private String cmd ="loginotherupdate";
	private String channel = "巨盛电子";
	private String nickname;
	private String unnid ;
	private String registtype ;
	private String country ;
	private String phone ;
	public LoginOtherUpdateParams(String nickname, String unnid, int registType, String country, String phone) {
		super();
		this.nickname = nickname;
		this.unnid = unnid;
		// Stored as a string, unlike LoginOtherParams, which keeps an int: 1 becomes "1". A null
		// nickname stays null.
		this.registtype = String.valueOf(registType);
		this.country = country;
		this.phone = phone;
	}
	
}
