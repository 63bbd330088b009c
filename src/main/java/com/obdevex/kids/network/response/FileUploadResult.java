/*
 * Upload response giving the stored original image URL and its thumbnail URL.
 */
package com.obdevex.kids.network.response;

/**
 * HTTP上传文件的应答：原图和缩略图地址
 */
public class FileUploadResult extends BasicResult {
    public Result result;

    public static class Result {
        public String syspathurl;
        public String narrowpathurl;
    }
}
