/*
 * Covers the login page: alerts for missing fields, the service's own message for a wrong code,
 * and a successful log-in that reaches Landing and stores the details. It also covers the rights
 * page, shown in a WebView from the app's assets, and its close button.
 */
package com.ixlavio.vehiclecheck;

import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Views.Fragments.GDPRFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.LandingFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.LoginFragment;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in and the rights page. */
public class LoginTest extends AppTest {

    @Test
    public void emptyFieldsAlertAndWrongCodeShowsTheServiceDetail() {
        startApp();
        login("", "1234");
        assertEquals(string(R.string.email_alert), dialogMessage());
        // A password made only of a space counts as empty and raises the password alert.
        login("alex@northway.example", " ");
        assertEquals(string(R.string.password_alert), dialogMessage());

        login("alex@northway.example", "9999");
        // Once the spinner is gone, the refusal has been handled; the dialog then carries the
        // service's own wording.
        idleUntil("the refusal", () -> view(R.id.spinner).getVisibility() != android.view.View.VISIBLE);
        assertEquals("Unable to log in with provided credentials.", dialogMessage());
        assertTrue(shown(Object.class) instanceof LoginFragment);
        // Masking with TYPE_MASK_CLASS compares only the input class and ignores variation flags.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) view(R.id.login_username)).getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void rightDetailsOpenLandingWithCompanyAndVehiclesAndAreStored() {
        startApp();
        login("alex@northway.example", "1234");
        waitForPage(LandingFragment.class);
        // Landing can appear before the vehicles arrive, so the test also waits for both of them.
        idleUntil("the vehicles", () -> com.ixlavio.vehiclecheck.Models.VehicleModel.vehicles.size() == 2);

        assertEquals("Northway Haulage", text(R.id.selector_companyname));
        assertEquals("alex@northway.example", UserContainer.getInstance().getEmail());
        assertEquals("1234", UserContainer.getInstance().getCode());
        assertEquals("Alex Driver", UserContainer.getInstance().getDriverName());
    }

    @Test
    public void rightsLinkOpensTheRightsPageAndCloseReturns() throws IOException {
        startApp();
        click(R.id.gdpr_button);
        waitForPage(GDPRFragment.class);
        assertEquals(string(R.string.yourrightsexplained), title());
        String url = shadowOf((WebView) view(R.id.gdpr_view)).getLastLoadedUrl();
        assertEquals(string(R.string.gdpr_url), url);
        try (InputStream page = activity.getAssets().open(url.replace("file:///android_asset/", ""))) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Your rights explained</h1>"));
        }

        click(R.id.toolbar_right);
        waitForPage(LoginFragment.class);
        assertEquals(string(R.string.setup), title());
    }
}
