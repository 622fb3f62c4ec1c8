/*
 * Odometer reading, starting at 0, with a metric flag that starts at 1.
 */
package com.ixlavio.vehiclecheck.Models;

public class OdoModel {
    public int metric = 1;
    public int reading;
}
