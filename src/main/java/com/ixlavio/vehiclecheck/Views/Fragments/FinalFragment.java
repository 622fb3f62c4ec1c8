/*
 * Ends a vehicle check. The driver can reopen any question pack for review, enter an odometer
 * reading and then submit. Submitting checks location permission, reads the location when allowed
 * and builds one JSON answer payload from the user container, settings and the static question
 * lists. It saves that payload, asks the activity to send stored answers and opens the done page.
 * Building the payload also writes a local report and resets the odometer reading. The trailer
 * pack is included only when the user has trailer status and the current-trailer setting is on.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.Common.NumberHelper;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.HelperClasses.GPS_LocatorHelper;
import com.ixlavio.vehiclecheck.HelperClasses.PermissionHelper;
import com.ixlavio.vehiclecheck.HelperClasses.SharedPreferencesHelper;
import com.ixlavio.vehiclecheck.Models.AnswerImage;
import com.ixlavio.vehiclecheck.Models.AnswerModel;
import com.ixlavio.vehiclecheck.Models.Answers;
import com.ixlavio.vehiclecheck.Models.ImageModel;
import com.ixlavio.vehiclecheck.Models.LocationModel;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;
import com.ixlavio.vehiclecheck.Views.Activities.VehicleCheckActivity;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FinalFragment extends BaseFragmentManager {
    /**
     * Set by getCurrentLocation. When no location has been read it is null, and the payload then
     * carries no location.
     */
    private Location myLocation;
    public static FinalFragment newInstance(PageManager.Fragments id) {
        FinalFragment displayFragment = new FinalFragment();
        Bundle displayArgs = new Bundle();
        displayArgs.putInt("Fragment", id.ordinal());
        displayFragment.setArguments(displayArgs);
        return displayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_final, container, false);

        // Uses the same two-part trailer test as getPostDataString, so the trailer review button
        // shows only when trailer answers will be sent.
        if(UserContainer.getInstance().getUserModel().getTrailerStatus() && DB.getSetting(SettingsConstants.SettingsKeys.Currently_Has_Trailer).dataBool){
            rootView.findViewById(R.id.final_dismissable_view).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.final_dismissable_view).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.final_intbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each review button sets the shared questionType before opening the same review
                // page, so the pack shown depends on which button was pressed.
                UserContainer.getInstance().questionType = QuestionModel.QuestionPacks.Interior_Questions;
                openFragment(PageManager.Fragments.Review_Fragment);
            }
        });
        rootView.findViewById(R.id.final_extbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserContainer.getInstance().questionType = QuestionModel.QuestionPacks.Exterior_Questions;
                openFragment(PageManager.Fragments.Review_Fragment);
            }
        });
        rootView.findViewById(R.id.final_trailer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserContainer.getInstance().questionType = QuestionModel.QuestionPacks.Trailer_Questions;
                openFragment(PageManager.Fragments.Review_Fragment);
            }
        });
        rootView.findViewById(R.id.odo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(PageManager.Fragments.Odo_Fragment);
            }
        });
        rootView.findViewById(R.id.final_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending sits in a finally block, so stored answers go out even if encoding
                // throws; the done page opens after that call returns.
                try {
                    // Permission is requested only when both fine and coarse location are denied;
                    // either one alone lets the location be read.
                    if(ActivityCompat.checkSelfPermission(getActivity().getWindow().getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getActivity().getWindow().getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                        PermissionHelper.checkLocation(getActivity().getWindow().getContext());
                    }else{
                        Common.Logit("We have permission. GO GO GO!");
                        getCurrentLocation();
                    }
                    // The payload is saved whether or not a location was found. When permission
                    // was only just requested, myLocation keeps any earlier value or null.
                    DB.saveJSON(getPostDataString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } finally {
                    ((VehicleCheckActivity)getActivity()).sendStoredAnswers();
                }
                openFragment(PageManager.Fragments.All_Done_Fragment);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps one question to its answer record: the pass flag, the question ID and the free text.
     * Each attached bitmap is compressed to PNG and Base64-encoded; PNG is lossless, so the
     * quality of 100 has no effect.
     */
    private Answers getAnswers(QuestionModel question){
        Answers answers = new Answers();
        answers.passed = question.answer;
        answers.question = question.id;
        answers.text = question.message;
        for(ImageModel image : question.images){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.image.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            AnswerImage answerImage = new AnswerImage();
            // Base64.DEFAULT breaks long output into lines, so the encoded string can contain
            // newlines.
            answerImage.image = Base64.encodeToString(b, Base64.DEFAULT);
            answers.answerimage_set.add(answerImage);
        }
        return answers;
    }

    private String getPostDataString() throws UnsupportedEncodingException {
        AnswerModel model = new AnswerModel();
        model.email = UserContainer.getInstance().getEmail();
        model.code = UserContainer.getInstance().getCode();
        model.vehicle = UserContainer.getInstance().getVehicleID()+"";
        if(myLocation != null){
            model.location = new LocationModel(myLocation);
        }else{
            model.location = null;
        }

        int odoReading;
        boolean allTrue = true;
        model.question_set = NumberHelper.intFromString(UserContainer.getInstance().questionSetID);
        Date date = new Date();
        // Z writes the zone offset as +hhmm, for example +0000 in UTC.
        SimpleDateFormat sdf=new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZ" );
        model.created = sdf.format(date);
        // Any parse failure, including an empty or non-numeric reading, sends 1 as the odometer
        // value.
        try{
            odoReading = Integer.parseInt(UserContainer.getInstance().odoReading);
        }catch (Exception e){
            odoReading = 1;
        }
        long startTime = DB.getSetting(SettingsConstants.SettingsKeys.Currently_Question_Start_Time).dataLong;
        // Elapsed time is formatted as a UTC clock time, so 3,725,000 ms becomes 01:02:05. A start
        // time of 0 or less sends no duration.
        if(startTime > 0){
            long diff = new Date().getTime() - startTime;
            DateFormat df = new SimpleDateFormat("HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            model.duration = df.format(new Date(diff));
        }else{
            model.duration = null;
        }
        // The reading is cleared after it is read, so the next check starts with no odometer
        // value.
        UserContainer.getInstance().odoReading = "";
        // Metric defaults to true when the preference is unset, which gives 1; false gives 2.
        if(SharedPreferencesHelper.getInstance().getBoolean("metric", true, getActivity())){
            model.odometer.metric = 1;
        }else{
            model.odometer.metric = 2;
        }
        model.odometer.reading = odoReading;
        String userID = UserContainer.getInstance().getDriverID();
        // An empty driver ID from the container falls back to the one kept in shared preferences.
        if(userID.length() == 0){
            userID = SharedPreferencesHelper.getInstance().getString("driverID", getActivity());
        }
        model.submitting_driver_id = userID;
        // allTrue starts true and turns false on any failed answer in an included pack, so it
        // records whether the whole check passed.
        for(QuestionModel question : QuestionModel.interiorQuestions){
            if(!question.answer){
                allTrue = false;
            }
            model.answer_set.add(getAnswers(question));
        }
        for(QuestionModel question : QuestionModel.exteriorQuestions){
            if(!question.answer){
                allTrue = false;
            }
            model.answer_set.add(getAnswers(question));
        }

        if(UserContainer.getInstance().getUserModel().getTrailerStatus() && DB.getSetting(SettingsConstants.SettingsKeys.Currently_Has_Trailer).dataBool){
            for(QuestionModel question : QuestionModel.trailerQuestions){
                if(!question.answer){
                    allTrue = false;
                }
                model.answer_set.add(getAnswers(question));
            }
        }else{
            // Without a trailer the static trailer list is set to null, so the report written
            // below gets null for the trailer pack.
            QuestionModel.trailerQuestions = null;
        }
        Gson gson = new Gson();
        // The JSON string is built before writeReport runs, and it is the string that submit saves
        // for sending.
        String encode = gson.toJson(model);
        DB.writeReport(QuestionModel.interiorQuestions, QuestionModel.exteriorQuestions, QuestionModel.trailerQuestions, allTrue);
        return encode;
    }

    /**
     * AndFinally opens the done page, the same page the submit button reaches.
     */
    @Override
    public void AndFinally() {
        openFragment(PageManager.Fragments.All_Done_Fragment);
    }

    public void getCurrentLocation() {

        // When the helper is null, myLocation keeps its earlier value. When the helper returns no
        // location, myLocation becomes null. Both cases are logged as errors.
        GPS_LocatorHelper myGPS = GPS_LocatorHelper.getInstance(getActivity());
        if (myGPS != null) {
            myLocation = myGPS.getCurrentLocation();
            if (myLocation != null) {
                Common.Logit("Long: " + myLocation.getLongitude() + " - Lat: " + myLocation.getLatitude());
            } else {
                Common.Error("Location is null");
            }
        } else {
            Common.Error("Location services is null");
        }
    }
}
