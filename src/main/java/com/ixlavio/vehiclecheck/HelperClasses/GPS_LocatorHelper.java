/*
 * Looks up cached positions only and never requests a new fix. getCurrentLocation first checks
 * permission through PermissionHelper, which also asks for it when the context is an activity. It
 * then compares the last fix of each enabled provider by its time.
 */
package com.ixlavio.vehiclecheck.HelperClasses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the newest last known fix of any enabled provider; null without location permission or
 * without a fix.
 */
public class GPS_LocatorHelper {

    private final Context context;

    private GPS_LocatorHelper(Context context) {
        this.context = context;
    }

    public static GPS_LocatorHelper getInstance(Context context) {
        // A null context gives a null helper, so callers must check the result before calling
        // getCurrentLocation.
        return context != null ? new GPS_LocatorHelper(context) : null;
    }

    @SuppressLint("MissingPermission")
    public Location getCurrentLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // When permission is missing, the check also starts a permission request from an activity
        // context, and this call still returns null.
        if (manager == null || !PermissionHelper.checkLocation(context)) return null;

        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // A strictly newer time wins, so on equal times the provider listed first is kept;
            // fixes at 1000 and 1500 ms give the 1500 one.
            if (location != null && (best == null || location.getTime() > best.getTime()))
                best = location;
        }
        return best;
    }
}
