package com.obdevex.kids.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: each check says whether the permission is granted and, when it is not and
 * request is true, asks the user for it (the answer goes to the activity's
 * onRequestPermissionsResult).
 */
public class PermissionsUtil {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_READ_CONTACTS = 2;
    private static final int REQUEST_RECORD_AUDIO = 3;

    public static boolean checkCameraPermission(Activity activity, boolean request) {
        return check(activity, Manifest.permission.CAMERA, request, REQUEST_CAMERA);
    }

    public static boolean checkReadContactsPermission(Activity activity, boolean request) {
        return check(activity, Manifest.permission.READ_CONTACTS, request, REQUEST_READ_CONTACTS);
    }

    public static boolean checkRecordAudioPermission(Activity activity, boolean request) {
        return check(activity, Manifest.permission.RECORD_AUDIO, request, REQUEST_RECORD_AUDIO);
    }

    private static boolean check(Activity activity, String permission, boolean request, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (request) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        return false;
    }
}
