package com.jaltalor.sdk;

/**
 * SDK初始化结果回调
 */
public interface JaltalorServiceListener {

    /**
     * @param webUrl 资讯页地址
     * @param uid    服务端分配的用户id
     * @param extra  token
     */
    void onSuccess(String webUrl, String uid, String extra);

    /**
     * @param code 0 返回为空, 2 数据异常, 3 HTTP错误, 4 状态失败
     */
    void onError(String msg, int code);
}
