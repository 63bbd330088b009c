package com.obdevex.kids.network.request;

/**
 *更新推送ID给服务端（个推）
 * 
 * 名 	类型 	可空 	说明
 * channel 	string 	False 	频道
 * system 	int 	False 	android为1
 * channel_id 	string 	False 	固定为空串
 * user_id 	string 	False 	推送ID
 * userkey 	string 	False 	用户密钥码 
 * userid 	string 	False 	用户id
 * cmd 	string 	False 	updatepushnotificationforgetui
 * status 	int 	False 	0 登出
 *                      		1 登录 
 */
public class UpdatePushNotificationParams {

	private String cmd ="updatepushnotificationforgetui";
	/**
	 * system 1 marks Android and channel_id is always empty. channel differs from the value other
	 * requests send.
	 */
	private int system = 1;
	private String channel_id = "";
	private String channel = "巨盛电子_GETUI";
	private String userkey;
	private String userid ;
	/**
	 * user_id is the push id, not the account userid.
	 */
	private String user_id;
	private int status;
	
	public UpdatePushNotificationParams(String userkey, String userid,
			String user_id, int status) {
		super();
		this.userkey = userkey;
		this.userid = userid;
		this.user_id = user_id;
		this.status = status;
	}
	
}
