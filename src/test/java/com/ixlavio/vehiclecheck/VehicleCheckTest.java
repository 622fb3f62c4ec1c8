/*
 * Drives the app through whole vehicle checks the way a driver taps through them, then checks both
 * the screens and the state left in QuestionModel, VehicleModel, UserContainer and DB. The helpers
 * chain: toLanding logs in, and checkVehicle selects a vehicle and starts its check.
 * startTruckCheck adds the trailer page and stops at the pack menu, and answerVan answers every
 * van question to reach the final page. Two tests read the bodies the inherited service received,
 * counted from their own starting totals. NATIVE graphics keeps photo bitmaps pixel-readable.
 */
package com.ixlavio.vehiclecheck;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.*;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.Models.VehicleModel;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsModel;
import com.ixlavio.vehiclecheck.Views.Fragments.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The vehicle check, run as a driver would against the stand-in, then the rules it rests on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleCheckTest extends AppTest {

    /**
     * The van goes from the vehicle check straight to the pack menu, while the truck first asks
     * about a trailer, as j6 shows. BRAKE is the message typed for a failed answer.
     */
    private static final String VAN = "NW12 VAN", TRUCK = "NW34 TRK", BRAKE = "Parking brake slips";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void toLanding() {
        startApp();
        logIn("alex@northway.example", "1234", 2);
    }

    /** From the landing page: pick the vehicle, select it, start the vehicle check. */
    private void checkVehicle(String registration) {
        pickVehicle(registration);
        click(R.id.select_button);
        waitForPage(ActionSelectFragment.class);
        click(R.id.action_start_vc);
    }

    /** Log in, pick the truck, select, start the check, a trailer attached: the menu. */
    private void startTruckCheck() {
        toLanding();
        checkVehicle(TRUCK);
        waitForPage(TrailerSelectFragment.class);
        click(R.id.trailer_yes);
        waitForPage(IntExtFragment.class);
    }

    /**
     * Each tap on the positive button first asserts that a question page is showing, so a check
     * that leaves the questions early fails at the exact answer.
     */
    private void yes(int count) {
        for (int i = 0; i < count; i++) {
            assertTrue(shown(Object.class) instanceof QuestionFragment);
            click(R.id.question_positive);
        }
    }

    /**
     * Three interior and three exterior answers. The van never offers a trailer pack, so the
     * exterior pack leads straight to the final page.
     */
    private void answerVan() {
        checkVehicle(VAN);
        waitForPage(IntExtFragment.class);
        click(R.id.intext_topviewbutton);
        yes(3);
        click(R.id.intext_bottomviewbutton);
        yes(3);
        waitForPage(FinalFragment.class);
    }

    /**
     * Compares the resource id Robolectric recorded when the background was created, not its
     * pixels.
     */
    private static void assertBackground(int drawable, View view) {
        assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable; anything else throws ClassCastException.
     */
    private Bitmap image(int id) {
        return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
    }

    private ListView reviewList() {
        waitForPage(ReviewFragment.class);
        return (ListView) view(R.id.review_list);
    }

    /** Camera and gallery are allowed. */
    private static void allowPhotos() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private String[] asked() {
        // Only the most recent permission request, so a test reads it right after the step that
        // should ask.
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    /**
     * Twenty-five rounds of idle plus 20 ms sleeps, about half a second of wall time, let
     * background work land on the main looper. Used before asserting that something did not
     * happen, which no condition can wait for.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void j5SelectNeedsAVehicleThenLoadsQuestionsAndOpensTypePage() {
        toLanding();
        // Ticking remember driver, then logging out and in, must leave no vehicle chosen: vehicle
        // ID 0.
        click(R.id.layout_remember_driver);
        logOutAndIn("alex@northway.example", "1234", 2);
        assertEquals(0, UserContainer.getInstance().getVehicleID());
        View box = view(R.id.selector_vehicle_layout);
        // Select with no vehicle marks the box with the error background and stays on the landing
        // page.
        click(R.id.select_button);
        assertBackground(R.drawable.standard_rounded_container_error, box);
        assertTrue(shown(Object.class) instanceof LandingFragment);

        pickVehicle(TRUCK);
        view(R.id.select_button).performClick();
        assertBackground(R.drawable.standard_rounded_container, box);
        waitForPage(ActionSelectFragment.class);
        // Selecting the truck loaded its question set: 3 interior, 3 exterior and 2 trailer
        // questions.
        assertArrayEquals(new int[]{3, 3, 2}, new int[]{QuestionModel.interiorQuestions.size(),
                QuestionModel.exteriorQuestions.size(), QuestionModel.trailerQuestions.size()});
    }

    @Test
    public void j6TrailerPageOnlyWhenTheVehicleCanTowAndStoresTheAnswer() {
        toLanding();
        checkVehicle(VAN);
        waitForPage(IntExtFragment.class);
        // The van cannot tow, so the menu's third row, the trailer one, is GONE.
        assertEquals(View.GONE, view(R.id.intext_dismissable_view).getVisibility());

        click(R.id.toolbar_right);
        waitForPage(LandingFragment.class);
        // Back on landing the vehicles are reloaded, and the truck is picked only once both are
        // listed again.
        idleUntil("the vehicles", () -> VehicleModel.vehicles.size() == 2);
        checkVehicle(TRUCK);
        waitForPage(TrailerSelectFragment.class);
        click(R.id.trailer_no);
        waitForPage(IntExtFragment.class);
        SettingsModel trailer = DB.getSetting(SettingsConstants.SettingsKeys.Currently_Has_Trailer);
        // Answering no still stores the setting, marked as existing with false, and the trailer
        // row stays hidden.
        assertTrue(trailer.exists && !trailer.dataBool);
        assertEquals(View.GONE, view(R.id.intext_dismissable_view).getVisibility());
    }

    @Test
    public void j7MenuOpensEachPackAndCancelReturnsToIt() {
        startTruckCheck();
        assertTrue(DB.getSetting(SettingsConstants.SettingsKeys.Currently_Has_Trailer).dataBool);
        assertEquals(View.VISIBLE, view(R.id.intext_dismissable_view).getVisibility());
        // Each row holds the menu button, the menu label, the expected label string and the
        // expected question-page title.
        int[][] packs = {
                {R.id.intext_topviewbutton, R.id.intext_topviewtext, R.string.internal_questions, R.string.internal_title},
                {R.id.intext_bottomviewbutton, R.id.intext_bottomviewtext, R.string.external_questions, R.string.external_title},
                {R.id.intext_thirdviewbutton, R.id.intext_thirdviewtext, R.string.trailer_questions, R.string.trailer_title}};
        String[] first = {"Q1: Are the seats", "Q1: Are the tyres", "Q1: Is the trailer load"};
        // For each pack the menu title and label are checked and the pack opens on its first
        // question. toolbar_right then cancels back to the menu, so the next round starts from it
        // again.
        for (int i = 0; i < 3; i++) {
            assertEquals(string(R.string.please_select), title());
            assertEquals(string(packs[i][2]), text(packs[i][1]));
            click(packs[i][0]);
            waitForPage(QuestionFragment.class);
            assertEquals(string(packs[i][3]), title());
            assertTrue(text(R.id.question_text).startsWith(first[i]));
            click(R.id.toolbar_right);
            waitForPage(IntExtFragment.class);
        }
    }

    @Test
    public void j8NoNeedsAMessageAndTakesPhotosThePreviewCanDelete() {
        startTruckCheck();
        click(R.id.intext_topviewbutton);
        yes(1);
        click(R.id.question_negative);
        waitForPage(NegativeFragment.class);
        // Q1 was answered yes and Q2 no, so the failure page repeats Q2.
        assertEquals("Q2: Do the brakes and the parking brake work?", text(R.id.negative_question));
        // Done with an empty message is refused: the page stays and the message box turns red.
        click(R.id.negative_done);
        assertTrue(shown(Object.class) instanceof NegativeFragment);
        assertBackground(R.drawable.standard_rounded_container_error, view(R.id.negative_edit));

        type(R.id.negative_edit, BRAKE);
        // No permissions are granted yet, so each photo choice asks only for its own: camera for
        // taking a photo, storage for the gallery.
        choose(R.id.negative_photo_button, R.string.take_phtot);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked());
        choose(R.id.negative_photo_button, R.string.choose_from_library);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked());
        // Drains the started-for-result intents: each must be a permission request, none a camera
        // or gallery intent.
        for (IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; )
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.intent.getAction());

        allowPhotos();
        takePhoto(R.id.negative_photo_button, Color.RED);
        choosePhoto(R.id.negative_photo_button, Color.BLUE);
        // Photos fill the slots in order, the taken red one in slot 1 and the chosen blue one in
        // slot 2; the pixel at 150,100 samples each.
        assertEquals(Color.RED, image(R.id.negative_photo_1).getPixel(150, 100));
        assertEquals(Color.BLUE, image(R.id.negative_photo_2).getPixel(150, 100));
        click(R.id.negative_photo_layout_1);
        assertEquals(View.VISIBLE, view(R.id.full_picture).getVisibility());
        // The preview shows the same Bitmap object as the thumbnail, not a copy.
        assertSame(image(R.id.negative_photo_1), image(R.id.full_image_view));
        click(R.id.full_image_button_delete);
        assertEquals(View.GONE, view(R.id.full_picture).getVisibility());
        // Deleting photo 1 closes the preview, moves the blue photo up into slot 1 and hides slot
        // 2 as INVISIBLE, so it keeps its space.
        assertEquals(View.INVISIBLE, view(R.id.negative_photo_layout_2).getVisibility());
        assertEquals(Color.BLUE, image(R.id.negative_photo_1).getPixel(150, 100));

        click(R.id.negative_done);
        waitForPage(QuestionFragment.class);
        assertEquals("Q3: Are the mirrors clean, undamaged and set correctly?", text(R.id.question_text));
        // Index 1 is Q2 in the interior list. The failure is stored with its message and only the
        // photo left after the delete.
        QuestionModel failed = QuestionModel.interiorQuestions.get(1);
        assertTrue(failed.answered && !failed.answer);
        assertEquals(BRAKE, failed.message);
        assertEquals(1, failed.images.size());
        assertEquals(Color.BLUE, failed.images.get(0).image.getPixel(150, 100));
    }

    @Test
    public void j9ReviewReopensAQuestionAndItsAnswerComesBack() {
        startTruckCheck();
        click(R.id.intext_topviewbutton);
        yes(3);
        waitForPage(IntExtFragment.class);
        click(R.id.intext_topviewbutton);
        // Position 1 of the review list reopens Q2.
        reviewList().performItemClick(null, 1, 1);
        waitForPage(QuestionFragment.class);
        assertEquals("Q2: Do the brakes and the parking brake work?", text(R.id.question_text));

        click(R.id.question_negative);
        type(R.id.negative_edit, BRAKE);
        click(R.id.negative_done);
        // A reopened question returns to the review list, and the changed answer is already in the
        // model.
        reviewList();
        assertFalse(QuestionModel.interiorQuestions.get(1).answer);
        click(R.id.review_done);
        waitForPage(IntExtFragment.class);
    }

    @Test
    public void j10OdometerTakesKmAndReturnsToTheFinalPage() {
        toLanding();
        answerVan();
        click(R.id.odo_button);
        waitForPage(ODOFragment.class);
        // The unit toggle starts on miles: the left segment shows its on drawable.
        assertBackground(R.drawable.seglefton, view(R.id.miles_button));
        click(R.id.km_button);
        type(R.id.odo_reading, "12345");
        click(R.id.submit_odo);
        waitForPage(FinalFragment.class);

        click(R.id.odo_button);
        waitForPage(ODOFragment.class);
        // Reopening the odometer page restores both the reading and the km selection.
        assertEquals("12345", text(R.id.odo_reading));
        assertBackground(R.drawable.segrighton, view(R.id.km_button));
        assertBackground(R.drawable.segleftoff, view(R.id.miles_button));
    }

    @Test
    public void j11SubmitPostsEveryAnswerAndStoresTheReport() {
        // With location permission granted and a fix at latitude 53.8, the body's location is
        // checked against that value below.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lastKnownFix(53.8, 0);
        allowPhotos();
        // Counts are taken relative to what was already posted, so earlier posts do not affect
        // this test.
        int before = service.posted("save_answers").size();

        startTruckCheck();
        // Interior gets yes, then no with BRAKE and a red photo, then yes. Exterior gets 3 yeses
        // and trailer 2, and 3 plus 3 plus 2 gives the 8 answers checked below.
        click(R.id.intext_topviewbutton);
        yes(1);
        click(R.id.question_negative);
        type(R.id.negative_edit, BRAKE);
        takePhoto(R.id.negative_photo_button, Color.RED);
        click(R.id.negative_done);
        yes(1);
        click(R.id.intext_bottomviewbutton);
        yes(3);
        click(R.id.intext_thirdviewbutton);
        yes(2);
        click(R.id.odo_button);
        // km comes back as metric 2 in the posted body.
        click(R.id.km_button);
        type(R.id.odo_reading, "12345");
        click(R.id.submit_odo);
        click(R.id.final_submit);
        waitForPage(AllDoneFragment.class);
        // Waits for DB's JSON queue to empty before reading what the service received.
        idleUntil("the answer to be sent", () -> DB.getJSON().isEmpty());

        List<String> posted = service.posted("save_answers");
        assertEquals(before + 1, posted.size());
        JsonObject body = JsonParser.parseString(posted.get(before)).getAsJsonObject();
        JsonArray answers = body.getAsJsonArray("answer_set");
        assertEquals(8, answers.size());
        for (int i = 0; i < 8; i++) {
            JsonObject answer = answers.get(i).getAsJsonObject();
            // Only the brake question, id 201, failed, and it alone carries the message and one
            // image. Every other answer passed with empty text and no images.
            boolean brake = answer.get("question").getAsInt() == 201;
            assertEquals(!brake, answer.get("passed").getAsBoolean());
            assertEquals(brake ? BRAKE : "", answer.get("text").getAsString());
            assertEquals(brake ? 1 : 0, answer.getAsJsonArray("answerimage_set").size());
        }
        assertEquals("{\"metric\":2,\"reading\":12345}", body.get("odometer").toString());
        assertEquals(2, body.get("question_set").getAsInt());
        assertTrue(body.get("duration").getAsString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("d1", body.get("submitting_driver_id").getAsString());
        assertEquals(53.8, body.getAsJsonObject("location").get("latitude").getAsDouble(), 1e-9);
        // Exactly one report row is stored locally, with status 2.
        assertEquals(1, DB.getReports().size());
        assertEquals(2, DB.getReports().get(0).status);
    }

    @Test
    public void pastAPackTheMenuThenTheFinalPageOnlyAReopenedQuestionReturnsToReview() {
        startTruckCheck();
        click(R.id.intext_topviewbutton);
        yes(3);
        waitForPage(IntExtFragment.class);
        // A finished pack's menu label switches to its review text.
        assertEquals(string(R.string.internal_review), text(R.id.intext_topviewtext));
        click(R.id.intext_topviewbutton);
        reviewList().performItemClick(null, 1, 1);
        waitForPage(QuestionFragment.class);
        // Back from a question reopened out of review returns to the review list, and back again
        // returns to the menu.
        click(R.id.toolbar_left);
        reviewList();
        click(R.id.toolbar_left);
        waitForPage(IntExtFragment.class);

        click(R.id.intext_bottomviewbutton);
        yes(1);
        // Unlike the failure path, a yes moves straight on to the next question.
        assertEquals("Q2: Do the wipers clear the windscreen?", text(R.id.question_text));
        yes(2);
        waitForPage(IntExtFragment.class);
        assertEquals(string(R.string.external_review), text(R.id.intext_bottomviewtext));
        click(R.id.intext_thirdviewbutton);
        yes(2);
        // With all three packs answered, the last pack leads to the final page rather than the
        // menu.
        waitForPage(FinalFragment.class);

        // From the final page, a reopened trailer question returns to the review list once
        // answered, and Done returns to the final page.
        click(R.id.final_trailer);
        reviewList().performItemClick(null, 1, 1);
        waitForPage(QuestionFragment.class);
        assertEquals("Q2: Is the towbar or coupling secure and locked?", text(R.id.question_text));
        click(R.id.question_positive);
        reviewList();
        click(R.id.review_done);
        waitForPage(FinalFragment.class);
    }

    @Test
    public void offWifiWifiOnlyQueuesUntilUntickedThenEachRowIsPostedOnce() throws Exception {
        afternoon();
        // A connected mobile network, not Wi-Fi, so with wifi_only ticked the answers wait in the
        // queue.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        int before = service.posted("save_answers").size();
        toLanding();
        // Ticked once, before the first check.
        click(R.id.wifi_only);
        for (int run = 0; run < 2; run++) {
            answerVan();
            click(R.id.final_submit);
            waitForPage(AllDoneFragment.class);
            click(R.id.alldone_button);
            waitForPage(LandingFragment.class);
            // Each round ends on landing and waits for both vehicles before the next van check.
            idleUntil("the vehicles", () -> VehicleModel.vehicles.size() == 2);
        }
        // No location permission: the submit asked for it and sent no location.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                asked());
        // After settling, both submissions sit as 2 rows in DB and nothing has reached the
        // service.
        settle();
        assertEquals(2, DB.getJSON().size());
        assertQueuedNow();
        assertEquals(before, service.posted("save_answers").size());

        for (int i = 0; i < 3; i++) view(R.id.wifi_only).performClick(); // untick, tick, untick before any answer
        // Once the box ends unticked the queue drains. After a second settle the service holds
        // exactly one post per row, with no duplicates from the repeated toggles.
        idleUntil("the queue to empty", () -> DB.getJSON().isEmpty());
        settle();
        List<String> posted = service.posted("save_answers");
        assertEquals(before + 2, posted.size());
        assertFalse(JsonParser.parseString(posted.get(before)).getAsJsonObject().has("location"));
    }
}
