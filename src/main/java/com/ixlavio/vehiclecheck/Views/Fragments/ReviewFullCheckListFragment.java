/*
 * Lists every question of the feedback record in FeedbackDetailFragment.currentModel with its
 * registration and date, and picks a status icon from the answers. Tapping a row stores that
 * question in the static currentmodel and opens one of two review pages; ReviewQuestionFragment
 * and ReviewVCNegativetFragment read that static to know what to show. While building the list it
 * also records, in two statics, where categories 2 and 4 first appear. When currentModel is null
 * nothing is filled and the inflated layout is returned as is.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.HelperClasses.DateTimeHelper;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Adapters.SelectReviewQuestionAdapter;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import java.util.List;

public class ReviewFullCheckListFragment extends BaseFragmentManager {

    private TextView registration;
    private ImageView alertImage;
    private ListView reviewList;
    private SelectReviewQuestionAdapter questionAdapter;
    private int currentQuestionType;
    private TextView reviewTitle;
    /**
     * Question last tapped in the list. Being static, the page opened next can read it without an
     * instance, and it keeps its value after this fragment is gone.
     */
    public static QuestionModel currentmodel;
    /**
     * Index of the first question with category 2 in the current list, or -1 when there is none;
     * recomputed on each onCreateView.
     */
    public static int positionOfExternals = -1;
    public static int positionOfTrailers = -1;

    /**
     * Stores the ordinal of the given PageManager.Fragments entry under "Fragment" in the
     * arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static ReviewFullCheckListFragment newInstance(PageManager.Fragments fragment) {
        ReviewFullCheckListFragment myFragment = new ReviewFullCheckListFragment();
        final Bundle args = new Bundle();
        args.putInt("Fragment", fragment.ordinal());
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.fragment_vc_review_list, container, false);
        int incompleteCount = 0;
        if(FeedbackDetailFragment.currentModel != null){
            registration = (TextView) view.findViewById(R.id.review_registration);
            registration.setText(FeedbackDetailFragment.currentModel.getReg());

            TextView date = (TextView) view.findViewById(R.id.review_date);
            date.setText(DateTimeHelper.getInstance().getDateFromLong(FeedbackDetailFragment.currentModel.getDate()));

            alertImage = (ImageView) view.findViewById(R.id.review_image);
            reviewTitle = (TextView) view.findViewById(R.id.review_title);
            reviewList = (ListView) view.findViewById(R.id.review_list);
            reviewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id)
                {
                    // The row's model is saved in the static before navigating, so the destination
                    // finds it already set. A true answer opens the question review page, a false
                    // one the negative review page.
                    currentmodel = (QuestionModel) reviewList.getItemAtPosition(position);
                    if(currentmodel.answer){
                        openFragment(PageManager.Fragments.Question_Review_Fragment);
                    }else{
                        openFragment(PageManager.Fragments.Negative_Review_Fragment);
                    }

                }
            });
            // update() runs before getDetails(), so the adapter, indexes and icon all use the list
            // as it stands after that call.
            FeedbackDetailFragment.currentModel.update();
            List<QuestionModel> theseQuestions = FeedbackDetailFragment.currentModel.getDetails();

            // Remember where the external and trailer questions start in the list
            int index = 0;
            // Reset first so indexes from an earlier record don't survive when the new one lacks
            // those categories. Example: categories [1, 1, 2, 2, 4] give positionOfExternals 2 and
            // positionOfTrailers 4, since only the first match of each is kept.
            positionOfExternals = -1;
            positionOfTrailers = -1;
            for(QuestionModel q : theseQuestions){
                if(q.category == 2 && positionOfExternals < 0){
                    positionOfExternals = index;
                }
                if(q.category == 4 && positionOfTrailers < 0){
                    positionOfTrailers = index;
                }
                index++;
            }
            questionAdapter = new SelectReviewQuestionAdapter(getActivity(), theseQuestions);

            reviewList.setAdapter(questionAdapter);
            questionAdapter.notifyDataSetChanged();

            for (QuestionModel question : theseQuestions) {
                if (!question.answer) {
                    incompleteCount++;
                }
            }
            // Any false answer selects red_tick; an empty list, like one with every answer true,
            // selects greentick.
            if (incompleteCount > 0) {
                alertImage.setImageResource(R.drawable.red_tick);
            } else {
                alertImage.setImageResource(R.drawable.greentick);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
