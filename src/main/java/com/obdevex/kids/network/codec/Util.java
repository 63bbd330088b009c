/*
 * Byte and text helpers for the codec: wrapInt gives an int's four bytes, most significant first,
 * and string2Json escapes text for use inside a JSON string literal.
 */
package com.obdevex.kids.network.codec;

public class Util {
	/**
	 * 大端：0x01020304 变为 {1, 2, 3, 4}
	 */
	public static byte[] wrapInt(int value) {
		// The byte cast keeps only the low eight bits of each shift, so -1 gives four 0xFF bytes.
		return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
	}

	/**
	 * 转义成可放进JSON字符串的内容（引号、反斜杠、斜杠和控制字符）
	 */
	public static String string2Json(String s) {
		// The 16 spare chars absorb a few escapes before the builder has to grow.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"':
					sb.append("\\\"");
					break;
				case '\\':
					sb.append("\\\\");
					break;
				// Escaping '/' is optional in JSON but keeps "</" out of the output.
				case '/':
					sb.append("\\/");
					break;
				case '\b':
					sb.append("\\b");
					break;
				case '\f':
					sb.append("\\f");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\t':
					sb.append("\\t");
					break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
}
