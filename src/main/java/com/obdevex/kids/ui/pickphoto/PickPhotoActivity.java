/*
 * Lets the user choose a picture. afterViews shows the camera button only when show_capture is
 * set. pickFromGallery and takePhoto each start an outside activity under its own request code.
 * onActivityResult turns either result into a local file path and returns it under photo_path. A
 * cancelled or empty result does not finish the screen, so the user can try again.
 */
package com.obdevex.kids.ui.pickphoto;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.obdevex.kids.base.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the gallery, or takes one with the camera when show_capture is set, and
 * answers 123 with the picture file's path (photo_path).
 */
@EActivity
public class PickPhotoActivity extends BaseActivity {
    /**
     * Success is carried by the result code itself, so callers must test for 123 rather than
     * RESULT_OK.
     */
    public static final int RESULT_PHOTO = 123;
    static final int REQUEST_GALLERY = 1;
    static final int REQUEST_CAPTURE = 2;
    @Extra("show_capture")
    boolean showCapture;
    View pick_photo_capture;
    /**
     * Set by takePhoto and read back in onActivityResult, after the camera has written into it.
     */
    private File captureFile;

    void afterViews() {
        pick_photo_capture.setVisibility(showCapture ? View.VISIBLE : View.GONE);
    }

    void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    void takePhoto() {
        // Uses the external cache when it exists and the internal cache otherwise. The millisecond
        // stamp gives each capture its own file name.
        captureFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera saves the full picture to this file, so the capture branch
        // never reads data from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    void cancel() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        // length() is 0 for a missing file, so a camera that answers OK without writing anything
        // gives no path.
        if (requestCode == REQUEST_CAPTURE && captureFile != null && captureFile.length() > 0) {
            path = captureFile.getAbsolutePath();
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            path = copyToCache(data.getData());
        }
        if (path == null) {
            Toast.makeText(this, "未取得图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra("photo_path", path);
        setResult(RESULT_PHOTO, result);
        finish();
    }

    /**
     * A gallery picture as a file: a file: uri is used as is, other uris are copied to the cache.
     */
    private String copyToCache(Uri uri) {
        // A file: uri already names a path on disk, so it is returned without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Named by the current millisecond, with no extension.
        File dest = new File(getCacheDir(), "pick_" + System.currentTimeMillis());
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return dest.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
