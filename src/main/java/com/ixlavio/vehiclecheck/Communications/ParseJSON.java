/*
 * Lenient JSON readers for server responses. createJSONObject turns a response into an object; on
 * a parse failure it substitutes a fixed error object and records the failure in the shared static
 * errorString and OKtoContinue fields. The typed J* getters then read keys or indexes and return a
 * fallback (false, -1, 0, empty string or null) instead of throwing JSONException. The
 * object-keyed getters accept a null object, while the array-indexed ones do not check for null.
 */
package com.ixlavio.vehiclecheck.Communications;

import android.content.Context;

import com.ixlavio.vehiclecheck.Common.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSON
{
    /**
     * Set by createJSONObject when a response is not valid JSON. OKtoContinue starts as true.
     */
    public static String errorString;
    public static boolean OKtoContinue = true;

    /** Create the JSONobject that we're going to parse and handle errors if it doesn't contain JSON.
     *
     */
    public static JSONObject createJSONObject(Context context, String responseString)
    {
        JSONObject mainJObject = null;
        try
        {
            mainJObject = new JSONObject(responseString);
        }
        catch (JSONException e)
        {
            Common.Error("Died");
            //When the JSON object dies, try again with a simpler string with an error message and set OKtoContinue to false.
            try
            {
                // The Android org.json parser accepts this relaxed form with an unquoted key and
                // single quotes, giving an object whose detail is "Unspecified Error.".
                mainJObject = new JSONObject("{detail:'Unspecified Error.'}");
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
            errorString = "Unspecified Error";
            OKtoContinue = false;
        }
        // mainJObject is null here only if the fallback parse also failed. One more attempt
        // follows, and null comes back only if that fails too.
        if (mainJObject == null)
        {
            try
            {
                return new JSONObject("{detail:'Unspecified Error.'}");
            }
            catch (JSONException e)
            {
                return null; // FATAL!
            }
        }
        else
        {
            return mainJObject;
        }
    } // END of createJSONObject

    /**
     * Checks "success" first, then the "succces" key, and returns true as soon as one reads as
     * true. {"succces":true} gives true, {"success":false} alone gives false, and text that is not
     * JSON gives false.
     */
    public static boolean parseGenericResponse(String responseJSON)
    {
        try
        {
            JSONObject responseObject = new JSONObject(responseJSON);

            boolean successful = ParseJSON.JBool(responseObject, "success");
            if (!successful)
            {
                successful = ParseJSON.JBool(responseObject, "succces");
            }

            return successful;
        }
        catch (JSONException e)
        {
            return false;
        }
    }

    private static boolean parseGenericResponse()
    {
        boolean successful = ParseJSON.JBool(null, "success");
        if (!successful)
        {
            successful = ParseJSON.JBool(null, "succces");
        }

        return successful;
    }


    /**
     * JSON parsing for floats
     */
    public static float JFloat(JSONArray json, int index)
    {
        try
        {
            // The value narrows from double to float. A bad index or non-numeric entry gives -1,
            // while a null array throws NullPointerException because only JSONException is caught.
            return (float) json.getDouble(index);
        }
        catch (JSONException e)
        {
            return -1;
        }
    }

    public static float JFloat(JSONObject json, String key)
    {
        // A null object, an absent key and a non-numeric value all give -1.
        if (json!=null && json.has(key))
        {
            try
            {
                return (float) json.getDouble(key);
            }
            catch (JSONException e)
            {
                return -1;
            }
        }
        else
        {
            return -1;
        }
    }

    /**
     * JSON parsing for longs
     */
    public static long JLong(JSONObject json, String key)
    {
        // -1 covers a null object, an absent key, or a value getLong cannot convert.
        if (json!=null && json.has(key))
        {
            try
            {
                return json.getLong(key);
            }
            catch (JSONException e)
            {
                return -1;
            }
        }
        else
        {
            return -1;
        }
    }

    /**
     * JSON parsing for booleans
     */
    public static Boolean JBool(JSONObject json, String key)
    {
        // The boxed result is never null: false covers a null object, a missing key and a
        // non-boolean value.
        if (json!=null && json.has(key))
        {
            try
            {
                return json.getBoolean(key);
            }
            catch (JSONException e)
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * JSON parsing for booleans
     */
    public static Boolean JBoolFromInt(JSONObject json, String key)
    {
        if (json!=null && json.has(key))
        {
            try
            {
                // Only a value read as integer 1 counts as true. 0, 2 and -1 read false, as do
                // missing keys.
                return json.getInt(key) == 1;
            }
            catch (JSONException e)
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * JSON parsing for JSONObjects
     */
    public static JSONObject JObject(JSONObject json, String key)
    {
        // Null for a null object, an absent key or a value that is not an object, so a null result
        // can mean any of these.
        if (json!=null && json.has(key))
        {
            try
            {
                return json.getJSONObject(key);
            }
            catch (JSONException e)
            {
                return null;
            }
        }
        else
        {
            return null;
        }

    }

    /**
     * JSON parsing for JSONObjects
     */
    public static JSONObject JObject(JSONArray json, int index)
    {
        try
        {
            // A bad index or non-object entry yields null. The array itself must not be null.
            return json.getJSONObject(index);
        }
        catch (JSONException e)
        {
            return null;
        }


    }
    /**
     * JSON parsing for JSONArray
     */

    public static JSONArray JArray(JSONObject json, String key)
    {
        if (json!=null && json.has(key))
        {
            try
            {
                return json.getJSONArray(key);
            }
            catch (JSONException e)
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * JSON parsing for JSONArray
     */

    public static JSONArray JArray(JSONArray json, int index)
    {
            try
            {
                return json.getJSONArray(index);
            }
            catch (JSONException e)
            {
                return null;
            }
    }

    /**
     * JSON parsing for ints
     */
    public static int JInt(JSONArray json, int index)
    {
        try
        {
            // -1 for an out-of-range index or non-integer entry.
            return json.getInt(index);
        }
        catch (JSONException e)
        {
            return -1;
        }
    }

    public static int JInt(JSONObject json, String key)
    {
        // There are two fallbacks: 0 when the object is null or lacks the key, and -1 when the key
        // exists but getInt fails. {} gives 0, {"n":"x"} gives -1 and {"n":7} gives 7.
        int value = 0;

        if (json!=null && json.has(key))
        {
            value = -1;
            try
            {
                value = json.getInt(key);
            }
            catch (JSONException ignored)
            {
            }
        }

        return value;
    }

    /**
     * JSON parsing for strings.
     */
    public static String JString(JSONObject json, String key)
    {
        // Empty string for a null object, a missing key or a getString failure. A failure also
        // prints a stack trace.
        String value = "";

        if (json!=null && json.has(key))
        {
            try
            {
                value = json.getString(key);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    return value;
    }

    public static String JString(JSONArray json, int index)
    {
        String value = "";

            // Empty string when the index is out of range. A null array throws
            // NullPointerException, because only JSONException is caught.
            try
            {
                value = json.getString(index);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        return value;
    }
}
