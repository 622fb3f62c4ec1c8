/*
 * Builds a new OkHttpClient on each call. It pins certificates only when BuildConfig.PUBLIC_KEYS
 * is non-empty, and otherwise returns the default client.
 */
package com.ixlavio.vehiclecheck.Communications;

import android.text.TextUtils;

import com.ixlavio.vehiclecheck.BuildConfig;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

final class HttpClientHelper {

    private static final String TOKEN_SERVER = "#server#";
    private static final String TOKEN_HASH = "#hash#";

    public static OkHttpClient getClient() {

        OkHttpClient client = new OkHttpClient();

        if (!TextUtils.isEmpty(BuildConfig.PUBLIC_KEYS)) {

            CertificatePinner.Builder builder = new CertificatePinner.Builder();

            // Entries split on #server#, and each entry is a host followed by pins split on
            // #hash#. "h1#hash#p1#hash#p2#server#h2#hash#p3" pins h1 to p1 and p2, and h2 to p3. A
            // host with no pins adds nothing, because the loop starts at index 1.
            for (String server : BuildConfig.PUBLIC_KEYS.split(TOKEN_SERVER)) {

                String[] hashes = server.split(TOKEN_HASH);

                for (int i = 1; i < hashes.length; i++)
                    builder.add(hashes[0], hashes[i]);
            }

            client = client.newBuilder().certificatePinner(builder.build()).build();
        }

        return client;
    }
}
