/*
 * Shows the launch screen: when the Lottie animation ends, two text labels fade in one after the
 * other, and only after the second fade ends does it check for a network and open the vehicle
 * check screen. onCreate also records display density and size into DisplaySettings and sets up
 * the database facade before any animation ends. When launched with the EXIT extra set, the
 * activity finishes at once without building its screen. Without a network, a dialog offers a
 * retry, which repeats the check, or a cancel that leaves the splash in place.
 */
package com.ixlavio.vehiclecheck.Views.Activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlavio.vehiclecheck.Database.DatabaseFacade;
import com.ixlavio.vehiclecheck.HelperClasses.NetworkHelper;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.SettingsClasses.DisplaySettings;

public class SplashActivity extends Activity
{
    private AlphaAnimation fadeIn, fadeIn2;
    private TextView text1, text2;
    private TextView versionNumber;
    public SplashActivity()
    {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // An EXIT extra set to true ends the activity straight away, skipping the layout, the
        // animations and the display setup.
        Boolean exit = i.getBooleanExtra("EXIT", false);
        if (exit)
            finish();
        else {
            setContentView(R.layout.splash);
            
            text1 = (TextView) findViewById(R.id.splash_vehicle_text);
            text2 = (TextView) findViewById(R.id.splash_check_text);
            fadeIn = new AlphaAnimation(0.0f, 1.f);
            fadeIn.setDuration(500);
            // When the first label finishes fading in, the second label gets its text and starts
            // its own fade, chaining the two.
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    text2.setText(R.string.check);
                    text2.startAnimation(fadeIn2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            fadeIn2 = new AlphaAnimation(0.0f, 1.f);
            fadeIn2.setDuration(500);
            // The end of the second fade is the only point that moves on from the splash screen.
            fadeIn2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    moveAlongPlease();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Registers the listener that starts the text fades; both AlphaAnimations are built
            // above, so they exist by the time it fires.
            createLottieAnim();
            versionNumber = (TextView) findViewById(R.id.version_number);
            versionNumber.setText(getVersionInfo());

            // Screen size in pixels and density scale
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dispmetrics = new DisplayMetrics();
            display.getMetrics(dispmetrics);

            // Density is the pixels-per-dp factor, so with a density of 2.0
            // DisplaySettings.scaleIt(10) gives 20 pixels.
            DisplaySettings.MyScale = dispmetrics.density;

            DisplaySettings.MyScreenWidth = dispmetrics.widthPixels;
            DisplaySettings.MyScreenHeight = dispmetrics.heightPixels;
            // The margin is five percent of the screen width, truncated: a 1080-pixel-wide screen
            // gives 54.
            DisplaySettings.margin = ((int) (DisplaySettings.MyScreenWidth * 0.05f));

            DatabaseFacade.instance(this);
        }
    }

    private void createLottieAnim() {
        LottieAnimationView animationView = findViewById(R.id.animation_view);

        // Image assets that the animation refers to are loaded from this folder under the app's
        // assets.
        animationView.setImageAssetsFolder("images/velsplash/");
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateText();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void animateText() {
        text1.setText(R.string.vehicle);
        text1.startAnimation(fadeIn);
    }

    /**
     * Runs after both fades; a network is needed before the vehicle check screen is opened with
     * request code 1.
     */
    private void moveAlongPlease() {
        // Start our next Activity
        boolean isNetworkAvailable = NetworkHelper.getInstance()
                .isNetworkAvailable(this);
        if (isNetworkAvailable)
        {
            Intent myIntent = new Intent(this, VehicleCheckActivity.class);
            startActivityForResult(myIntent, 1);
        }
        else
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name_error)
                    .setMessage(R.string.networkwarning)
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                // Retry calls this method again, which checks the network again
                                // and may show a fresh dialog.
                                public void onClick(DialogInterface dialog, int which) {
                                    // Try again
                                    moveAlongPlease();
                                    return;
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                // Cancel only dismisses the dialog; the splash stays on screen
                                // with no further step.
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            }).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    
    protected void onPause()
    {
        super.onPause();
    }
    
    /**
     * Builds "Version:" plus the package version name with no space between; any lookup failure
     * gives "Version:Unknown".
     */
    public String getVersionInfo() {
        String versionInfo = "Version:";
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionInfo += packageInfo.versionName;
        } catch (Exception e) {
            versionInfo += "Unknown";
        }
        return versionInfo;
    }
    


}
