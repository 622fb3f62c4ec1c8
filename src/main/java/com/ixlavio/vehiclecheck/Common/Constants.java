package com.ixlavio.vehiclecheck.Common;

public class Constants {

    /**
     * Which request a fragment last made, so its parse callbacks know what the answer holds.
     */
    public enum NetworkCall {
        Drivers_Call,
        Vehicles_Call,
        Questions_Call
    }
}
