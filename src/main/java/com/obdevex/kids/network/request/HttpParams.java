/*
 * FileUploadParams implements this and returns "uploadfile", holding no cmd field of its own,
 * unlike the socket params classes.
 */
package com.obdevex.kids.network.request;

/**
 * 通过HTTP接口发送的请求，cmd放在请求头中
 */
public interface HttpParams {
    String cmd();
}
