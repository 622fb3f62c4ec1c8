/*
 * Removes all WebView cookies, session ones included, through the static cookieStrip, which
 * forwards to the eagerly created singleton. The removal path depends on the API level. Any
 * exception is caught and only logged, so callers get no signal of failure.
 */
package com.ixlavio.vehiclecheck.Communications;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ixlavio.vehiclecheck.Common.Common;

public class CookieHelper {
    private static CookieHelper ourInstance = new CookieHelper();

    public static CookieHelper getInstance() {
        return ourInstance;
    }

    private CookieHelper() {
    }

    @SuppressWarnings("deprecation")
    private void stripCookies(Context context) {

        try {
            final CookieManager cookieManager = CookieManager.getInstance();
            // On API 21 and above, cookies are removed and flush() writes that to storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Null means no callback, so the asynchronous removal completes without notifying
                // the caller.
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            }
            else {
                // Below API 21, removal happens inside a CookieSyncManager sync window, and sync()
                // pushes the result to storage.
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        }
        catch (Exception ex) {
            Common.Logit("Cannot strip cookies");
        }
    }

    public static void cookieStrip(Context context) {
        CookieHelper.getInstance().stripCookies(context);
    }
}
