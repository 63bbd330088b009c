package com.obdevex.kids.network.request;

/**
 * 
 * 
 * 传递的参数名 数据类型 可空 备注 userkey string False 用户密钥码 
 * userid string False 用户id
 * terminalid  string False 终端ID
 * workmode string False 工作模式 1 设置模式，2追踪模式，3存储模式
 *
 */
public class SetLocModeParams {

	private String cmd ="setworkmode";
	private String userkey;
	private String userid ;
	private String terminalid ;
	/**
	 * workmode is a string ("1", "2" or "3" per the table), not an int, and no range check happens
	 * here.
	 */
	private String workmode;
	
	public SetLocModeParams(String userkey, String userid, String terminalid,
			String workmode) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.workmode = workmode;
	}
	
}
