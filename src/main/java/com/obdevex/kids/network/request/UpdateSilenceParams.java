/*
 * Request body for updatesilence, with SaveSilenceParams' fields plus silenceid; unlike
 * UpdateAlarmParams, the constructor takes the id last.
 */
package com.obdevex.kids.network.request;

/**
 * 修改上课静音时段接口 cmd 为 updatesilence，字段同 SaveSilenceParams，另加 silenceid 指明时段
 */
public class UpdateSilenceParams {

	private String cmd = "updatesilence";
	private String userkey;
	private String userid;
	private String terminalid;
	private String begintime;
	private String endtime;
	private int isopen;
	/**
	 * Repeat days as a bitmask, Sunday 1 up to Saturday 64, so Monday plus Friday gives 2 + 32 =
	 * 34.
	 */
	private int week;
	private String silenceid;

	public UpdateSilenceParams(String userkey, String userid, String terminalid,
			String begintime, String endtime, int isopen, int week, String silenceid) {
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.begintime = begintime;
		this.endtime = endtime;
		this.isopen = isopen;
		this.week = week;
		this.silenceid = silenceid;
	}

}
