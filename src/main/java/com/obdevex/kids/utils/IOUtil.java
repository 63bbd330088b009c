/*
 * Small I/O helpers: reading a whole file into bytes, creating a random nested cache path for chat
 * files, writing to and reading from a SecureStringSocketEngine with one retry on key timeout, and
 * packing an int into four bytes.
 */
package com.obdevex.kids.utils;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.codec.KeyTimeoutException;
import com.obdevex.kids.network.socket.SecureStringSocketEngine;

import java.io.File;
import java.util.UUID;

import okio.BufferedSource;
import okio.Okio;

public class IOUtil {
    /**
     * Returns null instead of throwing when the file cannot be opened or read.
     */
    public static byte[] file2Bytes(String path) {
        try (BufferedSource bufferedSource = Okio.buffer(Okio.source(new File(path)))) {
            return bufferedSource.readByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成一个随机文件路径
     */
    public static String randomFilePath(String fileName) {
        // A fresh UUID gives a new directory on each call, so files with the same name do not
        // collide.
        File dir = makeDir(new File(MyApplication.getInstance().getExternalCacheDir(), "chat"), UUID.randomUUID().toString());
        return new File(dir, fileName).getPath();
    }

    private static File makeDir(File path, String name) {
        // The hex hash is split into two-character levels by inserting a slash every third
        // position of the growing string: 1a2b3c4d becomes 1a/2b/3c/4d.
        String dirName = Integer.toHexString(name.hashCode());
        StringBuilder stringBuilder = new StringBuilder(dirName);
        for (int i = 2; i < stringBuilder.length(); i += 3) {
            stringBuilder.insert(i, "/");
        }
        File dir = new File(path, stringBuilder.toString());
        dir.mkdirs();
        return dir;
    }

    /**
     * 试图写入socket,密钥超时时重试一次
     */
    public static void write(SecureStringSocketEngine socket, String content) {
        boolean keepTrying = true;
        boolean canRetry = true;
        // At most two attempts: the first KeyTimeoutException leaves keepTrying true and clears
        // canRetry, the second ends the loop; any other exception ends it at once with no second
        // try.
        while (keepTrying) {
            try {
                socket.write(content);
                Logger.i(content);
                keepTrying = false;
            } catch (KeyTimeoutException e) {
                e.printStackTrace();
                keepTrying = canRetry;
                canRetry = false;
            } catch (Exception e) {
                e.printStackTrace();
                keepTrying = false;
            }
        }
    }

    /**
     * Same retry rule as write; returns null when both attempts time out or another exception
     * occurs.
     */
    public static String read(SecureStringSocketEngine socket) {
        String result = null;
        boolean keepTrying = true;
        boolean canRetry = true;
        while (keepTrying) {
            try {
                result = socket.read();
                Logger.i(result);
                keepTrying = false;
            } catch (KeyTimeoutException e) {
                e.printStackTrace();
                keepTrying = canRetry;
                canRetry = false;
            } catch (Exception e) {
                e.printStackTrace();
                keepTrying = false;
            }
        }
        return result;
    }


    /**
     * Big-endian order: 0x01020304 becomes {1, 2, 3, 4}.
     */
    public static byte[] wrapInt(int value) {
        byte[] data = new byte[4];
        data[0] = (byte) ((value >>> 24) & 0xff);
        data[1] = (byte) ((value >>> 16) & 0xff);
        data[2] = (byte) ((value >>> 8) & 0xff);
        data[3] = (byte) ((value >>> 0) & 0xff);
        return data;
    }

}
