/*
 * Builds the server URLs the app calls, each starting from the base that getServer fixes on first
 * use. getLoginURL stores the encoded email and code query in the static driverAuth. The vehicles,
 * questions and drivers URLs append that same query, so getLoginURL must run first; before then
 * driverAuth is null, and string concatenation writes the text "null".
 */
package com.ixlavio.vehiclecheck.Communications;

import android.content.Context;
import android.net.Uri;

import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.R;

import java.util.HashMap;

public class URLConstructor
{
    private static final String SERVER = "https://www.checkservice.example/api/v4/mobile/vehiclecheck/";
    private static final String SERVER_DEBUG = "https://staging.checkservice.example/api/v4/mobile/vehiclecheck/";
    private static final String ENDPOINT_LOGIN = "drivers_list/";
    private static final String ENDPOINT_VEHICLES = "vehicles_list/";
    private static final String ENDPOINT_QUESTIONS = "questions_list/";
    private static final String ENDPOINT_SEND_ANSWERS = "save_answers/";
    private static final String ENDPOINT_INCIDENTS = "incident_report/";

    private static String baseURL;
    
    /**
     * The first call fixes the base for the rest of the process: the vehiclecheck.server setting
     * when it is given, else SERVER.
     */
    private static String getServer()
    {

        if (baseURL == null)
        {
            baseURL = System.getProperty("vehiclecheck.server", SERVER);
        }

        return baseURL;
    }

    private static final HashMap<String,String> params = new HashMap<>();

    /**
     * Query suffix starting with "?", replaced on every getLoginURL call, so later URLs carry the
     * most recent credentials.
     */
    private static String driverAuth;

    public static String getLoginURL(String email, String pin)
    {
        // credentials are encoded so characters like '+' or '&' survive in the query
        driverAuth = "?" + "email" + "=" + Uri.encode(email)
                + "&" + "code" + "=" + Uri.encode(pin);

        return getServer() + ENDPOINT_LOGIN +
                driverAuth;
    }

    public static String getVehiclesURL()
    {
        return getServer() + ENDPOINT_VEHICLES +
                driverAuth;
    }

    /**
     * The vehicle id from UserContainer goes in unencoded, and lang comes from the
     * question_language string resource. Each is joined with "&" because driverAuth has already
     * opened the query.
     */
    public static String getQuestionsURL(Context context)
    {
        return getServer() + ENDPOINT_QUESTIONS +
                driverAuth +
                "&" + "vehicle_id" + "=" + UserContainer.getInstance().getVehicleID() +
                "&" + "lang" + "=" + context.getString(R.string.question_language);
    }

    /**
     * Builds the same query as getQuestionsURL, with the vehicle taken from UserContainer.
     */
    public static String getTrailerQuestionsURL(Context context)
    {
        return getServer() + ENDPOINT_QUESTIONS +
                driverAuth +
                "&" + "vehicle_id" + "=" + UserContainer.getInstance().getVehicleID() +
                "&" + "lang" + "=" + context.getString(R.string.question_language);
    }

    /**
     * Returns only the base and endpoint, with no credentials query appended.
     */
    public static String getAnswerURL(String vehicleID)
    {
        return getServer() + ENDPOINT_SEND_ANSWERS;
    }

    public static String getIncidentURL()
    {
        return getServer() + ENDPOINT_INCIDENTS;
    }

    /**
     * Same URL as the last getLoginURL result, rebuilt from the stored driverAuth.
     */
    public static String getDriversURL()
    {
        return getServer() + ENDPOINT_LOGIN +
                driverAuth;
    }
}
