/*
 * Collects the odometer reading and a miles-or-kilometres choice shown as a two-part switch. The
 * choice is saved in shared preferences under "metric": true when miles is selected, false for
 * kilometres. It defaults to true, so miles shows first. The reading is kept in
 * UserContainer.odoReading: it is written when the user submits and loaded back into the box on
 * every resume, before the final check page opens.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixlavio.vehiclecheck.Common.CustomEditTinyText;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.HelperClasses.SharedPreferencesHelper;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

public class ODOFragment extends BaseFragmentManager
{
    CustomEditTinyText reading;
    private TextView milesButton;
    private TextView kmButton;
    private ToggleButton myToggle;

    public static ODOFragment newInstance(PageManager.Fragments inFragment) {
        ODOFragment fragment = new ODOFragment();
        Bundle args = new Bundle();
        args.putInt("Fragment", inFragment.ordinal());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_odometer, container, false);
        View submit = view.findViewById(R.id.submit_odo);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToFinal();
            }
        });

        reading = (CustomEditTinyText) view.findViewById(R.id.odo_reading);

        milesButton = (TextView)view.findViewById(R.id.miles_button);
        kmButton = (TextView)view.findViewById(R.id.km_button);

        milesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMiles();
            }
        });
        kmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickKM();
            }
        });

        // Applying the saved choice through the click methods also writes it back to preferences,
        // even when it is unchanged.
        boolean metric = SharedPreferencesHelper.getInstance().getBoolean("metric", true, getActivity());
        if(metric) {clickMiles();}
        else{clickKM();}

        return view;
    }

    private void clickMiles()
    {
        // Each click method sets the look of both buttons, so exactly one of them appears
        // selected.
        milesButton.setBackgroundResource(R.drawable.seglefton);
        milesButton.setTextColor(Color.WHITE);
        kmButton.setBackgroundResource(R.drawable.segrightoff);
        kmButton.setTextColor(getActivity().getResources().getColor(R.color.radius_blue));
        SharedPreferencesHelper.getInstance().putBoolean("metric", true, getActivity().getBaseContext());
    }

    private void clickKM()
    {
        kmButton.setBackgroundResource(R.drawable.segrighton);
        kmButton.setTextColor(Color.WHITE);
        milesButton.setBackgroundResource(R.drawable.segleftoff);
        milesButton.setTextColor(getActivity().getResources().getColor(R.color.radius_blue));
        SharedPreferencesHelper.getInstance().putBoolean("metric", false, getActivity().getBaseContext());
    }

    private void backToFinal()
    {
        // The text is stored exactly as typed, with no check of its format, and may be empty.
        UserContainer.getInstance().odoReading = reading.getText().toString();
        openFragment(PageManager.Fragments.Final_Check_Fragment);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshPage();
    }

    public void refreshPage()
    {
        // Runs on every resume, so text typed but not submitted is replaced by the last stored
        // reading.
        reading.setText(UserContainer.getInstance().odoReading);
    }
}
