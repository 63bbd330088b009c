/*
 * Reports an upload's result as a message and a status string.
 */
package com.jaltalor.sdk;

/**
 * 上传用户信息结果回调
 */
public interface UploadUserInfoListener {

    void onSuccess(String message, String status);

    void onError(String message, String status);
}
