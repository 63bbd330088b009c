package com.obdevex.kids.network.request;

/**
 * 查询用户头像和资料
 *
 * 传递的参数名 数据类型 可空 备注 userid String False 用户ID userkey String False 用户密钥码
 */
public class QueryUserImage {
	private String cmd = "queryuserimagehandler";
	private String userid;
	private String userkey;

	public QueryUserImage(String userid, String userkey) {
		super();
		this.userid = userid;
		this.userkey = userkey;
	}
}
