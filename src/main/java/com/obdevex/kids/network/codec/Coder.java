/*
 * Both directions take the same base64 flag, so the two sides must agree on it for each message.
 */
package com.obdevex.kids.network.codec;

/**
 * 数据编码解码器：发送前编码，收到后解码
 */
public interface Coder {
	byte[] encode(byte[] input, boolean base64);

	byte[] decode(byte[] input, boolean base64);
}
