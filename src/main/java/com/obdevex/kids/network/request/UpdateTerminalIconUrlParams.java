package com.obdevex.kids.network.request;

/**
 * 修改终端头像地址
 *
 * 传递的参数名 数据类型 可空 备注
 * userterminalid string False 用户终端ID
 * userkey string False 用户密钥码
 * imageurl string False 原图地址
 * narrowimageurl string False 缩略图地址
 */
public class UpdateTerminalIconUrlParams {
	private String cmd = "updateterminaliconurl";
	private String channel = "巨盛电子";
	private String userterminalid;
	private String userkey;
	private String imageurl;
	private String narrowimageurl;

	public UpdateTerminalIconUrlParams(String userterminalid, String userkey, String imageurl, String narrowimageurl) {
		super();
		this.userterminalid = userterminalid;
		this.userkey = userkey;
		this.imageurl = imageurl;
		this.narrowimageurl = narrowimageurl;
	}
}
