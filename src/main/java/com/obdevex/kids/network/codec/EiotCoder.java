/*
 * Encrypts outgoing payloads with the exchanged DES key and frames them as the six-byte PREFIX,
 * then the key's length-prefixed appid, then the ciphertext. Decoding checks for the same prefix
 * and decrypts what follows it; otherwise it hands the input back unchanged. Input shorter than
 * the prefix deletes the key and throws KeyTimeoutException.
 */
package com.obdevex.kids.network.codec;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * 数据编码解码器
 */
public class EiotCoder implements Coder {
	/**
	 * checkPrefix compares exactly six bytes, so this must stay six bytes long.
	 */
	private static final byte[] PREFIX = "SECRET".getBytes();
	private final EiotKey key;

	public EiotCoder(EiotKey key) {
		this.key = key;
	}

	@Override
	public byte[] encode(byte[] plainBytes, boolean base64) {
		byte[] encrypted = doEncrypt(plainBytes, base64);
		byte[] appid = key.getAppid();

		// Frame size example: a 9-byte appid block and 16 bytes of ciphertext give 6 + 9 + 16 = 31
		// bytes.
		byte[] encode = new byte[PREFIX.length + appid.length
				+ encrypted.length];
		System.arraycopy(PREFIX, 0, encode, 0, PREFIX.length);
		System.arraycopy(appid, 0, encode, PREFIX.length, appid.length);
		System.arraycopy(encrypted, 0, encode, PREFIX.length + appid.length,
				encrypted.length);
		return encode;
	}

	private byte[] doEncrypt(byte[] input, boolean base64) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// CBC needs an 8-byte IV, and the key's own encoded bytes supply it.
			IvParameterSpec iv = new IvParameterSpec(key.getSecretKey()
					.getEncoded());
			cipher.init(Cipher.ENCRYPT_MODE, key.getSecretKey(), iv);
			if (base64) {
				return Base64.encode(cipher.doFinal(input), Base64.DEFAULT);
			} else {
				return cipher.doFinal(input);
			}
		} catch (Exception e) {
			// On any failure the plaintext is returned, so encode still frames it.
			e.printStackTrace();
			return input;
		}
	}

	@Override
	public byte[] decode(byte[] input, boolean base64) {
		// A reply shorter than the prefix is taken as an expired key. delete() ends its lifetime
		// and removes the cache file, so the next CoderFactory call fetches a new one.
		if (input.length < PREFIX.length) {
			key.delete();
			throw new KeyTimeoutException("Key timeout!");
		}
		byte[] prefix = new byte[PREFIX.length];
		System.arraycopy(input, 0, prefix, 0, prefix.length);
		if (checkPrefix(prefix)) {
			try {
				byte[] realData = new byte[input.length - prefix.length];
				System.arraycopy(input, prefix.length, realData, 0,
						realData.length);
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, key.getSecretKey());
				if (base64) {
					return cipher.doFinal(Base64.decode(realData,
							Base64.DEFAULT));
				} else {
					return cipher.doFinal(realData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when the prefix is absent or decryption failed.
		return input;

	}

	private boolean checkPrefix(byte[] prefix) {
		return PREFIX[0] == prefix[0] && PREFIX[1] == prefix[1]
				&& PREFIX[2] == prefix[2] && PREFIX[3] == prefix[3]
				&& PREFIX[4] == prefix[4] && PREFIX[5] == prefix[5];
	}

}
