/*
 * Process-wide analytics entry point. start binds one instance to the Application. The static
 * event and screen calls forward to that instance, tagging each event with the fixed API_ANDROID
 * category and the single APP_TRACKER. start must run before event, screen or error, because each
 * of those throws IllegalStateException while no instance exists.
 */
package com.ixlavio.vehiclecheck.Analytics;

import android.app.Application;

public final class Analytics {

    /**
     * Screen and API labels that callers pass to screen and event.
     */
    public static final String LOG_IN_SCREEN_NAME = "Log In";
    public static final String API_SIGNIN_IN = "LOGIN";
    public static final String API_CONTACT_US = "CONTACT US";

    public static final String MAIN_TILE_SCREEN = "Main Tiles";
    public static final String SPLASH_SCREEN_SCREEN_NAME = "Splash Screen";
    public static final String DATE_PICKER_SCREEN_NAME = "Date Picker";
    public static final String SELECT_CUSTOMER_SCREEN_NAME = "Select Customer";
    public static final String CONTACT_US_SCREEN_NAME = "Contact Us";

    private static final String NETWORK_EVENT = "API_ANDROID";

    public enum TrackerName {
        APP_TRACKER,
    }

    private static Analytics instance;

    private final Application mApplication;

    private Analytics(Application application) {
        mApplication = application;
    }

    /**
     * Only the first call creates the instance. Later calls, even with a different Application,
     * keep the one bound first.
     */
    public static void start(Application application) {
        if (instance == null) {
            instance = new Analytics(application);
        }
    }

    public static void logUser(String uid) {
    }

    /**
     * The caller's eventName, label and time go to the instance under the NETWORK_EVENT category.
     */
    public static void event(String eventName, String lable, long time) {

        if (instance == null) throw new IllegalStateException("Analytics is null");
        instance.sendTimedEvent(NETWORK_EVENT, eventName, lable, time, TrackerName.APP_TRACKER);
    }

    public static void screen(String screenName) {

        if (instance == null) throw new IllegalStateException("Analytics is null");
        instance.sendScreen(screenName, TrackerName.APP_TRACKER);
    }

    public static void error(Throwable throwable) {

        if (instance == null) throw new IllegalStateException("Analytics is null");
    }

    private void sendScreen(String screenName, TrackerName app_tracker) {
    }

    private void sendTimedEvent(String networkEvent, String eventName, String lable, long time, TrackerName app_tracker) {
    }

    private void sendUser(String uid, TrackerName appTracker) {
    }
}
