/*
 * Holds one session key: the length-prefixed appid block sent in each frame, the DES key, an
 * expiry time in milliseconds and the cache file path. KeyGenerator fills it through chained
 * setters and stores it with Java serialization. isTimeout and delete decide when CoderFactory
 * must fetch another.
 */
package com.obdevex.kids.network.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.Key;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EiotKey implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns null when the file is null or missing, and also when reading or casting fails, after
	 * logging the failure.
	 */
	public static EiotKey deSerializeFromFile(File f) {
		EiotKey key = null;
		if (f == null || (f != null && !f.exists())) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f));
			key = (EiotKey) ois.readObject();
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	private byte[] appid;
	private Key secretKey;
	private long expires;
	private String path;

	public void serializeToFile(File f) {
		if (f == null) {
			return;
		}
		try {
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(f));
			oos.writeObject(this);
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores a 4-byte length from Util.wrapInt followed by the string's bytes in the default
	 * charset; for example, "abc" gives a 7-byte block.
	 */
	public EiotKey setAppid(String appid) {
		byte[] bytes = appid.getBytes();
		byte[] length = Util.wrapInt(bytes.length);
		this.appid = new byte[bytes.length + 4];
		System.arraycopy(length, 0, this.appid, 0, 4);
		System.arraycopy(bytes, 0, this.appid, 4, bytes.length);
		return this;
	}

	/**
	 * DESKeySpec needs at least 8 bytes, uses the first 8 and fails with an exception on fewer.
	 */
	public EiotKey setSecretKey(byte[] key) throws Exception {
		this.secretKey = toKey(key);
		return this;
	}

	public EiotKey setExpires(long expires) {
		this.expires = expires;
		return this;
	}

	public byte[] getAppid() {
		return appid;
	}

	public Key getSecretKey() {
		return secretKey;
	}

	/**
	 * Requires setFilePath to have run; setting expires to now makes isTimeout true at once.
	 */
	public void delete() {
		setExpires(System.currentTimeMillis());
		//删除文件
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
	}

	public EiotKey setFilePath(String path) {
		this.path = path;
		return this;
	}

	/**
	 * Example: expires minus now of 240000 ms is under 300000, so this returns true; an unset
	 * expires of 0 always returns true.
	 */
	public boolean isTimeout() {
		long current = System.currentTimeMillis();
		/** 距离过期时间小于5分钟，判定为过期 */
		return (expires - current) < 300000;
	}

	private Key toKey(byte[] key) throws Exception {
		DESKeySpec des = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		return keyFactory.generateSecret(des);
	}

}
