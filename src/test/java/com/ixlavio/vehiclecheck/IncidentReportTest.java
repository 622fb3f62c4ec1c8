/*
 * Drives the incident-report page end to end through the app's screens, then checks what reached
 * the stub service and what was kept in the local database. Each test logs in, picks NW12 VAN,
 * fills the title and message and submits. The helpers read colours back from pictures, read which
 * background a field has, and pull out the single post a test made. The count of earlier posts is
 * taken before startApp, so theOnePostedSince can require exactly one new incident_report post.
 * The last test holds the report in the queue behind the wifi-only switch and releases it later.
 */
package com.ixlavio.vehiclecheck;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.Models.FeedbackModel;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.Views.Fragments.AllDoneFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.LandingFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.ReportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting an incident. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IncidentReportTest extends AppTest {

    /** The colour of a picture, each channel rounded to full or none (the app sends JPEG). */
    private static int colour(Bitmap bitmap) {
        // Only the centre pixel is read, so the whole picture is judged by that one point.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Integer division maps 0–127 to 0 and 128–255 to 255, which absorbs JPEG drift: a decoded
        // (250, 6, 3) becomes (255, 0, 0) and equals Color.RED.
        return Color.rgb(Color.red(pixel) / 128 * 255, Color.green(pixel) / 128 * 255, Color.blue(pixel) / 128 * 255);
    }

    private static int colour(JsonObject image) {
        // The posted image is Base64 text of JPEG bytes. It is decoded to bytes and then to a
        // Bitmap, so a sent picture can be compared with the colour it was taken in.
        byte[] jpeg = Base64.decode(image.get("image").getAsString(), Base64.DEFAULT);
        return colour(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    private int background(int id) {
        // Gives the drawable resource the background was created from, which tells the error
        // outline apart from the plain one.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    /** From Landing with NW12 VAN: select, "report an incident", fill it in. */
    private void openAndFillAReport() {
        openIncidentPage();
        type(R.id.report_title, "Mirror knocked off");
        type(R.id.report_edit, "Clipped a post in the yard.");
    }

    private JsonObject theOnePostedSince(int before) {
        // The new post sits at index before. Requiring a size of before + 1 also fails if the
        // report was sent twice or not at all.
        List<String> posted = service.posted("incident_report");
        assertEquals(before + 1, posted.size());
        return JsonParser.parseString(posted.get(before)).getAsJsonObject();
    }

    @Test
    public void aReportWithPhotosAndLocationIsStoredAndPostedOnce() {
        // The location given to lastKnownFix can only be attached, and photos taken or chosen,
        // because these permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        lastKnownFix(53.8, -1.55);
        int before = service.posted("incident_report").size();

        startApp();
        loginAndPickVehicle("NW12 VAN");
        openIncidentPage();
        assertEquals(string(R.string.report_incident), title());
        assertEquals("NW12 VAN", text(R.id.report_registration));

        // Submitting with both fields empty keeps the report page and outlines both fields as
        // errors. With only a title filled, only the message stays outlined.
        click(R.id.report_done);
        assertTrue(shown(Object.class) instanceof ReportFragment);
        assertEquals(R.drawable.standard_rounded_container_error, background(R.id.report_title));
        assertEquals(R.drawable.standard_rounded_container_error, background(R.id.report_edit));
        type(R.id.report_title, "Mirror knocked off");
        click(R.id.report_done);
        assertTrue(shown(Object.class) instanceof ReportFragment);
        assertEquals(R.drawable.standard_rounded_container, background(R.id.report_title));
        assertEquals(R.drawable.standard_rounded_container_error, background(R.id.report_edit));

        // Three photos fill three slots. Slot 2 shows green at full size, and deleting it closes
        // the viewer and leaves two slots.
        takePhoto(R.id.report_photo_button, Color.RED);
        takePhoto(R.id.report_photo_button, Color.GREEN);
        choosePhoto(R.id.report_photo_button, Color.BLUE);
        assertTrue(view(R.id.report_photo_layout_3).isShown());
        click(R.id.report_photo_layout_2);
        assertTrue(view(R.id.report_full_picture).isShown());
        assertEquals(Color.GREEN, colour(((BitmapDrawable) ((ImageView) view(R.id.report_full_image_view)).getDrawable()).getBitmap()));
        click(R.id.report_full_image_button_delete);
        assertFalse(view(R.id.report_full_picture).isShown());
        assertTrue(view(R.id.report_photo_layout_2).isShown());
        assertFalse(view(R.id.report_photo_layout_3).isShown());

        type(R.id.report_edit, "Clipped a post in the yard; nearside mirror hanging.");
        // The counter shows the characters left out of 500. The message is 52 characters long, so
        // 500 − 52 = 448.
        assertEquals("448/500", text(R.id.report_count));
        click(R.id.report_done);
        waitForPage(AllDoneFragment.class);
        click(R.id.alldone_button);
        waitForPage(LandingFragment.class);
        // Reaching Landing does not mean the post went out, so the test waits for the DB queue to
        // drain and for the requests to finish.
        idleUntil("the queue to empty", () -> DB.getJSON().isEmpty());
        waitForRequests();

        JsonObject incident = theOnePostedSince(before);
        assertEquals("Mirror knocked off", incident.get("title").getAsString());
        assertEquals("Clipped a post in the yard; nearside mirror hanging.", incident.get("text").getAsString());
        assertEquals("d1", incident.get("submitting_driver_id").getAsString());
        assertEquals("12", incident.get("vehicle").getAsString());
        assertEquals(53.8, incident.getAsJsonObject("location").get("latitude").getAsDouble(), 1e-9);
        assertEquals(-1.55, incident.getAsJsonObject("location").get("longitude").getAsDouble(), 1e-9);
        JsonArray images = incident.getAsJsonArray("images");
        // Red and blue remain in the order they were taken, so the deleted green photo left no
        // gap.
        assertEquals(2, images.size());
        assertEquals(Color.RED, colour(images.get(0).getAsJsonObject()));
        assertEquals(Color.BLUE, colour(images.get(1).getAsJsonObject()));

        // The report is also kept locally with the same title and message, and with the very
        // Base64 strings that were posted.
        List<FeedbackModel> reports = DB.getReports();
        assertEquals(1, reports.size());
        assertEquals(2, reports.get(0).type);
        assertEquals(3, reports.get(0).status);
        assertEquals("NW12 VAN", reports.get(0).reg);
        QuestionModel detail = DB.getDetails(reports.get(0).iD).get(0);
        assertEquals("Mirror knocked off", detail.question);
        assertEquals("Clipped a post in the yard; nearside mirror hanging.", detail.message);
        assertEquals(2, detail.images.size());
        assertEquals(images.get(0).getAsJsonObject().get("image").getAsString(), detail.images.get(0).byteArray);
        assertEquals(images.get(1).getAsJsonObject().get("image").getAsString(), detail.images.get(1).byteArray);
    }

    @Test
    public void withoutLocationPermissionTheReportGoesWithoutALocationAndAsksForIt() {
        // Unlike the first test, no permissions are granted here. The report must still be sent,
        // with no location, while the app asks for fine location.
        lastKnownFix(0, 0);
        int before = service.posted("incident_report").size();

        startApp();
        loginAndPickVehicle("NW12 VAN");
        openAndFillAReport();
        click(R.id.report_done);
        waitForPage(AllDoneFragment.class);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        idleUntil("the queue to empty", () -> DB.getJSON().isEmpty());
        waitForRequests();

        JsonObject incident = theOnePostedSince(before);
        assertEquals("Mirror knocked off", incident.get("title").getAsString());
        // The location key is left out entirely. With no photos taken, the images array is sent
        // but empty.
        assertFalse(incident.has("location"));
        assertEquals(0, incident.getAsJsonArray("images").size());
    }

    @Test
    public void offWifiWithWifiOnlyTheReportWaitsInTheQueueAndGoesOnceWhenAllowed() throws Exception {
        afternoon();
        int before = service.posted("incident_report").size();
        startApp();
        loginAndPickVehicle("NW12 VAN");
        // Clicking wifi_only before submitting holds the post back; clicking it again on Landing
        // releases it.
        click(R.id.wifi_only);
        openAndFillAReport();
        click(R.id.report_done);
        waitForPage(AllDoneFragment.class);
        waitForRequests();
        // Nothing has been posted, yet one entry of type 1 waits in the queue and the report is
        // already stored locally.
        assertEquals(before, service.posted("incident_report").size());
        assertEquals(1, DB.getJSON().size());
        assertEquals(1, DB.getJSON().get(0).type);
        assertQueuedNow();
        assertEquals(1, DB.getReports().size());

        click(R.id.alldone_button);
        waitForPage(LandingFragment.class);
        click(R.id.wifi_only);
        // Once released, the queue drains and exactly one post arrives, so holding the report and
        // releasing it sends it only once.
        idleUntil("the queue to empty", () -> DB.getJSON().isEmpty());
        waitForRequests();
        assertEquals("Mirror knocked off", theOnePostedSince(before).get("title").getAsString());
    }
}
