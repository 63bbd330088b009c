/*
 * Generates a 1024-bit RSA key pair and decrypts with its private key. initKey runs first.
 * decryptByPrivateKey later takes the private key as PKCS#8 bytes, the form
 * PrivateKey.getEncoded() returns for RSA, and rebuilds it through KeyFactory on every call.
 */
package com.obdevex.kids.network.codec;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA：客户端生成密钥对，服务器用公钥加密DES密钥，客户端用私钥解密
 */
public class RSACoder {
	public static final String KEY_ALGORITHM = "RSA";
	public static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	private static final int KEY_SIZE = 1024;

	public static KeyPair initKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		generator.initialize(KEY_SIZE);
		return generator.generateKeyPair();
	}

	/**
	 * @param data 加密数据
	 * @param key  PKCS#8 编码的私钥
	 */
	public static byte[] decryptByPrivateKey(byte[] data, byte[] key) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		Key privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(key));
		// The padding must match the encrypting side. With a 1024-bit key, doFinal throws on input
		// longer than one 128-byte block.
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}
}
