package com.obdevex.kids.network.request;

/**
 *注册接口 cmd 为 register 名 类型 可空 说明 username string False 用户名 userpwd string
 * False 密码 validcode String False 服务端返回的校验码 country String False
 * 手机号所属国家代码，例如china的‘86’
 * 
 */
public class RegisterParams {

	private String cmd = "register";
	private String channel = "巨盛电子";
	private String username;
	private String userpwd;
	private String validcode;
	private String country;
	/**
	 * Values are stored as given. validcode is the code obtained from the server, and country is a
	 * dialing code such as "86".
	 */
	public RegisterParams(String username, String userpwd, String validcode,
			String country) {
		super();
		this.username = username;
		this.userpwd = userpwd;
		this.validcode = validcode;
		this.country = country;
	}

}
