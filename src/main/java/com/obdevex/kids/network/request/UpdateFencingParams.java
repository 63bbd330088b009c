package com.obdevex.kids.network.request;

/**
 * 传递的参数名 数据类型 可空 备注 
 * userkey string False用户密钥码 
 * terminalid string False 终端ID
 * fencingdesc string False JSON格式请求地址 编码，如{"lon":"21","lat":"39.9","distance":"999"}或者“”
 * 		多边形围栏{"data":[{"lon":"2E1","lat":"39.11"},{"lon":"21.11","lat":"22"}]} 
 * fencingname string False 围栏名字
 * fencingtype int False 围栏类型 1 圆形围栏，2 每日围栏，3多边形围栏
 * notice int 提醒方式 0 APP通知，1短信通知 
 * fencingid string false 服务端返回的围栏ID
 * maptype int 地图类型编号，固定传1
 */
public class UpdateFencingParams {

	private String cmd ="updatefencing";
	private String userkey;
	private String terminalid ;
	private String fencingdesc ;
	private String fencingname ;
	private int fencingtype ;
	private int notice ;
	/**
	 * fencingid is the string id the server returned for the fence, not the int fencingcode used
	 * when saving.
	 */
	private String fencingid;
	private int maptype;
	
	public UpdateFencingParams(String userkey, String terminalid,
			String fencingdesc, String fencingname, int fencingtype, int notice,
			String fencingid, int mapType) {
		super();
		this.userkey = userkey;
		this.terminalid = terminalid;
		// fencingdesc may be circle JSON, polygon JSON or an empty string, per the table; it is
		// stored unchecked.
		this.fencingdesc = fencingdesc;
		this.fencingname = fencingname;
		this.fencingtype = fencingtype;
		this.notice = notice;
		this.fencingid = fencingid;
		this.maptype = 1;//忽略传入的mapType，始终传1
	}
}
