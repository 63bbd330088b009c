package com.obdevex.kids.ui.iknowledge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压题库压缩包
 */
public class ZipUtils {

    /**
     * 把压缩包的全部内容按原目录结构解压到目标目录
     * @param zipPath 压缩包路径
     * @param descDir 目标目录
     */
    public static void unZipFiles(String zipPath, String descDir) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buff = new byte[1024];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(descDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream output = new FileOutputStream(out);
                int length;
                while ((length = in.read(buff)) != -1) {
                    output.write(buff, 0, length);
                }
                output.close();
            }
        } finally {
            in.close();
        }
    }
}
