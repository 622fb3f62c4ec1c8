/*
 * Answers from the active network's info whether the device is connected, and whether that
 * connection is Wi-Fi. One shared instance serves every caller.
 */
package com.ixlavio.vehiclecheck.HelperClasses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    private static final NetworkHelper ourInstance = new NetworkHelper();

    public static NetworkHelper getInstance() {
        return ourInstance;
    }

    private NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service or an active network this is null, which both checks read
        // as not connected.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public boolean isOnWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A connected mobile network gives false here, which is what lets the wifionly setting
        // hold back queued sends.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
