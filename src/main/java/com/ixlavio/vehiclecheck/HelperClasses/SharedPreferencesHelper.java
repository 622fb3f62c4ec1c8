/*
 * Reads and writes typed values in one app-private SharedPreferences file, supplying a fixed
 * fallback whenever a key is absent. Writes go through an editor and apply(). A shared eager
 * instance is offered, though the constructor is also public.
 */
package com.ixlavio.vehiclecheck.HelperClasses;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Every read and write opens the same preferences file named by NAME, private to the app.
 */
public class SharedPreferencesHelper {

    /**
     * Instances hold only the file name, so any separately constructed helper reads and writes the
     * same stored data.
     */
    private static final SharedPreferencesHelper helper = new SharedPreferencesHelper();
    private final String NAME = "com.ixlavio.vehiclecheck";

    public static SharedPreferencesHelper getInstance() {
        return helper;
    }

    public SharedPreferencesHelper() {
    }

    public void LogSharedPrefs(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Map<String, ?> keys = pref.getAll();

        for(Map.Entry<String,?> entry : keys.entrySet()){
            if(entry != null)
            {
                if(entry.getKey() != null) {
                    entry.getValue();
                }
            }
        }

    }

    public String getString(String field, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Map<String, ?> keys = pref.getAll();

        for(Map.Entry<String,?> entry : keys.entrySet()){
            if(entry != null)
            {
                if(entry.getKey() != null) {
                    entry.getValue();
                }
            }
        }

        // An absent key yields an empty string rather than null, so callers cannot tell a missing
        // value from a stored empty one.
        return pref.getString(field,"");
    }

    public boolean getBoolean(String field, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Absent keys read as false.
        return pref.getBoolean(field, false);
    }

    public boolean getBoolean(String field, boolean def, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(field, def);
    }

    public int getInteger(String field, Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // An absent key reads as 0, which cannot be told apart from a stored 0.
        return pref.getInt(field, 0);
    }

    public void putString(String field, String data, Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // apply() updates the in-memory copy at once and writes to disk in the background without
        // reporting failure, so a read right after this call already sees the new value.
        editor.putString(field, data).apply();
    }

    public void putBoolean(String field, boolean data, Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(field, data).apply();
    }

    public void putInteger(String field, int data, Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(field, data).apply();
    }
}
