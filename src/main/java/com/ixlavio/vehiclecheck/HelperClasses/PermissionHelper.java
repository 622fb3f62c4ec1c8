package com.ixlavio.vehiclecheck.HelperClasses;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Each check answers whether the permission is granted, and asks for it when it is not.
 */
public class PermissionHelper {

    public static final int CAMERA_REQUEST = 1;
    public static final int GALLERY_REQUEST = 2;
    public static final int LOCATION_REQUEST = 3;

    public static boolean checkCamera(Context context) {
        return check(context, CAMERA_REQUEST, Manifest.permission.CAMERA);
    }

    public static boolean checkGallery(Context context) {
        return check(context, GALLERY_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkLocation(Context context) {
        return check(context, LOCATION_REQUEST, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Granted when any of the permissions is; otherwise all of them are requested.
     */
    private static boolean check(Context context, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
                return true;
        }
        if (context instanceof Activity)
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        return false;
    }
}
