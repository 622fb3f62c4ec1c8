/*
 * Lists saved reports for the driver under a heading with the driver's name and a date range from
 * seven days ago to today. Reports are read from the local database and passed to a list adapter.
 * An empty result shows a no-reports message instead. Tapping a row stores that report in a static
 * field and opens the incident review for type 2, or the vehicle-check review for any other type.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.HelperClasses.DateTimeHelper;
import com.ixlavio.vehiclecheck.Models.FeedbackModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Adapters.SelectReportDetailAdapter;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedbackDetailFragment extends BaseFragmentManager {
    /**
     * Static, so the selected report stays reachable from other classes after this fragment is
     * replaced.
     */
    public static FeedbackModel currentModel;
    private ListView feedbackList;
    private SelectReportDetailAdapter feedbackAdapter;
    private TextView noReports;

    public static FeedbackDetailFragment newInstance(PageManager.Fragments id) {
        FeedbackDetailFragment displayFragment = new FeedbackDetailFragment();
        Bundle displayArgs = new Bundle();
        displayArgs.putInt("Fragment", id.ordinal());
        displayFragment.setArguments(displayArgs);
        return displayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback_list, container, false);

        ((TextView)rootView.findViewById(R.id.feedback_name)).setText(UserContainer.getInstance().getDriverName());
        // The helper's value is taken as milliseconds since the epoch, which gives the start of
        // the range shown.
        Date sevenDaysAgo = new Date(DateTimeHelper.getInstance().get7DaysAgo());
        Date today = new Date();

        // Both ends of the range use day/month/year order with a two-digit day and month, so the
        // label takes the form From: dd/MM/yyyy To: dd/MM/yyyy with the words translated.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        ((TextView)rootView.findViewById(R.id.feedback_date_range)).setText(getActivity().getString(R.string.from) + ": " + sdf.format(sevenDaysAgo) + " " + getActivity().getString(R.string.to) + ": " + sdf.format(today));
        noReports = (TextView)rootView.findViewById(R.id.no_reports_text);
        feedbackList = (ListView)rootView.findViewById(R.id.feedback_list);
        feedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes straight from the adapter and is cast, so the adapter must hold
                // FeedbackModel objects.
                currentModel = (FeedbackModel)feedbackList.getItemAtPosition(position);
                // Type 2 opens the incident review; any other value opens the vehicle-check
                // review.
                if(currentModel.type == 2){
                    openFragment(PageManager.Fragments.Review_Incident_Fragment);
                }else{
                    openFragment(PageManager.Fragments.Review_Vehicle_Check_Fragment);
                }

            }
        });
        List<FeedbackModel> reports = DB.getReports();
        feedbackAdapter = new SelectReportDetailAdapter(getActivity(), reports);
        feedbackList.setAdapter(feedbackAdapter);
        feedbackAdapter.notifyDataSetChanged();
        // The empty message is set to shown or hidden each time, so it matches only this load.
        if(reports.size() == 0){
            noReports.setVisibility(View.VISIBLE);
        }else{
            noReports.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
