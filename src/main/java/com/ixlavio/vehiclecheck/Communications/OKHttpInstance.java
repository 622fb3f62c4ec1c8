/*
 * Lazily creates one default OkHttpClient on first request. The method is synchronized, so
 * concurrent first callers share the same instance.
 */
package com.ixlavio.vehiclecheck.Communications;

import okhttp3.OkHttpClient;

public class OKHttpInstance {

    private static OkHttpClient mInstance;

    public static synchronized OkHttpClient getInstance() {

        if (mInstance == null) mInstance = new OkHttpClient();

        return mInstance;
    }
}
