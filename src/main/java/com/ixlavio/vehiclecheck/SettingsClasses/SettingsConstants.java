/*
 * Defines the setting keys and the stored value types, and maps text names back to those enum
 * constants, returning null rather than throwing when a name does not match.
 */
package com.ixlavio.vehiclecheck.SettingsClasses;

public class SettingsConstants {

    public enum SettingsKeys {
        Login,
        Pass,
        Email_address,
        Code,
        Selected_Vehicle,
        Selected_Driver,
        Vehicle_Registration,
        Currently_Has_Trailer,
        Currently_Question_Start_Time
    }

    public enum SettingsDataTypes {
        Settings_String,
        Settings_Integer,
        Settings_Boolean,
        Settings_Float,
        Settings_Long
    }

    public static SettingsDataTypes getDataType(String dataType) {
        return getEnumFromString(SettingsDataTypes.class, dataType);
    }

    public static SettingsKeys getKey(String key) {
        return getEnumFromString(SettingsKeys.class, key);
    }

    /**
     * Trims the input before lookup, so " Login " maps to Login; the match is case-sensitive, and
     * a null class, a null string or an unknown name returns null.
     */
    public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String string) {
        if( c != null && string != null ) {
            try {
                return Enum.valueOf(c, string.trim());
            } catch(IllegalArgumentException ex) {
                // unknown name: fall through and return null
            }
        }
        return null;
    }
}
