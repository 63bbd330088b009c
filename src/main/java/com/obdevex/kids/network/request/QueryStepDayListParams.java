package com.obdevex.kids.network.request;

/**
 * 计步按天查询接口
 *
 * 传递的参数名 数据类型 可空 备注
 * userkey string False 用户密钥码
 * terminalid string False 终端ID
 * starttime string False 开始时间 yyyy-MM-dd HH:mm:ss
 * endtime string False 结束时间 yyyy-MM-dd HH:mm:ss
 */
public class QueryStepDayListParams {
	private String cmd = "querystepdaylist";
	private String channel = "巨盛电子";
	private String userkey;
	private String terminalid;
	private String starttime;
	private String endtime;

	public QueryStepDayListParams(String userkey, String terminalid, String starttime, String endtime) {
		super();
		this.userkey = userkey;
		this.terminalid = terminalid;
		this.starttime = starttime;
		this.endtime = endtime;
	}
}
