package com.ixlavio.vehiclecheck;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixlavio.vehiclecheck";
    public static final String VERSION_NAME = "1.0";
    /** Certificate pins as HttpClientHelper reads them; empty: no pinning. */
    public static final String PUBLIC_KEYS = "";
}
