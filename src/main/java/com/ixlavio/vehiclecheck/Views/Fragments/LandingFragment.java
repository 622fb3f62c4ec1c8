package com.ixlavio.vehiclecheck.Views.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.Common.Constants;
import com.ixlavio.vehiclecheck.Communications.ParseJSON;
import com.ixlavio.vehiclecheck.Communications.URLConstructor;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.HelperClasses.SharedPreferencesHelper;
import com.ixlavio.vehiclecheck.Models.DriverModel;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.Models.VehicleModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsModel;
import com.ixlavio.vehiclecheck.Views.Activities.VehicleCheckActivity;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import org.json.JSONObject;

/**
 * CLASSNAME    LandingFragment
 * Fragment used as the main landing point from logging in
 */
public class LandingFragment extends BaseFragmentManager {


    private LinearLayout focusableView, vehicBox;
    private TextView vehicleLabel, viewReports, driverLabel;
    private ImageView tick;
    private CheckBox rememberCheck, rememberWifi;
    private int selectedVehicleID;

    /**
     * Factory class method to get a new instance of this fragment
     * @param page the Fragment page
     * @return - a new instance of this fragment
     */
    public static LandingFragment newInstance(PageManager.Fragments page) {
        
        LandingFragment f = new LandingFragment();
        Bundle args = new Bundle();
        args.putInt("Fragment", page.ordinal());
        f.setArguments(args);
        return f;
    }

    /**
     * creates the view for this fragment
     *
     * @param inflater  The standard inflater
     * @param container the container for this fragment
     * @param savedInstanceState bundle containing saved data
     * @return the view for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //save the autologin in the shared prefs
        SharedPreferencesHelper.getInstance().putBoolean("autologin", true, getActivity());

        //setup view and viewcomponents
        View layout = inflater.inflate(R.layout.fragment_landing, container, false);

        focusableView = (LinearLayout)layout.findViewById(R.id.focusableview);

        tick = (ImageView)layout.findViewById(R.id.imageViewtick);

        viewReports = (TextView)layout.findViewById(R.id.unlink_button);
        viewReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openFeedbackList();
            }
        });

        // "checked" defaults to true when nothing is stored yet, so details are remembered on
        // first use.
        boolean rememberDetails = SharedPreferencesHelper.getInstance().getBoolean("checked", true, getActivity()),
                wifiOnly = SharedPreferencesHelper.getInstance().getBoolean("wifionly", getActivity());

        //if the user requests their details be remembered
        //load the previously selected vehicle ID from the DB
        if (rememberDetails)
        {
            // A value of 0 means nothing is stored. AndFinally only searches the vehicle list when
            // this is above 0.
            selectedVehicleID = DB.getSetting(SettingsConstants.SettingsKeys.Selected_Vehicle).dataInt;
        }
        //if not remembering details reset the stored selection and set it to 0
        else
        {
            //set up the default model in the DB
            DB.AddOrUpdateSetting(new SettingsModel(SettingsConstants.SettingsKeys.Selected_Vehicle, 0, true));

            //set up the vehicle reg in the DB
            DB.AddOrUpdateSetting(new SettingsModel(SettingsConstants.SettingsKeys.Vehicle_Registration, "", true));

            // Zero is the "no stored vehicle" value, which makes AndFinally skip both the lookup
            // and the missing-vehicle alert.
            selectedVehicleID = 0;
        }

        vehicBox = ((LinearLayout) layout.findViewById(R.id.selector_vehicle_layout));
        layout.findViewById(R.id.selector_vehicle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int vehicleID = UserContainer.getInstance().getVehicleID();

                if (vehicleID <= 0)
                {

                    // This is guarded because the list is empty until the vehicles response has
                    // been parsed.
                    if(VehicleModel.vehicles.size() > 0) VehicleModel.selectItem(VehicleModel.vehicles.get(0).id);

                }
                else
                {
                    VehicleModel.selectItem(vehicleID);
                }

                //set up the view selections, based on this, the adapter will change dataset
                VehicleCheckActivity.currentlySelectedAdapter = VehicleCheckActivity.VEHICLES_SELECTED;

                //resets the filters on the drawer adapters back to all
                ((VehicleCheckActivity)getActivity()).resetFilters();

                //show the menu
                showMenu();

            }
        });

        layout.findViewById(R.id.refresh_vehicles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        layout.findViewById(R.id.select_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDetails();
            }
        });

        ((TextView)layout.findViewById(R.id.selector_companyname)).setText(UserContainer.getInstance().customer);

        rememberCheck = ((CheckBox) layout.findViewById(R.id.layout_remember_driver));
        rememberCheck.setChecked(rememberDetails);
        rememberCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesHelper.getInstance().putBoolean("checked", isChecked, getActivity());
            }
        });

        rememberWifi = ((CheckBox) layout.findViewById(R.id.wifi_only));
        rememberWifi.setChecked(wifiOnly);
        rememberWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferencesHelper.getInstance().putBoolean("wifionly", isChecked, getActivity());

                //ensure we only get them sending if they unticked it
                if (!isChecked) ((VehicleCheckActivity)getActivity()).sendStoredAnswers();
            }
        });

        driverLabel = (TextView)layout.findViewById(R.id.selector_selectDriver);

        vehicleLabel = (TextView)layout.findViewById(R.id.selector_selectvehicle);

        // This is cleared before the vehicles call since parseObject adds to it. A recreated view
        // would otherwise list every vehicle twice.
        VehicleModel.vehicles.clear();

        //load the vehicle list
        currentNetworkRequest = Constants.NetworkCall.Vehicles_Call;
        callNetwork(URLConstructor.getVehiclesURL());

        //return view to be shown
        return layout;
    }

    /**
     * brings up the reports page
     */
    private void openFeedbackList() {
        openFragment(PageManager.Fragments.Feedback_Fragment);
    }

    /**
     * loads the stored reports from the database
     */
    public void showReports()
    {

        DB.getReports();

    }

    /**
     * called when the select button is pressed - checks the vehicle and requests the questions
     */
    private void selectDetails()
    {

        int vehicleID = UserContainer.getInstance().getVehicleID();

        //ensure a vehicle is selected
        if (vehicleID > 0)
        {

            // This clears any earlier error highlight before the questions are requested.
            vehicBox.setBackgroundResource(R.drawable.standard_rounded_container);

            //check for remember option
            if (rememberCheck.isChecked())
            {
                SharedPreferencesHelper.getInstance().putBoolean("checked", true, getActivity());

            }
            else
                SharedPreferencesHelper.getInstance().putBoolean("checked", false, getActivity());

            //resets the question arrays
            QuestionModel.clear();

            //change the network being made to be questions
            currentNetworkRequest = Constants.NetworkCall.Questions_Call;

            //call out to get the questions and populate the arrays
            callNetwork(URLConstructor.getQuestionsURL(getActivity()));
        }
        else //highlight the vehicle box as an error
        {

            vehicBox.setBackgroundResource(R.drawable.standard_rounded_container_error);
        }
    }

    /**
     * animates the logo and loads the reports whenever this fragment is resumed
     */
    @Override
    public void onResume() {
        super.onResume();

        //ensure the tick animates in
        if (tick != null)
        {
            tick.setImageResource(R.drawable.vclogowhite);
            // This scales X from 1.0 to 0.5 and Y from 1.0 to 0.0, pivoting on the right edge and
            // top. Over 1000 ms the logo shrinks toward the top-right corner, and setFillAfter
            // keeps it in that final state.
            Animation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setFillAfter(true);
            animation.setDuration(1000);
            tick.startAnimation(animation);
        }

        // Reports are reloaded on every resume, not only when the view is created.
        showReports();

    }

    /**
     * updates the view with the latest information
     */
    public void updateView()
    {

        Common.Logit("Updating View");

        //if vehicle reg has been set
        if (UserContainer.getInstance().getVehicleID()> 0)
        {

            // Only IDs above 0 count as a set vehicle here; 0 or less logs an error and leaves the
            // label unchanged.
            vehicleLabel.setText(UserContainer.getInstance().getRegistration());

            vehicBox.setBackgroundResource(R.drawable.standard_rounded_container);

            // Writing 0 rather than leaving the old value means a later read finds no vehicle once
            // remembering is turned off.
            if (rememberCheck.isChecked())
                //saves the vehicle ID in the shared prefs on each selection (only if remember box is ticked)
                SharedPreferencesHelper.getInstance().putInteger("vehicleid", UserContainer.getInstance().getVehicleID(), getActivity());
            else
                SharedPreferencesHelper.getInstance().putInteger("vehicleid", 0, getActivity());


        }
        else Common.Error("No vehicle selected");
    }



    /**
     * checks the network calls to ensure what data should belong to the object
     * when filling the arrays
     *
     * @param object - the returned object
     * @param index - the index of the returned object
     */
    @Override
    public void parseObject(JSONObject object, int index)
    {

        // This is called once per returned object and routed by the request kind set before the
        // call. Questions are split by category: 1 interior, 2 exterior, 3 trailer (only if the
        // trailer list exists). Any other category is dropped.
        if(currentNetworkRequest == Constants.NetworkCall.Vehicles_Call){

            VehicleModel.vehicles.add(new VehicleModel(object));
        }
        else if (currentNetworkRequest == Constants.NetworkCall.Drivers_Call)
        {

            DriverModel.drivers.add(new DriverModel(object));
        }
        else if (currentNetworkRequest == Constants.NetworkCall.Questions_Call)
        {


            //create the question from the returned object
            QuestionModel question = new QuestionModel(object);
            //splits entries up as required
            if (question.category == 1) QuestionModel.interiorQuestions.add(question);
            else if (question.category == 2) QuestionModel.exteriorQuestions.add(question);
            else if (question.category == 3 && QuestionModel.trailerQuestions != null) QuestionModel.trailerQuestions.add(question);
        }

    }

    /**
     * displays the alert and attempts a recall
     *
     * @param errorMessage - the code to parse
     */
    @Override
    public void parseFailure(String errorMessage) {

        //read in the returned parse as JSON object file
        JSONFile = ParseJSON.createJSONObject(getActivity(), errorMessage);

        // The spinner is stopped before the dialog appears, so the user can press OK.
        stopSpinner();

        //focus in on the main view
        focusableView.requestFocus();

        // A failed drivers call logs the user out. Any other failure offers OK, which calls
        // refresh and restarts the chain from the drivers call.
        if (currentNetworkRequest == Constants.NetworkCall.Drivers_Call)
        {
            //enforces a logout
            ((VehicleCheckActivity)getActivity()).forceLogout();
        }
        else
        {
            String detail = ParseJSON.JString(JSONFile, "detail");

            //display a refresh if it fails so that they can attempt to resubmit without alerting a success
            new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getString(R.string.app_name))
                    .setMessage(detail)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The retry clears both lists and starts again with drivers, not with
                            // the call that failed.
                            refresh();
                        }
                    })
                    .show();
        }

    }

    /**
     * displays the result
     *
     * @param result - the actual string to be created as JSONfile
     */
    @Override
    public void parseResult(String result)
    {

        VehicleCheckActivity activity = ((VehicleCheckActivity)getActivity());
        // The response can arrive after the fragment has detached. Returning here skips
        // stopSpinner and any dialog, since there is no activity to show them on.
        if (activity == null) return;

        Context baseContext = activity.getBaseContext();
        if (baseContext == null) return;

        //read in the returned parse as JSON object file
        JSONFile = ParseJSON.createJSONObject(baseContext, result);

        stopSpinner();

        //if success is true
        if (ParseJSON.JBool(JSONFile, "success")) parseSuccess();

        else if (currentNetworkRequest == Constants.NetworkCall.Drivers_Call)
        {
            //enforces a logout
            ((VehicleCheckActivity)getActivity()).forceLogout();
        }
        else
        {
            //focus in on the main view
            focusableView.requestFocus();

            String detail = ParseJSON.JString(JSONFile, "detail");

            // The dialog is built on the window's context, while the JSON above was parsed with
            // the base context.
            Context context = getActivity().getWindow().getContext();

            //display a refresh if it fails so that they can attempt to resubmit without alerting a success
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.app_name))
                    .setMessage(detail)
                    .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            refresh();
                        }
                    })
                    .show();

        }
    }

    /**
     * if successful this should be happening after the success is found in the jsondata
     */
    @Override
    public void AndFinally() {

        //if the networkrequest was questions
        if (currentNetworkRequest == Constants.NetworkCall.Questions_Call)
        {
            //if questions were found successfully - move to next screen
            openFragment(PageManager.Fragments.Type_Select_Fragment);

        }
        else if (currentNetworkRequest != Constants.NetworkCall.Drivers_Call)
        {

            // This starts true so that when no vehicle was stored (ID 0) no alert is shown. It
            // only becomes false when a stored ID is missing from the returned list.
            boolean success = true;

            //sets the selected vehicle if one was stored
            if (selectedVehicleID > 0)
            {

                //fails unless the stored vehicle is still in the list
                success = false;

                // This is a linear search by ID. The first match becomes the selected vehicle; if
                // there is none, the stored selection is cleared below.
                for (VehicleModel v : VehicleModel.vehicles) {

                    //compare the vehicle with ID stored in the settings
                    if (v.id == selectedVehicleID)
                    {

                        //set the current vehicleID
                        UserContainer.getInstance().setSelectedVehicle(v);

                        success = true;

                        break;

                    }

                }

            }


            //then grab necessary driver info from search results. Just search list for email address
            for (DriverModel dm : DriverModel.drivers) {

                //if email on server matches the user's email
                if (dm.email.equalsIgnoreCase(UserContainer.getInstance().getEmail()))
                {

                    // The first case-insensitive email match wins. Its ID is persisted so it
                    // outlives this screen.
                    UserContainer.getInstance().setSelectedDriver(dm);
                    SharedPreferencesHelper.getInstance().putString("driverID", dm.id, getActivity());
                    break;
                }
            }

            //if we try to select a vehicle which is no longer in the system
            if(!success)
            {

                //save this back down into the db
                DB.AddOrUpdateSetting(new SettingsModel(SettingsConstants.SettingsKeys.Selected_Vehicle, 0, true));

                // The ID and the registration are reset together, so the stored settings never
                // pair a cleared ID with an old registration.
                DB.AddOrUpdateSetting(new SettingsModel(SettingsConstants.SettingsKeys.Vehicle_Registration, "", true));

                //show an alert so that the user can re-enter their details
                Common.showAlert(getActivity().getWindow().getContext(), R.string.app_name_error, R.string.please_select_vehicle);
            }

        }
        else refreshVehicles();

        //updates the view with the latest details
        updateView();
    }

    /**
     * clears the driver and vehicle lists and refreshes the drivers
     */
    public void refresh()
    {
        // Both lists are cleared first because parseObject appends each returned object; without
        // this, a refresh would duplicate entries.
        VehicleModel.vehicles.clear();

        DriverModel.drivers.clear();

        // Drivers load first. Their AndFinally calls refreshVehicles, and the vehicle pass then
        // restores the stored vehicle and matches the user's email against the freshly loaded
        // drivers list.
        refreshDrivers();
    }

    /**
     * refreshes the driver list
     */
    public void refreshDrivers()
    {

        // This is set before the call so the response is handled as drivers and AndFinally goes on
        // to load vehicles.
        currentNetworkRequest = Constants.NetworkCall.Drivers_Call;
        callNetwork(URLConstructor.getDriversURL());

    }

    /**
     * refreshes the vehicle list
     */
    public void refreshVehicles()
    {

        currentNetworkRequest = Constants.NetworkCall.Vehicles_Call;
        callNetwork(URLConstructor.getVehiclesURL());

    }

}
