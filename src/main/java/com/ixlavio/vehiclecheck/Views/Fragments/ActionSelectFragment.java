/*
 * Shows the screen where a driver chooses between starting a vehicle check and opening the report
 * flow. Starting a check clears the shared question lists, marks the request as the questions call
 * and sends it. Each returned question object is sorted into the interior, exterior or trailer
 * list by its category. After parsing, the question set ID is stored on the user container and the
 * driver goes on to trailer selection or the menu. Failed or unsuccessful responses stop the
 * spinner and show the server's detail text in a dialog.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavio.vehiclecheck.Common.Constants;
import com.ixlavio.vehiclecheck.Communications.ParseJSON;
import com.ixlavio.vehiclecheck.Communications.URLConstructor;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import org.json.JSONObject;

public class ActionSelectFragment extends BaseFragmentManager {
    /**
     * Builds the fragment with the page enum's ordinal stored under the Fragment argument key.
     */
    public static ActionSelectFragment newInstance(PageManager.Fragments id) {
        ActionSelectFragment displayFragment = new ActionSelectFragment();
        Bundle displayArgs = new Bundle();
        displayArgs.putInt("Fragment", id.ordinal());
        displayFragment.setArguments(displayArgs);
        return displayFragment;
    }

    @Override
    public void AndFinally() {
        // Only the questions call moves on from here. The question set ID kept here is later sent
        // with the answers, and a driver whose user model has trailer status is asked about a
        // trailer first.
        if(currentNetworkRequest == Constants.NetworkCall.Questions_Call){
            UserContainer.getInstance().questionSetID = ParseJSON.JString(JSONFile, "question_set");
            openFragment(UserContainer.getInstance().getUserModel().getTrailerStatus() ? PageManager.Fragments.Trailer_Select_Fragment : PageManager.Fragments.Menu_Fragment);
        }
    }

    @Override
    public void parseObject(JSONObject object, int index) {
        if(currentNetworkRequest == Constants.NetworkCall.Questions_Call){
            QuestionModel tempModel = new QuestionModel(object);
            // Category 1 goes to interior, 2 to exterior, and any other value, including 0, to
            // trailer. Entries are appended, so the lists must be cleared before each new request.
            if(tempModel.category == 1){
                QuestionModel.interiorQuestions.add(tempModel);
            }
            else if(tempModel.category == 2){
                QuestionModel.exteriorQuestions.add(tempModel);
            }
            else{
                QuestionModel.trailerQuestions.add(tempModel);
            }
        }
    }

    @Override
    public void parseFailure(String s) {
        JSONFile = ParseJSON.createJSONObject(getActivity(), s);
        stopSpinner();
        String detail = ParseJSON.JString(JSONFile, "detail");
        new AlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.app_name)).setMessage(detail).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    @Override
    public void parseResult(String s) {
        JSONFile = ParseJSON.createJSONObject(getActivity().getBaseContext(), s);
        stopSpinner();
        // Any response whose success flag is not true shows the detail text in a dialog instead of
        // being handled as a success.
        if(ParseJSON.JBool(JSONFile, "success")){
            parseSuccess();
        }else{
            String detail = ParseJSON.JString(JSONFile, "detail");

            new AlertDialog.Builder(getActivity().getWindow().getContext()).setTitle(getActivity().getWindow().getContext().getString(R.string.app_name)).setMessage(detail).setPositiveButton(getActivity().getWindow().getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_action_selector, container, false);
        rootView.findViewById(R.id.action_start_vc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartVehicleCheck();
            }
        });
        rootView.findViewById(R.id.action_start_ri).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(PageManager.Fragments.Report_Fragment);
            }
        });
        return rootView;
    }

    private void StartVehicleCheck(){
        // Clearing first stops questions from an earlier check being added to those of the new
        // one.
        QuestionModel.clear();
        //make a network request to get questions
        currentNetworkRequest = Constants.NetworkCall.Questions_Call;
        // callNetwork runs after currentNetworkRequest is set, so parseObject and AndFinally treat
        // its reply as the question list.
        callNetwork(URLConstructor.getQuestionsURL(getActivity()));
    }
}
