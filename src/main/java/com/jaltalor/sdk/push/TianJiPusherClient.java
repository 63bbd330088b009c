/*
 * Tcpclient for this SDK: it takes the key from the application's meta-data and forwards each
 * delivered push body to a handler set by the caller.
 */
package com.jaltalor.sdk.push;

import android.content.Context;

import com.jaltalor.sdk.util.Utils;

public class TianJiPusherClient extends Tcpclient{

	private MPusherTcpClientMsgHandler mHandler;
	
	/**
	 * 构造
	 * @param host
	 * @param port
	 * @param uid 用户ID
	 */
	public TianJiPusherClient(String host, int port, int uid, Context context) {
		// The key is parsed as a decimal long, so a non-numeric meta-data value throws here.
		super(host, port, Long.parseLong(Utils.getApplicationMetaData(context, "")), uid, context);
	}

	@Override
	public void TcpClientPushMsgHandler(String msg) {
		// 回调给服务
		if (mHandler != null) {
			// With no handler set, pushes are dropped.
			mHandler.TcpClientPushMsgHandler(msg);
		}
	}
	
	/**
	 * 监听push回调消息
	 * @param handler
	 */
	public void setMPusherTcpClientMsgHandler(MPusherTcpClientMsgHandler handler) {
		mHandler = handler;
	}
}
