package com.obdevex.kids.network.request;

/**
 * 一天的轨迹点查询接口
 *
 * 传递的参数名 数据类型 可空 备注
 * userkey string False 用户密钥码
 * terminalid string False 终端ID
 * starttime string False 开始时间 yyyyMMddHHmmss
 * endtime string False 结束时间 yyyyMMddHHmmss
 * type string False 固定为 0
 */
public class LocusParams {
	private String cmd = "querylocus";
	private String channel = "巨盛电子";
	private String userkey;
	private String terminalid;
	private String starttime;
	private String endtime;
	private String type;

	public LocusParams(String userkey, String terminalid, String starttime, String endtime, String type) {
		super();
		this.userkey = userkey;
		this.terminalid = terminalid;
		this.starttime = starttime;
		this.endtime = endtime;
		this.type = type;
	}
}
