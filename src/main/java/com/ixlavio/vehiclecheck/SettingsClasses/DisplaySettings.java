/*
 * Holds screen metrics in static fields and multiplies pixel values by the stored density factor.
 */
package com.ixlavio.vehiclecheck.SettingsClasses;

public class DisplaySettings {
    public static float MyScale;
    public static int MyScreenWidth;
    public static int MyScreenHeight;
    public static int margin;

    public static int scaleIt(int value) {
        return ((int ) (value * MyScale));
    }


}
