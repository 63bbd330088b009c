/*
 * Loads the source picture into the crop view, then saves the framed crop as a fresh file in the
 * cache directory and returns its path. setupView closes the screen when nothing can be decoded,
 * and startCropImage keeps it open when saving fails.
 */
package com.obdevex.kids.ui.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.obdevex.kids.base.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.io.File;
import java.io.InputStream;

/**
 * Shows the picture of sourcePath (or sourceUri) under a crop frame; done answers 666 with the
 * cropped picture's path (cropped_image_path).
 */
@EActivity
public class CropImageActivity extends BaseActivity {
    public static final int RESULT_CROPPED = 666;
    CropImageView cropImageView;
    View buttonDone;
    @Extra("uri")
    Uri sourceUri;
    @Extra("path")
    String sourcePath;

    void setupView() {
        Bitmap bitmap = null;
        try {
            // A path wins when both extras are given; with neither, bitmap stays null.
            if (sourcePath != null) {
                bitmap = BitmapFactory.decodeFile(sourcePath);
            } else if (sourceUri != null) {
                InputStream in = getContentResolver().openInputStream(sourceUri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decode failures, exceptions while opening, and missing extras all end up here: a short
        // toast, then the screen closes.
        if (bitmap == null) {
            Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    void startCropImage() {
        // The timestamp gives each crop its own file, e.g. crop_<millis>.jpg, so an earlier result
        // is not overwritten.
        File dest = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        if (!cropImageView.saveCroppedImage(dest)) {
            Toast.makeText(this, "裁剪失败", Toast.LENGTH_SHORT).show();
            // On a failed save the screen stays open, so the user can try again.
            return;
        }
        Intent data = new Intent();
        data.putExtra("cropped_image_path", dest.getAbsolutePath());
        setResult(RESULT_CROPPED, data);
        finish();
    }

    void finishActivity() {
        finish();
    }
}
