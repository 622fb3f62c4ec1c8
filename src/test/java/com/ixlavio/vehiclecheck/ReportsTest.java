/*
 * Checks the page that lists the last seven days of reports, and the read-only review of a past
 * check and of a past incident. Most tests first run submitACheckAndAnIncidentThenOpenReports. It
 * files a check with one failed question, then an incident, waits for the queue to drain and opens
 * the list. Rows are built straight from the list adapters and tapped through performItemClick,
 * and the toolbar's left button goes back. The age test rewrites timestamps in the app's SQLite
 * file directly, to cross the seven-day limit from both sides.
 */
package com.ixlavio.vehiclecheck;

import android.Manifest;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.Models.VehicleModel;
import com.ixlavio.vehiclecheck.Views.Fragments.ActionSelectFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.AllDoneFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.FeedbackDetailFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.FinalFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.IntExtFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.LandingFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.NegativeFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.ODOFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.ReviewFullCheckListFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.ReviewQuestionFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.ReviewReportFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.ReviewVCNegativetFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The last seven days' reports, reviewing a past check and reviewing a past incident. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsTest extends AppTest {

    private static String daysAgo(int days) {
        // 86_400_000 is the number of milliseconds in a day. The long literal keeps days *
        // 86_400_000L from overflowing int, which 30 days (2,592,000,000) would do.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - days * 86_400_000L));
    }

    /** A new user submits, for NW12 VAN, a check whose mirror question fails with a message and a photo, then a two-photo incident, and opens the reports. */
    private void submitACheckAndAnIncidentThenOpenReports() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        startApp();
        loginAndPickVehicle("NW12 VAN");
        click(R.id.select_button);
        waitForPage(ActionSelectFragment.class);
        click(R.id.action_start_vc);
        waitForPage(IntExtFragment.class);
        // Interior questions: Q1 passes; Q2 fails and opens the failure page for a message and a
        // red photo; Q3 passes and ends the section.
        click(R.id.intext_topviewbutton);
        click(R.id.question_positive);
        click(R.id.question_negative);
        waitForPage(NegativeFragment.class);
        type(R.id.negative_edit, "nearside mirror cracked");
        takePhoto(R.id.negative_photo_button, Color.RED);
        click(R.id.negative_done);
        click(R.id.question_positive);
        waitForPage(IntExtFragment.class);
        click(R.id.intext_bottomviewbutton);
        // All three exterior questions pass, which leads to the final page. There an odometer
        // reading is entered before submitting.
        for (int i = 0; i < 3; i++) click(R.id.question_positive);
        waitForPage(FinalFragment.class);
        click(R.id.odo_button);
        waitForPage(ODOFragment.class);
        type(R.id.odo_reading, "48213");
        click(R.id.submit_odo);
        click(R.id.final_submit);
        waitForPage(AllDoneFragment.class);
        click(R.id.alldone_button);

        waitForPage(LandingFragment.class);
        idleUntil("the vehicles", () -> VehicleModel.vehicles.size() == 2);
        openIncidentPage();
        type(R.id.report_title, "Mirror knocked off");
        type(R.id.report_edit, "Clipped a post in the yard.");
        takePhoto(R.id.report_photo_button, Color.GREEN);
        takePhoto(R.id.report_photo_button, Color.BLUE);
        click(R.id.report_done);
        waitForPage(AllDoneFragment.class);
        click(R.id.alldone_button);
        waitForPage(LandingFragment.class);
        // The list is opened only after the queue is empty, so neither report is still waiting to
        // be sent.
        idleUntil("the queue to empty", () -> DB.getJSON().isEmpty());

        click(R.id.unlink_button);
        waitForPage(FeedbackDetailFragment.class);
    }

    private View row(int listId, int position) {
        ListView list = (ListView) view(listId);
        // The row is built with no recycled view, so its content can be read whatever the ListView
        // has laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private void open(int listId, int position) {
        ListView list = (ListView) view(listId);
        // The position is also passed as the item id. Idling lets the click's page change run
        // before the caller waits for the page.
        list.performItemClick(null, position, position);
        idle();
    }

    private void back() {
        click(R.id.toolbar_left);
    }

    @Test
    public void reportsPageListsTheCheckAndTheIncident() throws Exception {
        submitACheckAndAnIncidentThenOpenReports();
        assertEquals(string(R.string.reports), title());
        assertEquals("Alex Driver", text(R.id.feedback_name));
        // The range runs from seven days ago to today, both in dd/MM/yyyy.
        assertEquals("From: " + daysAgo(7) + " To: " + daysAgo(0), text(R.id.feedback_date_range));
        assertFalse(view(R.id.no_reports_text).isShown());
        assertEquals(2, ((ListView) view(R.id.feedback_list)).getCount());

        // The newest report comes first: the incident at 0 with the alert icon, the check at 1
        // with red_tick.
        View incident = row(R.id.feedback_list, 0), check = row(R.id.feedback_list, 1);
        assertEquals(string(R.string.type_incident_report), text(incident, R.id.feedback_detail_text));
        assertEquals(daysAgo(0), text(incident, R.id.feedback_detail_date));
        assertEquals("NW12 VAN", text(incident, R.id.feedback_registration));
        assertEquals(R.drawable.alert, image(incident.findViewById(R.id.feedback_detail_status)));
        assertEquals(string(R.string.type_vehicle_check), text(check, R.id.feedback_detail_text));
        assertEquals(daysAgo(0), text(check, R.id.feedback_detail_date));
        assertEquals("NW12 VAN", text(check, R.id.feedback_registration));
        assertEquals(R.drawable.red_tick, image(check.findViewById(R.id.feedback_detail_status)));

        back();
        waitForPage(LandingFragment.class);
        // Once the page is left, no database cursors may still be open.
        assertEquals(0, openCursors());
    }

    @Test
    public void aPastCheckShowsItsSectionsAndPassedAndFailedQuestions() {
        submitACheckAndAnIncidentThenOpenReports();
        open(R.id.feedback_list, 1);
        waitForPage(ReviewFullCheckListFragment.class);
        assertEquals("NW12 VAN", text(R.id.review_registration));
        assertEquals(R.drawable.red_tick, image(view(R.id.review_image)));
        // Six rows form two sections of three. Only the first row of each section, at positions 0
        // and 3, shows a header.
        assertEquals(6, ((ListView) view(R.id.review_list)).getCount());
        String[] headers = {string(R.string.internal_questions), null, null, string(R.string.external_questions), null, null};
        String[] rows = {"Q1: Horn", "Q2: Mirrors", "Q3: Seats", "Q1: Tyres", "Q2: Lights", "Q3: Exterior"};
        for (int i = 0; i < 6; i++) {
            View row = row(R.id.review_list, i);
            assertEquals(headers[i] != null, row.findViewById(R.id.header_layout).getVisibility() == View.VISIBLE);
            if (headers[i] != null) assertEquals(headers[i], text(row, R.id.header_view));
            assertEquals(rows[i], text(row, R.id.review_list_question));
        }
        // Only the failed interior Q2 holds a photo; the passed exterior Q2 has none of its own.
        for (QuestionModel question : DB.getDetails(DB.getReports().get(1).iD))
            assertEquals(question.question, question.answer ? 0 : 1, question.images.size());

        open(R.id.review_list, 0);
        waitForPage(ReviewQuestionFragment.class);
        assertEquals("Q1: Does the horn work?", text(R.id.question_text));
        assertEquals(R.drawable.horn, image(view(R.id.question_image)));
        back();

        waitForPage(ReviewFullCheckListFragment.class);
        open(R.id.review_list, 1);
        waitForPage(ReviewVCNegativetFragment.class);
        // The message typed as "nearside mirror cracked" comes back with a capital first letter.
        // Only one photo slot shows, for the single photo taken.
        assertEquals("2: Are the mirrors clean, undamaged and set correctly?", text(R.id.report_title));
        assertEquals("Nearside mirror cracked", text(R.id.report_edit));
        assertTrue(view(R.id.report_photo_layout_1).isShown());
        assertFalse(view(R.id.report_photo_layout_2).isShown());
        click(R.id.report_photo_layout_1);
        assertTrue(view(R.id.report_full_picture).isShown());
        click(R.id.report_full_image_button_close);
        assertFalse(view(R.id.report_full_picture).isShown());

        back();
        waitForPage(ReviewFullCheckListFragment.class);
        back();
        waitForPage(FeedbackDetailFragment.class);
    }

    @Test
    public void aPastIncidentShowsItsTitleMessageAndPhotos() {
        submitACheckAndAnIncidentThenOpenReports();
        open(R.id.feedback_list, 0);
        waitForPage(ReviewReportFragment.class);
        assertEquals(string(R.string.report_incident), title());
        assertEquals("NW12 VAN", text(R.id.report_registration));
        assertEquals("Mirror knocked off", text(R.id.report_title));
        assertEquals("Clipped a post in the yard.", text(R.id.report_edit));
        // Two photos were taken, so slots 1 and 2 show and slot 3 stays hidden.
        assertTrue(view(R.id.report_photo_layout_2).isShown());
        assertFalse(view(R.id.report_photo_layout_3).isShown());
        back();
        waitForPage(FeedbackDetailFragment.class);
    }

    @Test
    public void withNoReportsThePageSaysSo() {
        startApp();
        loginAndPickVehicle("NW12 VAN");
        click(R.id.unlink_button);
        waitForPage(FeedbackDetailFragment.class);
        // With nothing submitted, the no-reports text is shown and the list is empty.
        assertTrue(view(R.id.no_reports_text).isShown());
        assertEquals(string(R.string.no_reports_text), text(R.id.no_reports_text));
        assertEquals(0, ((ListView) view(R.id.feedback_list)).getCount());
    }

    @Test
    public void reportsOlderThanSevenDaysAreNotListed() {
        submitACheckAndAnIncidentThenOpenReports();
        back();
        waitForPage(LandingFragment.class);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("velocity_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The check (reporttype 1) is moved one minute past seven days and the incident
        // (reporttype 2) one minute short of it. Only the incident should stay listed, which ties
        // type 2 to incidents.
        db.execSQL("UPDATE reports_table SET timestamp = timestamp - ? WHERE reporttype = 1", new Object[]{7 * 86_400_000L + 60_000});
        db.execSQL("UPDATE reports_table SET timestamp = timestamp - ? WHERE reporttype = 2", new Object[]{7 * 86_400_000L - 60_000});
        db.close();

        click(R.id.unlink_button);
        waitForPage(FeedbackDetailFragment.class);
        assertEquals(1, ((ListView) view(R.id.feedback_list)).getCount());
        assertEquals(string(R.string.type_incident_report), text(row(R.id.feedback_list, 0), R.id.feedback_detail_text));
    }
}
