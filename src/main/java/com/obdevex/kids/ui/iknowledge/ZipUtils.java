/*
 * Extracts a zip archive into a destination folder. unZipFiles walks the entries in order, creates
 * folders for directory entries and parent folders for file entries, and streams each file's bytes
 * through copy using one 8 KB buffer for every entry. Both the archive stream and each output
 * stream are closed even when an entry fails.
 */
package com.obdevex.kids.ui.iknowledge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the downloaded question bank.
 */
public class ZipUtils {
    /**
     * Unpacks every entry of the zip file into the folder, keeping the entries' paths.
     */
    public static void unZipFiles(String zipPath, String descDir) throws IOException {
        File root = new File(descDir);
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // Canonical paths resolve ".." and links, so an entry such as "../x" that resolves
                // outside the folder stops the whole unpack with an IOException. Files written
                // before that entry stay on disk.
                if (!out.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(zip, os, buffer);
                } finally {
                    os.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // read returns -1 at the end of the current entry, not the whole archive, so each call
        // copies exactly one entry.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
