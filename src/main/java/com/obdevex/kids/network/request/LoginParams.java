package com.obdevex.kids.network.request;

/**
 * 登录接口 cmd 为 login 名 类型 可空 说明 username string False 登录用户名 userpwd
 * string False 登录密码 country string False 国家代码
 * 
 */
public class LoginParams {

	private String cmd="login";
	private String channel = "巨盛电子";
	private String username;
	private String userpwd;
	private String country;
	/**
	 * All three values are stored as given; country is a dialing code such as "86".
	 */
	public LoginParams(String username, String userpwd, String country) {
		super();
		this.username = username;
		this.userpwd = userpwd;
		this.country = country;
	}
	
}
