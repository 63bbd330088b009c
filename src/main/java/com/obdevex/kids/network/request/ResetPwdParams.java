package com.obdevex.kids.network.request;

/**
 *用户忘记密码 传递的参数名 数据类型 可空 备注 
 * cmd  string  False  resetpwd 
 * username  String  False 用户名 ，请输入手机 
 * userpwd  String  False 密码 
 * validcode  String  False 服务端获取的验证码 或用户输入的验证码
 * country string False 提交 参数 例如 China：86
 */
public class ResetPwdParams {

	private String cmd ="resetpwd";
	private String channel = "巨盛电子";
	private String username;
	private String userpwd;
	private String validcode;
	private String country;
	/**
	 * Takes the same four values as RegisterParams in the same order, and only cmd differs, so
	 * using one class in place of the other still compiles.
	 */
	public ResetPwdParams(String username, String userpwd, String validcode,
			String country) {
		super();
		this.username = username;
		this.userpwd = userpwd;
		this.validcode = validcode;
		this.country = country;
	}
	
}
