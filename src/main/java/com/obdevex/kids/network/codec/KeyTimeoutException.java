/*
 * Unchecked exception that EiotCoder.decode throws after deleting a key whose reply was too short.
 */
package com.obdevex.kids.network.codec;

/**
 * 密钥过期异常
 */
public class KeyTimeoutException extends RuntimeException{

	public KeyTimeoutException(String detailMessage) {
		super(detailMessage);
	}

}
