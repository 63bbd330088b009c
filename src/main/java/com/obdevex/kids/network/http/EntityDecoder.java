/*
 * Parses a binary reply into public fields: a 4-byte big-endian state code, then, only when that
 * code is 0, a 4-byte JSON length with that many JSON bytes, and an 8-byte file length with the
 * file bytes. Any truncation or bad length ends in ParseError.
 */
package com.obdevex.kids.network.http;

public class EntityDecoder {
	// 返回值
	public int stateCode;
	// JSON数据
	public String json;
	// 二进制数据
	public byte[] file;

	/**
	 * Fields are not reset, so reusing an instance keeps json and file from an earlier reply when
	 * a later one has a nonzero code or zero lengths.
	 */
	public EntityDecoder decode(byte[] input) throws ParseError {
		decodeStateCode(input);
		if (stateCode == 0) {//请求成功，才有后续数据
			int jsonLength = decodeJson(input);
			decodeFile(input, jsonLength);
		}
		return this;
	}

	private void decodeStateCode(byte[] input) throws ParseError {
		if (input.length < 4) {
			throw new ParseError();
		}
		// Example: bytes 00 00 01 02 give 258.
		int result = 0;
		// 网络字节序为高位在前
		result |= ((input[0] & 0xff) << 24);
		result |= ((input[1] & 0xff) << 16);
		result |= ((input[2] & 0xff) << 8);
		result |= ((input[3] & 0xff));
		stateCode = result;

	}

	private int decodeJson(byte[] input) throws ParseError {
		if (input.length < 8) {
			throw new ParseError();
		}
		int length = 0;
		// 网络字节序为高位在前
		length |= ((input[4] & 0xff) << 24);
		length |= ((input[5] & 0xff) << 16);
		length |= ((input[6] & 0xff) << 8);
		length |= ((input[7] & 0xff));
		// A length that runs past the end of input, or a negative one, makes the copy fail, and
		// the failure is rethrown as ParseError.
		if (length != 0) {
			try {
				byte[] data = new byte[length];
				System.arraycopy(input, 8, data, 0, length);
				json = new String(data);
			} catch (Exception e) {
				throw new ParseError(e);
			}

		}

		return length;
	}

	private void decodeFile(byte[] input, int jsonLength) throws ParseError {
		// Offsets: with jsonLength 10 the file length sits in bytes 18 to 25 and the file data
		// starts at byte 26.
		if (input.length < (jsonLength + 16)) {
			throw new ParseError();
		}
		int length = 0;
		// 网络字节序为高位在前
		length |= ((input[jsonLength+8] & 0xff) << 56);
		length |= ((input[jsonLength+9] & 0xff) << 48);
		length |= ((input[jsonLength+10] & 0xff) << 40);
		length |= ((input[jsonLength+11] & 0xff) << 32);
		length |= ((input[jsonLength+12] & 0xff) << 24);
		length |= ((input[jsonLength+13] & 0xff) << 16);
		length |= ((input[jsonLength+14] & 0xff) << 8);
		length |= ((input[jsonLength+15] & 0xff));
		if (length != 0) {
			try {
				file = new byte[length];
				System.arraycopy(input, jsonLength+16, file, 0, length);
			} catch (Exception e) {
				throw new ParseError(e);
			}

		}
	}

}
