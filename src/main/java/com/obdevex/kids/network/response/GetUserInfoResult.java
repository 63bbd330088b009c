/*
 * Plain user profile holder with no response code, unlike the BasicResult subclasses.
 */
package com.obdevex.kids.network.response;

/**
 * 用户资料，以JSON保存在本地（UserDefault.setuserInfo）
 */
public class GetUserInfoResult {
    public int sex;
    public int age;
    public String area;
    public String name;
}
