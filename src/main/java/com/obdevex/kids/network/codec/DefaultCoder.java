/*
 * Passes bytes through unchanged in both directions and ignores the base64 flag.
 */
package com.obdevex.kids.network.codec;

public class DefaultCoder implements Coder {

	@Override
	public byte[] decode(byte[] input, boolean base64) {
		return input;
	}

	@Override
	public byte[] encode(byte[] input, boolean base64) {
		return input;
	}

}
