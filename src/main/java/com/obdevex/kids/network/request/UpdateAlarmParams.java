/*
 * Request body for updatealarm, carrying SaveAlarmParams' fields plus alarmid, all set straight
 * from the constructor with no checks.
 */
package com.obdevex.kids.network.request;

/**
 * 修改闹钟接口 cmd 为 updatealarm，字段同 SaveAlarmParams，另加 alarmid 指明闹钟
 */
public class UpdateAlarmParams {

	private String cmd = "updatealarm";
	private String userkey;
	private String userid;
	private String terminalid;
	/**
	 * Names the alarm being modified; the remaining fields hold its new settings.
	 */
	private String alarmid;
	private String time;
	private int isopen;
	private int ringid;
	private int week;
	private String name;

	public UpdateAlarmParams(String userkey, String userid, String terminalid, String alarmid,
			String time, int isopen, int ringid, int week, String name) {
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.alarmid = alarmid;
		this.time = time;
		this.isopen = isopen;
		this.ringid = ringid;
		this.week = week;
		this.name = name;
	}

}
