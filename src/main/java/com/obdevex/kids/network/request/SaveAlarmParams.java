package com.obdevex.kids.network.request;

/**
 * 新增闹钟接口 cmd 为 savealarm
 *
 * 传递的参数名 数据类型 可空 备注
 * userkey string False 用户密钥码
 * userid string False 用户id
 * terminalid string False 终端ID
 * time string False 闹钟时间 HH:mm
 * isopen int False 0关闭1打开
 * ringid int False 铃声
 * week int False 重复，按位：周日1 … 周六64
 * name string False 闹钟名称
 */
public class SaveAlarmParams {

	private String cmd = "savealarm";
	private String userkey;
	private String userid;
	private String terminalid;
	private String time;
	private int isopen;
	private int ringid;
	private int week;
	private String name;

	public SaveAlarmParams(String userkey, String userid, String terminalid,
			String time, int isopen, int ringid, int week, String name) {
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.time = time;
		this.isopen = isopen;
		this.ringid = ringid;
		this.week = week;
		this.name = name;
	}

}
