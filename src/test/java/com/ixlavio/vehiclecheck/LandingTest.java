/*
 * Exercises the Landing page and the toolbar: choosing a vehicle, what survives logging out and
 * back in, refreshing drivers and vehicles, logging out, and the title and buttons each page
 * shows. Vehicle choices are checked on screen, in the stored settings and in UserContainer. One
 * test points URLConstructor's base URL at a local socket that never answers. This shows that a
 * call failing after Landing is left does not disturb the page now shown.
 */
package com.ixlavio.vehiclecheck;

import android.widget.ImageView;

import com.ixlavio.vehiclecheck.Communications.URLConstructor;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.Models.DriverModel;
import com.ixlavio.vehiclecheck.Models.VehicleModel;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;
import com.ixlavio.vehiclecheck.Views.Fragments.ActionSelectFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.LandingFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.LoginFragment;

import org.junit.Test;

import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The landing page and the toolbar. */
public class LandingTest extends AppTest {

    @Test
    public void pickingAVehicleShowsAndStoresIt() {
        startApp();
        logIn("alex@northway.example", "1234", 2);
        pickVehicle("NW34 TRK");
        // NW34 TRK is stored as vehicle id 34, next to its registration text.
        assertEquals(34, DB.getSetting(SettingsConstants.SettingsKeys.Selected_Vehicle).dataInt);
        assertEquals("NW34 TRK", DB.getSetting(SettingsConstants.SettingsKeys.Vehicle_Registration).dataString);
    }

    @Test
    public void rememberedVehicleComesBackAfterLoggingInAgainAndIsClearedWhenNotRemembered() {
        startApp();
        logIn("alex@northway.example", "1234", 2);
        pickVehicle("NW12 VAN");
        logOutAndIn("alex@northway.example", "1234", 2);
        assertEquals("NW12 VAN", text(R.id.selector_selectvehicle));

        // This click turns remembering off, so the next log-in starts with no vehicle: id 0 and an
        // empty registration.
        click(R.id.layout_remember_driver);
        logOutAndIn("alex@northway.example", "1234", 2);
        assertEquals(0, UserContainer.getInstance().getVehicleID());
        assertEquals("", UserContainer.getInstance().getRegistration());
    }

    @Test
    public void aStoredVehicleTheServiceNoLongerListsAsksForAnother() {
        startApp();
        logIn("alex@northway.example", "1234", 2);
        pickVehicle("NW34 TRK");
        // The second user's list from the service lacks NW34 TRK, so the stored choice is dropped
        // and the user is asked to pick again.
        logOutAndIn("pat@coastline.example", "4321", 1);
        assertEquals(string(R.string.please_select_vehicle), dialogMessage());
        assertEquals(0, UserContainer.getInstance().getVehicleID());
    }

    @Test
    public void refreshLoadsDriversThenVehiclesAndSelectsTheDriver() {
        startApp();
        logIn("sam@northway.example", "5678", 2);
        // Both lists are emptied first, so only the refresh can fill them again. The test then
        // waits for two drivers and two vehicles and expects the logged-in driver d2 to be
        // selected.
        DriverModel.clear();
        VehicleModel.vehicles.clear();
        click(R.id.toolbar_right);
        idleUntil("drivers and vehicles", () -> DriverModel.drivers.size() == 2 && VehicleModel.vehicles.size() == 2);
        assertEquals("d2", UserContainer.getInstance().getDriverID());
        assertEquals("Sam Rider", UserContainer.getInstance().getDriverName());
    }

    @Test
    public void logoutReturnsToLoginWithTheStoredDetails() {
        startApp();
        logIn("sam@northway.example", "5678", 2);
        click(R.id.toolbar_left);
        waitForPage(LoginFragment.class);
        // Logging out keeps the email and code, so the login fields come back filled in.
        assertEquals("sam@northway.example", text(R.id.login_username));
        assertEquals("5678", text(R.id.login_password));
    }

    @Test
    public void aCallThatFailsOnceLandingIsLeftIsDropped() throws Exception {
        startApp();
        logIn("alex@northway.example", "1234", 2);
        // Port 0 takes any free port. The 10 second timeout makes accept throw rather than hang if
        // no call arrives.
        try (ServerSocket silent = new ServerSocket(0)) {
            silent.setSoTimeout(10_000);
            setStatic(URLConstructor.class, "baseURL", "http://localhost:" + silent.getLocalPort() + "/");
            click(R.id.toolbar_right);
            // The call is accepted but never answered, so it is still pending when the user logs
            // out. Closing the socket only afterwards makes it fail once Landing is gone.
            Socket call = silent.accept();
            click(R.id.toolbar_left);
            waitForPage(LoginFragment.class);
            call.close();
            waitForRequests();
        } finally {
            // Resetting the field in finally means the redirect never outlives this test, pass or
            // fail.
            setStatic(URLConstructor.class, "baseURL", null);
        }
        assertTrue(shown(Object.class) instanceof LoginFragment);
    }

    private int image(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void toolbarFollowsEachPage() {
        startApp();
        assertEquals(string(R.string.setup), title());
        logIn("alex@northway.example", "1234", 2);
        assertEquals(string(R.string.landing_page_title), title());
        assertEquals(string(R.string.logout), text(R.id.toolbar_left_text));
        // Landing shows logout with the home icon and refresh on the right. ActionSelect shows
        // back with its icon and home with the bell icon, and home returns to Landing.
        assertEquals(R.drawable.ic_home_new, image(R.id.toolbar_left_image));
        assertEquals(string(R.string.refresh), text(R.id.toolbar_right_text));

        pickVehicle("NW12 VAN");
        click(R.id.select_button);
        waitForPage(ActionSelectFragment.class);
        assertEquals(string(R.string.please_select), title());
        assertEquals(string(R.string.back), text(R.id.toolbar_left_text));
        assertEquals(R.drawable.ic_back_new, image(R.id.toolbar_left_image));
        assertEquals(string(R.string.home), text(R.id.toolbar_right_text));
        assertEquals(R.drawable.bell_2_x_png, image(R.id.toolbar_right_image));

        click(R.id.toolbar_right);
        waitForPage(LandingFragment.class);
        assertEquals(string(R.string.landing_page_title), title());
    }
}
