/*
 * Shows the completion screen that submitting a check leads to; its one button sends the driver to
 * the landing page.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

public class AllDoneFragment extends BaseFragmentManager {
    /**
     * Stores the page enum's ordinal under the Fragment argument key, so the new instance carries
     * its page identity.
     */
    public static AllDoneFragment newInstance(PageManager.Fragments id) {
        AllDoneFragment displayFragment = new AllDoneFragment();
        Bundle displayArgs = new Bundle();
        displayArgs.putInt("Fragment", id.ordinal());
        displayFragment.setArguments(displayArgs);
        return displayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_done, container, false);
        // The button only opens the landing page; it does not clear any check data itself.
        rootView.findViewById(R.id.alldone_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(PageManager.Fragments.Landing_Fragment);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
