package com.obdevex.kids.network.request;

/**
 *用户端修改密码
 * 
 * 名 	类型 	可空 	说明
 * userkey 	string 	False 	用户密钥码
 * userid  string false 用户id	
 * username 	string 	False 	登录用户名
 * userpwd 	string 	False 	原登录密码
 * newpwd 	string 	False 	新登录密码
 * 
 */
public class UpdateUserParams {

	private String cmd ="updateuser";
	private String channel = "巨盛电子";
	private String userkey ;
	private String userid;
	private String username;
	private String userpwd;
	private String newpwd;
	/**
	 * Both the current password (userpwd) and the new one (newpwd) are stored as given. Argument
	 * order puts userkey before userid.
	 */
	public UpdateUserParams(String userkey, String userid, String username,
			String userpwd, String newpwd) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.username = username;
		this.userpwd = userpwd;
		this.newpwd = newpwd;
	}
	
}
