package com.ixlavio.vehiclecheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DatabaseFacade;
import com.ixlavio.vehiclecheck.Models.DriverModel;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.Models.VehicleModel;
import com.ixlavio.vehiclecheck.Views.Activities.VehicleCheckActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import checkservice.CheckService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the check service's stand-in, started once on a free
 * port of this machine. The app keeps state in statics, which each test starts from afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static CheckService service;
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
}
