/*
 * Both buttons go through one handler, which stores the yes or no answer before changing page. The
 * menu it opens can be rerouted by the activity to the final check page. The page is built through
 * newInstance, so the base class can set the toolbar on resume.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsModel;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

/**
 * Asks whether a trailer is attached, stores the answer in Currently_Has_Trailer, then opens the
 * check menu.
 */
public class TrailerSelectFragment extends BaseFragmentManager {

    public static TrailerSelectFragment newInstance(PageManager.Fragments id) {
        TrailerSelectFragment displayFragment = new TrailerSelectFragment();
        Bundle displayArgs = new Bundle();
        // BaseFragmentManager.onResume turns this ordinal back into the page whose toolbar it
        // sets, so it must be the enum value this page was opened for.
        displayArgs.putInt("Fragment", id.ordinal());
        displayFragment.setArguments(displayArgs);
        return displayFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trailer_select, container, false);
        rootView.findViewById(R.id.trailer_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trailerAttached(true);
            }
        });
        rootView.findViewById(R.id.trailer_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trailerAttached(false);
            }
        });
        return rootView;
    }

    private void trailerAttached(boolean attached) {
        // The instance is discarded; building it is what stores the answer, and that happens
        // before the menu opens.
        new SettingsModel(SettingsConstants.SettingsKeys.Currently_Has_Trailer, attached, true);
        // The activity may turn Menu_Fragment into the final check page once every question is
        // already answered.
        openFragment(PageManager.Fragments.Menu_Fragment);
    }
}
