package com.obdevex.kids.network.request;

/**
 *删除关注人参数
 * 
 * 名 	类型 	可空 	说明
 * username 	string 	False 	登录用户名
 * userkey 	string 	False 	用户密钥码
 * userid 	string 	False 	用户id
 * terminalid 	string 	False 	应用端id
 * careuserid  string  False   被关注用户ID
 * careuserkey  string  False   被关注用户密钥码
 */
public class KickTermimalUserParams {

	private String cmd ="kickterminaluser";
	private String channel = "巨盛电子";
	private String username;
	private String userkey ;
	private String userid ;
	private String terminalid ;
	/**
	 * careuserid and careuserkey identify the follower being removed. They are public, so they can
	 * be reassigned after construction, unlike the caller's own fields.
	 */
	public String careuserid ;
	public String careuserkey ;
	public KickTermimalUserParams(String username, String userkey,
			String userid, String terminalid,String careuserid, String careuserkey) {
		super();
		this.username = username;
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.careuserid = careuserid;
		this.careuserkey = careuserkey;
	}
	
}
