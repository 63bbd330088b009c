/*
 * Returns a shared Coder, first running a key exchange through KeyGenerator when no key is held or
 * the held one is near expiry.
 */
package com.obdevex.kids.network.codec;

import com.obdevex.kids.network.socket.BinarySocketEngine;

import java.io.IOException;

public class CoderFactory {
	private volatile Coder coder;
	private volatile EiotKey key;
	private final String cacheDir;

	public CoderFactory(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public Coder getCoder(BinarySocketEngine engine) throws IOException {
		checkSecretKey(engine);
		return coder;
	}

	private void checkSecretKey(BinarySocketEngine engine) throws IOException {
		if (key == null || key.isTimeout()) {
			// Class-wide lock with a recheck inside, so threads waiting here reuse the key another
			// thread has just fetched.
			synchronized (CoderFactory.class) {
				if (key == null || key.isTimeout()) {
					try {
						EiotKey key = new KeyGenerator(engine, cacheDir)
								.generateKey();
						coder = new EiotCoder(key);
						// The key is published after the coder, so a thread that sees a fresh key
						// also sees its coder.
						this.key = key;
					} catch (Exception e) {
						throw new IOException("key exchange failed", e);
					}
				}
			}
		}
	}

}
