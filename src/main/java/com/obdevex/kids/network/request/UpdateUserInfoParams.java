package com.obdevex.kids.network.request;

/**
 *更新用户信息
 * 
 * 名 	类型 	可空 	说明
 * userid 	string 	False 	用户id
   userkey 	string 	False 	用户密钥码
   name 	String 	False 	用户名
   address 	String 	False 	用户地址 
   area 	String 	False 	区域
   description 	string 	False 	备注
 * sex 	int 	False 	性别
   age 	int 	False 	年龄
  filename              图片名
 * 
 * 
 */
public class UpdateUserInfoParams{
	 /**
	  * This request carries syschannel instead of the cmd and channel fields used elsewhere.
	  */
	 public  String syschannel = "巨美丽-西瓜皮";
	 public  String userid ;
	 public  String userkey;
	 public  String name ;
	 public  String address ;
	 public  String area ;
	 public  String description ;
	 public  int sex;
	 public  int age;
	 
	 public  String filename;//图片名
	 public  String fileextraname;//图片后缀名
	 
	
	

	public UpdateUserInfoParams(String userid, String userkey, String name,
			String address, String area, String description, int sex, int age,String filename) {
		super();
		this.userid = userid;
		this.userkey = userkey;
		this.name = name;
		this.address = address;
		this.area = area;
		this.description = description;
		this.sex = sex;
		this.age = age;
		this.filename = filename;
		// The extension is the text after the last dot: "photo.jpg" gives "jpg", and a name
		// without a dot gives the whole name. A null filename leaves fileextraname null.
		if(filename != null){
			fileextraname = filename.substring(filename.lastIndexOf(".") + 1);
		}
		
	}

}
