package com.obdevex.kids.network.request;

/**
 * 
 * 
 * 传递的参数名 数据类型 可空 备注 
 * userkey string False 用户密钥码 
 * terminalid  string False 终端ID
 * fencingdesc string False  JSON格式请求地址 编码，如{"lon":"21","lat":"39.9","distance":"999"}
 * 		或者多边形围栏{"data":[{"lon":"2E1","lat":"39.11"},{"lon":"21.11","lat":"22"}]}
 * fencingname string False 围栏名字
 * fencingtype int False 围栏类型 1圆形围栏，2每日围栏，3多边形围栏
 * notice int 提醒方式 0 APP通知，1短信通知 
 * maptype int 地图类型编号，固定传1
 * fencingcode int 围栏ID
 */
public class SaveFencingParams {

	/**
	 * No channel field is set on this request, unlike most sibling classes.
	 */
	private String cmd ="savefencing";
	private String userkey;
	private String terminalid ;
	private String fencingdesc ;
	private String fencingname ;
	private int fencingtype;
	private int notice ;
	private int  maptype;
	/**
	 * fencingcode is an int fence id, whereas UpdateFencingParams carries the string fencingid
	 * returned by the server.
	 */
	private int fencingcode;
	
	
	public SaveFencingParams(String userkey, String terminalid,
			String fencingdesc, String fencingname, int fencingtype, int notice,
			int mapType, int fencingcode) {
		super();
		this.userkey = userkey;
		this.terminalid = terminalid;
		// fencingdesc must already be encoded JSON text; nothing here builds or checks it.
		this.fencingdesc = fencingdesc;
		this.fencingname = fencingname;
		this.fencingtype = fencingtype;
		this.notice = notice;
		this.maptype = 1;//忽略传入的mapType，始终传1
		this.fencingcode = fencingcode;
	}
	
	
	
}
