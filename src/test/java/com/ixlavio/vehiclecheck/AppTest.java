package com.ixlavio.vehiclecheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Communications.OKHttpInstance;
import com.ixlavio.vehiclecheck.Containers.JSONContainer;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.Database.DatabaseFacade;
import com.ixlavio.vehiclecheck.Models.DriverModel;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.Models.VehicleModel;
import com.ixlavio.vehiclecheck.Views.Activities.VehicleCheckActivity;
import com.ixlavio.vehiclecheck.Views.Fragments.LandingFragment;
import com.ixlavio.vehiclecheck.Views.Fragments.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import checkservice.CheckService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Runs the app under Robolectric against the check service's stand-in, started once on a free
 * port of this machine. The app keeps state in statics, which each test starts from afresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.RealMediaStoreBitmap.class)
public abstract class AppTest {

    protected static CheckService service;
    private static final TimeZone zone = TimeZone.getDefault();
    protected VehicleCheckActivity activity;

    @Before
    public void resetApp() throws Exception {
        if (service == null) {
            service = CheckService.start(0);
            System.setProperty("vehiclecheck.server", service.baseUrl());
        }
        setStatic(DatabaseFacade.class, "instance", null);
        setField(UserContainer.getInstance(), "userModel", null);
        UserContainer.getInstance().customer = null;
        UserContainer.getInstance().questionSetID = null;
        UserContainer.getInstance().odoReading = null;
        VehicleModel.vehicles.clear();
        DriverModel.clear();
        QuestionModel.clear();
        VehicleCheckActivity.setReturnToReview = false;
        Field sending = VehicleCheckActivity.class.getDeclaredField("sending");
        sending.setAccessible(true);
        ((java.util.Set<?>) sending.get(null)).clear();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    protected VehicleCheckActivity startApp() {
        activity = Robolectric.buildActivity(VehicleCheckActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void idleUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    protected <T> T shown(Class<T> type) {
        idle();
        return type.cast(activity.getFragmentManager().findFragmentById(R.id.fragment_container));
    }

    protected void waitForPage(Class<?> type) {
        idleUntil(type.getSimpleName(), () -> type.isInstance(activity.getFragmentManager().findFragmentById(R.id.fragment_container)));
    }

    protected View view(int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
        return view;
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String title() {
        return text(R.id.toolbar_title);
    }

    protected String string(int id) {
        return activity.getString(id);
    }

    /** The message of the dialog shown last, which is then dismissed. */
    protected String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        String message = dialog instanceof AlertDialog
                ? shadowOf((AlertDialog) dialog).getMessage().toString()
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    protected void login(String email, String code) {
        type(R.id.login_username, email);
        type(R.id.login_password, code);
        click(R.id.login_button);
    }

    /** Logs in and waits for Landing with that driver's vehicles. */
    protected void logIn(String email, String code, int vehicles) {
        login(email, code);
        waitForPage(LandingFragment.class);
        idleUntil("the vehicles", () -> VehicleModel.vehicles.size() == vehicles && !view(R.id.spinner).isShown());
    }

    /** Logs out from Landing, then logs in again. */
    protected void logOutAndIn(String email, String code, int vehicles) {
        click(R.id.toolbar_left);
        waitForPage(LoginFragment.class);
        logIn(email, code, vehicles);
    }

    /** Opens Landing's vehicle box and picks the vehicle; the list closes and the box shows it. */
    protected void pickVehicle(String registration) {
        click(R.id.selector_vehicle_layout);
        ListView list = (ListView) view(R.id.menu_list);
        assertTrue(list.isShown());
        for (int i = 0; i < list.getCount(); i++) {
            if (((VehicleModel) list.getItemAtPosition(i)).registration.equals(registration)) list.performItemClick(null, i, i);
        }
        idle();
        assertFalse(list.isShown());
        assertEquals(registration, text(R.id.selector_selectvehicle));
    }

    /** Logs in as the stand-in's Alex and picks the vehicle in Landing's list. */
    protected void loginAndPickVehicle(String registration) {
        logIn("alex@northway.example", "1234", 2);
        pickVehicle(registration);
    }

    /** Adds a photo of one colour through the page's photo button: "Take photo" (camera permission granted), the camera returns a bitmap. */
    protected void takePhoto(int photoButton, int colour) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(camera, cameraApp);
        addPhoto(photoButton, R.string.take_phtot, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", picture(colour)));
    }

    /** Adds a photo of one colour through the page's photo button: "Choose from library" (storage permission granted), a PNG. */
    protected void choosePhoto(int photoButton, int colour) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(colour).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        addPhoto(photoButton, R.string.choose_from_library, Intent.ACTION_CHOOSER, new Intent().setData(uri));
    }

    private static Bitmap picture(int colour) {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        return picture;
    }

    /** The device's last known GPS fix, there for the app once location permission is granted. */
    protected static void lastKnownFix(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    /** Waits until no request is in flight and its answer, or its failure, has reached the app. */
    protected void waitForRequests() {
        idleUntil("the requests", () -> OKHttpInstance.getInstance().dispatcher().runningCallsCount() == 0);
        idle();
    }

    /** Moves the device into a time zone where it is now between two and three in the afternoon. */
    protected static void afternoon() {
        int hour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (14 - hour + 34) % 24 - 10)));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /** Each queued row is stamped with the time now, read on the 24-hour clock. */
    protected static void assertQueuedNow() throws ParseException {
        for (JSONContainer row : DB.getJSON())
            assertEquals(row.timestamp, System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(row.timestamp).getTime(), 120_000);
    }

    /** How many cursors and cursor windows are still open, as Android's close guards count them. */
    protected static int openCursors() throws Exception {
        Field open = ShadowCloseGuard.class.getDeclaredField("openCloseGuards");
        open.setAccessible(true);
        int cursors = 0;
        for (Object guard : (Set<?>) open.get(null)) {
            Field opened = guard.getClass().getDeclaredField("closerNameOrAllocationInfo");
            opened.setAccessible(true);
            if (String.valueOf(opened.get(guard)).contains("Cursor")) cursors++;
        }
        return cursors;
    }

    /** From Landing with a vehicle: select, then "report an incident". */
    protected void openIncidentPage() {
        click(R.id.select_button);
        waitForPage(com.ixlavio.vehiclecheck.Views.Fragments.ActionSelectFragment.class);
        click(R.id.action_start_ri);
        waitForPage(com.ixlavio.vehiclecheck.Views.Fragments.ReportFragment.class);
    }

    /** Taps the page's photo button and picks the chooser's item. */
    protected void choose(int photoButton, int choice) {
        click(photoButton);
        android.support.v7.app.AlertDialog chooser = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = chooser.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).equals(string(choice))) items.performItemClick(null, i, i);
        }
        idle();
    }

    private void addPhoto(int photoButton, int choice, String action, Intent result) {
        choose(photoButton, choice);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("no photo asked for", asked != null && action.equals(asked.intent.getAction()));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
        idle();
    }

    /** Robolectric's MediaStore.Images.Media.getBitmap ignores the content; this runs Android's own, which reads it. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMediaStoreBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            return reflector(Media.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
        }
    }
}
