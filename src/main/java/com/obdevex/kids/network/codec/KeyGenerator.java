/*
 * Supplies an EiotKey, reusing the one cached in a KEY file under cacheDir while that key is
 * readable and not near expiry. Otherwise it sends a fresh RSA public key over the socket and
 * reads the reply. It then decrypts the DES key the reply carries with the matching private key
 * and saves the result back to the file.
 */
package com.obdevex.kids.network.codec;

import android.util.Base64;

import com.obdevex.kids.network.socket.BinarySocketEngine;
import com.obdevex.kids.network.socket.SocketEngine;

import java.io.File;
import java.security.KeyPair;

import org.json.JSONObject;

public class KeyGenerator {
	private BinarySocketEngine binarySocketEngine;
	private String keyPath;

	public KeyGenerator(BinarySocketEngine binarySocketEngine, String cacheDir) {
		this.binarySocketEngine = binarySocketEngine;
		keyPath = cacheDir + "/KEY";
	}

	public EiotKey generateKey() throws Exception {
		EiotKey key = EiotKey.deSerializeFromFile(new File(keyPath));
		if (key == null || key.isTimeout()) {
			key = keyFromServer();
			key.serializeToFile(new File(keyPath));
		}
		return key;
	}

	private EiotKey keyFromServer() throws Exception {
		KeyPair keyPair = RSACoder.initKey();
		String pubKeyStr = Util.string2Json(Base64.encodeToString(keyPair
				.getPublic().getEncoded(), Base64.DEFAULT));
		//构造请求的json字符串
		String getKeyJson = "{\"cmd\":\"getkey\",\"pubkey\":\"" + pubKeyStr
				+ "\",\"os\":\"android\"}";
		// The request is written first, and the next message read is taken as its reply.
		binarySocketEngine.write(getKeyJson.getBytes(SocketEngine.UTF_8));
		byte[] read = binarySocketEngine.read();
		// A missing result, appid, secretkey or expires field throws a JSONException, which
		// CoderFactory wraps as an IOException.
		JSONObject resultJson = new JSONObject(new String(read));
		JSONObject eiot = resultJson.getJSONObject("result");
		String appid = eiot.getString("appid");
		String secretkey = eiot.getString("secretkey");
		long expires = eiot.getLong("expires");
		byte[] decode = Base64.decode(secretkey, Base64.DEFAULT);
		// Only this exchange's private key can unwrap the Base64-decoded secret.
		byte[] skey = RSACoder.decryptByPrivateKey(decode, keyPair
				.getPrivate().getEncoded());
		return new EiotKey().setAppid(appid).setExpires(expires)
				.setSecretKey(skey).setFilePath(keyPath);
	}

}
