/*
 * Copies longitude and latitude from an Android Location once, so later changes to that Location
 * are not seen.
 */
package com.ixlavio.vehiclecheck.Models;

import android.location.Location;

public class LocationModel {

    public double longitude;
    public double latitude;

    public LocationModel(Location loc)
    {
        longitude = loc.getLongitude();
        latitude = loc.getLatitude();
    }
}
