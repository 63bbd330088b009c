package com.obdevex.kids.network.request;

/**
 * 修改孩子头像
 * 
 * 传递的参数名 数据类型 可空 备注 userid String False 用户ID userkey String False 用户密钥码 imageurl
 * string false 图片地址 narrowimageurl string false 图片窄图连接
 * 
 */
public class UpdateUserImage {
	private String cmd = "updateuserimagehandler";
	/**
	 * The constructor always assigns these four, so their initial values never reach a request
	 * built with it. A null area or nickname stays null.
	 */
	public int sex = 0;
	public int age = 0;
	public String area = "";
	public String nickname = "";

	private String userid;
	private String userkey;

	private String imageurl;
	private String narrowimageurl;

	public UpdateUserImage(String userid,
			String userkey, String imageurl, String narrowimageurl, int sex,
			int age, String area, String nickname) {
		super();
		this.userid = userid;
		this.userkey = userkey;
		this.imageurl = imageurl;
		this.narrowimageurl = narrowimageurl;
		this.sex = sex;
		this.age = age;
		this.area = area;
		this.nickname = nickname;
	}

}
