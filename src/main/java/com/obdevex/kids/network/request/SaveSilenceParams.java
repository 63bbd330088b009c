package com.obdevex.kids.network.request;

/**
 * 新增上课静音时段接口 cmd 为 savesilence
 *
 * 传递的参数名 数据类型 可空 备注
 * userkey string False 用户密钥码
 * userid string False 用户id
 * terminalid string False 终端ID
 * begintime string False 开始时间 HH:mm
 * endtime string False 结束时间 HH:mm
 * isopen int False 0关闭1打开
 * week int False 重复，按位：周日1 … 周六64
 */
public class SaveSilenceParams {

	private String cmd = "savesilence";
	private String userkey;
	private String userid;
	private String terminalid;
	private String begintime;
	private String endtime;
	private int isopen;
	private int week;

	public SaveSilenceParams(String userkey, String userid, String terminalid,
			String begintime, String endtime, int isopen, int week) {
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.begintime = begintime;
		this.endtime = endtime;
		this.isopen = isopen;
		this.week = week;
	}

}
