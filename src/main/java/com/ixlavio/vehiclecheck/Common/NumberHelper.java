/*
 * Parses integers without throwing. Any failure of Integer.parseInt, such as null, "12a" or
 * "2147483648" beyond int range, is logged and yields the supplied default. The one-argument form
 * uses 0 as that default.
 */
package com.ixlavio.vehiclecheck.Common;

public class NumberHelper {

    public static int intFromString(String value, int defaultValue) {

        try {
            return Integer.parseInt(value);
        }
        catch (Exception ex) {
            Common.Logit("Failed. Returning " + defaultValue);
            return  defaultValue;
        }

    }

    public static int intFromString(String value) {
        return intFromString(value, 0);
    }
}
