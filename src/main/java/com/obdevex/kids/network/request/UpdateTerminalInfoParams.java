/*
 * Builds the updateuserterminalinfo2 request for a child's profile by copying fields out of a
 * Terminal entity and pairing them with the caller's key and user id. The Terminal's name is sent
 * as username, and both phone numbers and their area codes pass through as they are.
 */
package com.obdevex.kids.network.request;

/**
 * 修改孩子资料（与修改关注信息同一命令）
 *
 * userkey 用户密钥码, terminalid 应用端物理号码, careuserid 当前用户的id, username 孩子的名字,
 * relation 与孩子的关系, 以及孩子的性别、生日、身高、体重和手表号码
 */
public class UpdateTerminalInfoParams {
    private String cmd = "updateuserterminalinfo2";
    private String channel = "巨盛电子";
    private String userkey;
    private String terminalid;
    private String careuserid;
    private String username;
    private String relation;
    private int gender;
    private String birthday;
    private int height;
    private int weight;
    private int mobiletype;
    private String mobile;
    private String mobile2;
    private String areacode;
    private String areacode2;

    /**
     * The terminal must be non-null, since every field is read from it; reassigning its fields
     * later does not change this request.
     */
    public UpdateTerminalInfoParams(String userkey, String careuserid, com.obdevex.kids.entities.Terminal terminal) {
        this.userkey = userkey;
        this.careuserid = careuserid;
        this.terminalid = terminal.terminalid;
        this.username = terminal.name;
        this.relation = terminal.relation;
        this.gender = terminal.gender;
        this.birthday = terminal.birthday;
        this.height = terminal.height;
        this.weight = terminal.weight;
        this.mobiletype = terminal.mobiletype;
        this.mobile = terminal.mobile;
        this.mobile2 = terminal.mobile2;
        this.areacode = terminal.areacode;
        this.areacode2 = terminal.areacode2;
    }
}
