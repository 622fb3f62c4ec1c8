/*
 * Application subclass whose onCreate runs only the framework's default startup.
 */
package com.ixlavio.vehiclecheck.Application;

import android.app.Application;

public class VehicleCheck extends Application  {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
