/*
 * Exercises the splash screen under Robolectric on top of AppTest, which supplies the activity
 * field and helpers such as idle, idleUntil, view and title. One test follows the online path: the
 * version label, the intent to VehicleCheckActivity, then the login page built from that intent.
 * The other removes the active network before the splash exists. It then walks the warning dialog
 * through a retry, which must raise a fresh dialog, and a cancel, after which the splash neither
 * opens another activity nor finishes.
 */
package com.ixlavio.vehiclecheck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Views.Activities.SplashActivity;
import com.ixlavio.vehiclecheck.Views.Activities.VehicleCheckActivity;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, its network check, and the main screen's login page. */
public class StartTest extends AppTest {

    private SplashActivity splash;

    /**
     * Called inside each test rather than in a setup method, so a test can change connectivity
     * first; setup() runs create, start and resume at once.
     */
    private void startSplash() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void splashShowsVersionThenOpensLoginPage() {
        startSplash();
        assertEquals("Version:1.0", ((TextView) splash.findViewById(R.id.version_number)).getText().toString());
        Intent[] next = new Intent[1];
        // The lambda stores the intent in a one-element array because captured locals must be
        // effectively final, and because getNextStartedActivity hands each intent out only once.
        idleUntil("the splash to move on", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(VehicleCheckActivity.class.getName(), next[0].getComponent().getClassName());

        // Assigns the inherited activity field, building the main screen from the captured intent
        // so it gets the splash's extras.
        activity = Robolectric.buildActivity(VehicleCheckActivity.class, next[0]).setup().get();
        idle();
        assertEquals(string(PageManager.getPageName(PageManager.Fragments.Login_Fragment)), title());
        assertTrue(view(R.id.login_username).isShown());
        assertTrue(view(R.id.login_password).isShown());
    }

    @Test
    public void offlineSplashOffersRetryAndCancel() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection; it is set
        // before startSplash so the splash is created offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startSplash();
        idleUntil("the network dialog", () -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.app_name_error), shadowOf(dialog).getTitle().toString());
        assertEquals(splash.getString(R.string.networkwarning), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A different instance shows the positive button closed the first dialog and the check ran
        // again, rather than the old dialog staying up.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(again.isShowing());
        // Cancelling leaves the splash where it is: no activity started and the splash not
        // finishing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
