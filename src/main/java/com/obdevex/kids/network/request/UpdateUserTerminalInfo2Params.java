package com.obdevex.kids.network.request;

/**
 * 修改关注的手表信息
 * 
 * 传递的参数名 数据类型 可空 备注 userkey string False 用户密钥码 terminalid string False
 * 应用端物理号码 username string False 用户对孩子的昵称 relation string False 关系
 * phone string False 电话号码
 * 
 * careuserid string False 关注你的那个用户的id，注意是id，而不是手机号 careuserkey
 * string False 关注你的用户对应用户的 userkey
 */
public class UpdateUserTerminalInfo2Params {

	private String cmd = "updateuserterminalinfo2";
	private String channel = "巨盛电子";
	private String userkey;
	private String terminalid;
	/**
	 * username is the caller's nickname for the child, not a login name.
	 */
	public String username;
	public String relation;
	private String phone;
	/**
	 * careuserid must be the user id, not a phone number. These public fields can be reassigned
	 * after construction.
	 */
	public String careuserid;
	public String careuserkey;

	public UpdateUserTerminalInfo2Params(String userkey, String terminalid,
			String username, String relation, String phone, String careuserid,
			String careuserkey) {
		super();
		this.userkey = userkey;
		this.terminalid = terminalid;
		this.username = username;
		this.relation = relation;
		this.phone = phone;
		this.careuserid = careuserid;
		this.careuserkey = careuserkey;
	}

}
