package com.obdevex.kids.utils;

import android.net.Uri;

import java.io.File;

/**
 * Uris that Fresco loads: an app drawable or a local file.
 */
public class ImageUris {

    public static Uri getResUri(int resId) {
        return Uri.parse("res:///" + resId);
    }

    public static Uri getFileUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
