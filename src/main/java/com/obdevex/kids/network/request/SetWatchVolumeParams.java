package com.obdevex.kids.network.request;

/**
 * 
 * 
 * 传递的参数名 数据类型 可空 备注 
 * userkey string False 用户密钥码 
 * userid string False 用户id
 * terminalid  string False 终端ID
 * ring int False 铃声音量0-3 
 * call int False 通话音量 0-10
 */
public class SetWatchVolumeParams {

	private String cmd ="setvolume";
	private String userkey;
	private String userid ;
	private String terminalid ;
	private int ring;
	private int call;
	public SetWatchVolumeParams(String userkey, String userid,
			String terminalid, int ring, int call) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		// ring and call are stored unchecked, so callers must keep ring within 0-3 and call within
		// 0-10.
		this.ring = ring;
		this.call = call;
	}
	
}
