/*
 * User avatar and profile response: original and thumbnail image URLs plus sex, age, area and
 * nickname.
 */
package com.obdevex.kids.network.response;

/**
 * 用户头像和资料应答
 */
public class QueryUserImageResult extends BasicResult {
    public Result result;

    public static class Result {
        public String imageurl;
        public String narrowimageurl;
        public int sex;
        public int age;
        public String area;
        public String nickname;
    }
}
