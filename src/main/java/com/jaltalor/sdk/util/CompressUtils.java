/*
 * Turns gzip-compressed bytes into text.
 */
package com.jaltalor.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class CompressUtils {

    /**
     * 解压gzip数据为UTF-8文本，失败时返回null
     */
    public static String strByteUnCompress(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1024-byte chunks until read returns -1, so input of any length is copied
            // whole into the output buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decoding happens once all bytes are joined, so a multi-byte UTF-8 character split
            // across two chunks stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
