/*
 * Starts CheckService on the port named by the checkservice.port property, then runs the app under
 * Robolectric from the splash to the main screen, printing each screen's visible texts and saving
 * a picture of the second. The service URL is published as the vehiclecheck.server system property
 * before the first activity is built. The splash's hand-off is captured as an Intent and replayed
 * into VehicleCheckActivity, so that activity gets the same extras. NATIVE graphics mode is what
 * lets draw put real pixels into the bitmap.
 */
package com.ixlavio.vehiclecheck;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Views.Activities.SplashActivity;
import com.ixlavio.vehiclecheck.Views.Activities.VehicleCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import checkservice.CheckService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's launcher (Robolectric is its host): starts the check service's stand-in, then
 * SplashActivity as Android would, lets its animations end, follows its intent into
 * VehicleCheckActivity, prints the toolbar title and the texts shown, and writes target/start.png.
 * Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the checkservice.port system property; when it is absent the
        // default 0 lets the server bind any free port, and baseUrl then reports the port actually
        // chosen.
        CheckService service = CheckService.start(Integer.getInteger("checkservice.port", 0));
        System.setProperty("vehiclecheck.server", service.baseUrl());
        System.out.println("Check service stand-in: " + service.baseUrl());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls for the splash's next activity. Each of at most 500 rounds advances the paused
        // main looper by 20 ms of simulated time and sleeps 10 ms of real time, so the splash gets
        // up to 10 s of clock and real threads, such as the server's pool, about 5 s of wall time.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("== Splash");
        // Printed before the check below, so a splash that never moves on still shows what it
        // displayed.
        printTexts(splash.getWindow().getDecorView());
        if (next == null) throw new IllegalStateException("The splash did not move on");

        VehicleCheckActivity activity = Robolectric.buildActivity(VehicleCheckActivity.class, next).setup().get();
        // Runs the tasks already queued on the main looper without moving the clock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
        printTexts(screen);

        // createBitmap rejects zero sizes, so an unmeasured decor view still yields a 1 by 1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream fails if the target folder does not
        // exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getPath());
        service.stop();
    }

    /**
     * Depth-first walk that prunes any view that is not VISIBLE together with its whole subtree.
     * Buttons and edit fields print too, since they extend TextView, and empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
