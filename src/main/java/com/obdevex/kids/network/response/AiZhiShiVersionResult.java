/*
 * Response holding the question bank version, the archive URL and the URL prefixes for its
 * pictures and voice files.
 */
package com.obdevex.kids.network.response;

/**
 * 题库版本应答：版本号、题库压缩包地址、图片和语音的地址前缀
 */
public class AiZhiShiVersionResult extends BasicResult {
    public Result result;

    public static class Result {
        public String askversion;
        public String zipurl;
        public String zippictureurl;
        public String zipvoiceurl;
    }
}
