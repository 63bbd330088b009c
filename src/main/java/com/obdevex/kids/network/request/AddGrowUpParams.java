package com.obdevex.kids.network.request;

/**
 * 发布成长记录 cmd 为 addgrowup
 *
 * userkey string False 用户密钥码
 * userid string False 用户id
 * terminalid string False 终端ID
 * type int False 0 语音, 1 图片
 * content string True 文字
 * fileurl string False 上传后的文件地址
 * narrowurl string True 图片的缩略图地址
 * duration int True 语音秒数
 */
public class AddGrowUpParams {
    private String cmd = "addgrowup";
    private String userkey;
    private String userid;
    private String terminalid;
    private int type;
    private String content;
    private String fileurl;
    private String narrowurl;
    private int duration;

    public AddGrowUpParams(String userkey, String userid, String terminalid, int type, String content,
                           String fileurl, String narrowurl, int duration) {
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.type = type;
        this.content = content;
        this.fileurl = fileurl;
        this.narrowurl = narrowurl;
        this.duration = duration;
    }
}
