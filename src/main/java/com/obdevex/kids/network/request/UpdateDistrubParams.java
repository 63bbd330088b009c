package com.obdevex.kids.network.request;

/**
 * 修改勿扰时间段的接口
 * 
 * 名 	类型 	可空 	说明
 * channel 	String 	False 	频道/厂家
 * cmd 	string 	False 	disturbupdatehandler
 */
public class UpdateDistrubParams {

	private String cmd ="disturbupdatehandler";
	private String channel = "巨盛电子";
	/**
	 * The period is identified by disturbid alone; no terminal id is sent, unlike the query
	 * request.
	 */
	private String userkey;
	private String disturbid;
	private String begintime;
	private String endtime;
	/**
	 * week and isopen are ints, while begintime and endtime are strings stored without any format
	 * check.
	 */
	private int week;
	private int isopen;
	/**
	 * @param userkey
	 * @param disturbid
	 * @param begintime
	 * @param endtime
	 * @param week
	 * @param isopen 0关闭1打开2点击闹钟跳过本次设置
	 */
	public UpdateDistrubParams(String userkey, String disturbid,
			String begintime, String endtime, int week, int isopen) {
		super();
		this.userkey = userkey;
		this.disturbid = disturbid;
		this.begintime = begintime;
		this.endtime = endtime;
		this.week = week;
		this.isopen = isopen;
	}
	
}
