/*
 * Stand-in for the watch service: the key exchange and the message encryption, mirroring the app's
 * own codec. getkey: the app sends its RSA public key (X.509, Base64); the server makes a DES key
 * with correct parity, encrypts it with RSA/ECB/PKCS1Padding and answers it with an appid and an
 * expiry. App to server: "SECRET" + [int32 length][appid] + DES/CBC/PKCS5Padding (IV = key).
 * Server to app: "SECRET" + DES (ECB, PKCS5Padding), as the app decrypts with plain "DES".
 */
package watchservice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Keys {
    private static final byte[] PREFIX = "SECRET".getBytes(StandardCharsets.US_ASCII);
    private static final long LIFETIME = TimeUnit.HOURS.toMillis(24);

    private final Map<String, byte[]> keys = new ConcurrentHashMap<>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();
    private final AtomicInteger issued = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean refuse;

    /** Tests: answer every getkey with an error, so the app has no key. */
    public void setRefuse(boolean refuse) {
        this.refuse = refuse;
    }

    /** Tests: forget every key handed out, as after a server restart. */
    public void forgetAll() {
        keys.clear();
        expiries.clear();
    }

    /** How many keys getkey has handed out. */
    public int issued() {
        return issued.get();
    }

    static JsonObject asGetkey(byte[] frame) {
        if (frame.length == 0 || frame[0] != '{') return null;
        try {
            JsonObject json = JsonParser.parseString(new String(frame, StandardCharsets.UTF_8)).getAsJsonObject();
            return json.has("cmd") && "getkey".equals(json.get("cmd").getAsString()) ? json : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    JsonObject getkey(JsonObject request) throws Exception {
        if (refuse) return WatchServer.error(4, "getkey refused");
        byte[] encoded = Base64.getMimeDecoder().decode(request.get("pubkey").getAsString());
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        byte[] key = newDesKey();
        String appid = "app" + issued.incrementAndGet() + "-" + Long.toHexString(random.nextLong());
        long expires = System.currentTimeMillis() + LIFETIME;
        keys.put(appid, key);
        expiries.put(appid, expires);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        JsonObject result = new JsonObject();
        result.addProperty("appid", appid);
        result.addProperty("secretkey", Base64.getEncoder().encodeToString(rsa.doFinal(key)));
        result.addProperty("expires", expires);
        return WatchServer.ok(result);
    }

    /** Eight random bytes, each with odd parity, not a weak key. */
    private byte[] newDesKey() throws Exception {
        byte[] key = new byte[8];
        do {
            random.nextBytes(key);
            for (int i = 0; i < key.length; i++) {
                int b = key[i] & 0xfe;
                key[i] = (byte) (b | ((Integer.bitCount(b) & 1) == 0 ? 1 : 0));
            }
        } while (DESKeySpec.isWeak(key, 0));
        return key;
    }

    static boolean isSecret(byte[] frame) {
        return frame.length >= PREFIX.length && Arrays.equals(Arrays.copyOf(frame, PREFIX.length), PREFIX);
    }

    static class Opened {
        final byte[] key;
        final byte[] message;

        Opened(byte[] key, byte[] message) {
            this.key = key;
            this.message = message;
        }
    }

    /** Decrypts an app message; null when its appid is unknown or expired. */
    Opened open(byte[] frame) throws Exception {
        int p = PREFIX.length;
        if (frame.length < p + 4) return null;
        int length = ((frame[p] & 0xff) << 24) | ((frame[p + 1] & 0xff) << 16) | ((frame[p + 2] & 0xff) << 8) | (frame[p + 3] & 0xff);
        if (length < 0 || frame.length < p + 4 + length) return null;
        String appid = new String(frame, p + 4, length, StandardCharsets.UTF_8);
        byte[] key = keys.get(appid);
        Long expires = expiries.get(appid);
        if (key == null || expires == null || expires < System.currentTimeMillis()) return null;
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
        int start = p + 4 + length;
        return new Opened(key, des.doFinal(frame, start, frame.length - start));
    }

    /** Encrypts a reply for the app. */
    static byte[] seal(byte[] key, byte[] message) {
        try {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            byte[] encrypted = des.doFinal(message);
            byte[] out = Arrays.copyOf(PREFIX, PREFIX.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, PREFIX.length, encrypted.length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
