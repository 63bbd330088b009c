/*
 * Keeps values as files in a named folder under the app's cache directory, one file per
 * URL-encoded key. get only builds a handle; the folder is created by the first put. put writes to
 * a temporary file and then renames it into place, and getByteArray reads the whole file back. The
 * string methods wrap the byte methods using UTF-8. Failures are never thrown to the caller: a
 * failed put changes nothing, and a failed read returns null.
 */
package com.obdevex.kids.utils;

import com.obdevex.kids.components.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A named disk cache in the app's cache folder: one file per key, holding bytes or a string.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(String name) {
        return new ACache(new File(MyApplication.getInstance().getCacheDir(), name));
    }

    private File file(String key) {
        try {
            // URL-encoding keeps each key to one flat file name. For example, "a/b" becomes the
            // file "a%2Fb" rather than a subfolder.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch does not run in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    public void put(String key, byte[] value) {
        // If the folder is missing and cannot be created, the value is dropped without any error.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = file(key);
        // The thread id in the temporary name keeps two threads writing the same key apart. For
        // example, key "k" written from thread 12 uses "k.tmp12".
        File tmp = new File(dir, file.getName() + ".tmp" + Thread.currentThread().getId());
        try {
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(value);
            } finally {
                out.close();
            }
            // Because the data is written aside and then renamed, a reader never opens a
            // half-written entry. If the rename fails, the temporary file is deleted and any
            // earlier entry stays.
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            // The call still returns normally, so callers cannot tell that the write failed.
            tmp.delete();
        }
    }

    public void put(String key, String value) {
        try {
            // value must not be null, because getBytes would throw on null.
            put(key, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * null when the key was never put.
     */
    public byte[] getByteArray(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // The array is sized from the file length when the file is read. If the file turns
                // out shorter, the loop below hits end of stream and the method returns null.
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    // read may return fewer bytes than asked for, so the loop keeps going until
                    // the array is full.
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        return null;
                    }
                    read += n;
                }
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public String getString(String key) {
        byte[] data = getByteArray(key);
        if (data == null) {
            return null;
        }
        try {
            // Decoding as UTF-8 matches the encoding used by put(String).
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
