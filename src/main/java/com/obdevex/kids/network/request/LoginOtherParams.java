package com.obdevex.kids.network.request;

/**
 *第三方登录参数
 * 
 * 名 	类型 	可空 	说明
 * 	nickname 	string 	False 	昵称
 * unnid 	string 	False 	微信openId 或者 微博唯一id
 * registtype 	int 	False 	0为微信登录  1为新浪微博登录
 */
public class LoginOtherParams {

	private String cmd ="loginother";
	private String channel = "巨盛电子";
	public String nickname;
	public String unnid;
	/**
	 * registtype is sent as an int here, while LoginOtherUpdateParams sends the same value as a
	 * string.
	 */
	public int registtype;

	public LoginOtherParams(String nickname, String unnid, int registtype) {
		super();
		this.nickname = nickname;
		this.unnid = unnid;
		this.registtype = registtype;
	}
	
}
