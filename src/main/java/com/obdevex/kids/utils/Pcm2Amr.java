/*
 * Encodes a PCM file into an AMR file next to it and returns the new path, or null when an
 * IOException occurs.
 */
package com.obdevex.kids.utils;

import android.media.AmrInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Pcm2Amr {
    public static String convert(String input) {
        // String.replace changes every ".pcm" in the path, directory names included.
        String output = input.replace(".pcm", ".amr");
        try (FileInputStream fileInputStream = new FileInputStream(input);
             AmrInputStream amrInputStream = new AmrInputStream(fileInputStream)) {
            File outputFile = new File(output);
            outputFile.createNewFile();

            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[1024];
                int readLen;
                //#!AMR\n
                outputStream.write(0x23);
                outputStream.write(0x21);
                outputStream.write(0x41);
                outputStream.write(0x4D);
                outputStream.write(0x52);
                outputStream.write(0x0A);

                // Reading stops when read returns 0 or -1.
                while ((readLen = amrInputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, readLen);
                }
            }
            return output;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
