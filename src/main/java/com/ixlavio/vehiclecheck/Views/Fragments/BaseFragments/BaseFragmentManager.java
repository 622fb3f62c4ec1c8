/*
 * Shared base of the app's pages. onResume reads the page's enum ordinal and asks the hosting
 * activity to set the toolbar, and onPause closes the keyboard. callNetwork shows the spinner and
 * runs a GET; parseResult stores its answer in JSONFile and then either walks the "objects" list
 * through parseObject and AndFinally or shows the "detail" text in an alert. Pages override
 * parseObject and AndFinally, and they set currentNetworkRequest to tell their answers apart.
 */
package com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.Common.Constants;
import com.ixlavio.vehiclecheck.Communications.OKHttpInstance;
import com.ixlavio.vehiclecheck.Communications.ParseJSON;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Activities.VehicleCheckActivity;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of every page: runs the page's requests, hands their answers back on the main thread, and
 * sets the toolbar from the page stored under "Fragment".
 */
public class BaseFragmentManager extends Fragment {

    /**
     * Set by pages before a call so that their parse callbacks know which request answered; this
     * class only holds it.
     */
    public Constants.NetworkCall currentNetworkRequest;
    /**
     * The last parsed answer or failure, replaced by each result; parseSuccess and showDetail read
     * from it.
     */
    public JSONObject JSONFile;

    /**
     * Static, so every page posts to the one main-looper handler.
     */
    private static final Handler mainThread = new Handler(Looper.getMainLooper());

    @Override
    public void onResume() {
        super.onResume();
        // A page built without arguments, or hosted by another activity, leaves the toolbar alone.
        if (getArguments() != null && getActivity() instanceof VehicleCheckActivity)
            ((VehicleCheckActivity) getActivity()).setToolbar(PageManager.Fragments.values()[getArguments().getInt("Fragment")]);
    }

    @Override
    public void onPause() {
        // Leaving the page closes the keyboard, so pages that keep their text in closeKB keep it.
        closeKB();
        super.onPause();
    }

    /**
     * GETs the url off the main thread; the body comes back to parseResult, a failed call's message
     * to parseFailure, both on the main thread and only while the page still has its activity.
     */
    public void callNetwork(String url) {
        startSpinner();
        Request request = new Request.Builder().url(url).build();
        OKHttpInstance.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page may have been detached while the call ran; the callback is then
                        // dropped, and it does not stop the spinner either.
                        if (getActivity() != null) parseFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp thread, before the response is closed, and
                // only the string crosses to the main thread.
                final String body = response.body().string();
                response.close();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) parseResult(body);
                    }
                });
            }
        });
    }

    public void parseResult(String result) {
        JSONFile = ParseJSON.createJSONObject(getActivity(), result);
        // The spinner stops before either branch, so a page that opens another page from
        // parseSuccess does not leave it showing.
        stopSpinner();
        // A missing or false "success" key counts as failure and shows the alert.
        if (ParseJSON.JBool(JSONFile, "success")) parseSuccess();
        else showDetail();
    }

    public void parseFailure(String errorMessage) {
        // The failure message goes through the same JSON parsing as an answer body, and the alert
        // shows whatever "detail" that yields.
        JSONFile = ParseJSON.createJSONObject(getActivity(), errorMessage);
        stopSpinner();
        showDetail();
    }

    private void showDetail() {
        // Needs an attached activity; the network callbacks check for one before getting here.
        Common.showAlert(getActivity().getWindow().getContext(), getString(R.string.app_name_error), ParseJSON.JString(JSONFile, "detail"));
    }

    /**
     * Hands each object of the answer's list to parseObject, then calls AndFinally.
     */
    public void parseSuccess() {
        JSONArray objects = ParseJSON.JArray(JSONFile, "objects");
        // A missing list skips the loop but still calls AndFinally; each object is passed with its
        // index, so three objects give 0, 1 and 2.
        for (int i = 0; objects != null && i < objects.length(); i++) {
            parseObject(ParseJSON.JObject(objects, i), i);
        }
        AndFinally();
    }

    public void parseObject(JSONObject object, int index) {
    }

    public void AndFinally() {
    }

    public void startSpinner() {
        setSpinner(View.VISIBLE);
    }

    public void stopSpinner() {
        setSpinner(View.GONE);
    }

    private void setSpinner(int visibility) {
        // When either the activity or the spinner view is absent, the visibility change is
        // skipped.
        View spinner = getActivity() != null ? getActivity().findViewById(R.id.spinner) : null;
        if (spinner != null) spinner.setVisibility(visibility);
    }

    public void openFragment(PageManager.Fragments page) {
        ((VehicleCheckActivity) getActivity()).openFragment(page);
    }

    public void showMenu() {
        ((VehicleCheckActivity) getActivity()).showMenu();
    }

    protected void closeKB() {
        // Once the view is gone there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getActivity() == null || getView() == null) return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Touching any view but a text field closes the keyboard.
     */
    public void clickOutsideOfEditToCloseKeyboard(View view) {
        if (!(view instanceof EditText)) {
            // This replaces any touch listener the view had; returning false lets the touch still
            // reach the view's own handling.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    closeKB();
                    return false;
                }
            });
        }
        // Text fields get no listener but are still walked, so every container's children are
        // covered.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickOutsideOfEditToCloseKeyboard(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
