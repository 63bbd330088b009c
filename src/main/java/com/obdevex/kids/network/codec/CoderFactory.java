package com.obdevex.kids.network.codec;

import com.obdevex.kids.network.socket.BinarySocketEngine;

public class CoderFactory {
	private Coder coder;
	private EiotKey key;
	private final String cacheDir;

	public CoderFactory(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public Coder getCoder(BinarySocketEngine engine) {
		checkSecretKey(engine);
		return coder;
	}

	private void checkSecretKey(BinarySocketEngine engine) {
		if (key == null || key.isTimeout()) {
			synchronized (CoderFactory.class) {
				if (key == null || key.isTimeout()) {
					try {
						EiotKey key = new KeyGenerator(engine, cacheDir)
								.generateKey();
						coder = new EiotCoder(key);
						this.key = key;
					} catch (Exception e) {
						e.printStackTrace();
						coder = new DefaultCoder();
					}
				}
			}
		}
	}

}
