/*
 * Shows the question last tapped in ReviewFullCheckListFragment as "Q<number>: <text>", with an
 * image picked from its subcategory. Views are bound in onCreateView and filled on every onResume,
 * so coming back to the page picks up a newer selection.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.HelperClasses.ResourceHelper;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

public class ReviewQuestionFragment extends BaseFragmentManager {

    TextView textView;
    ImageView imageView;
    QuestionModel thisQuestion;

    public static ReviewQuestionFragment newInstance(PageManager.Fragments fragment) {

        ReviewQuestionFragment myFragment = new ReviewQuestionFragment();
        final Bundle args = new Bundle();
        args.putInt("Fragment", fragment.ordinal());
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review_question, container, false);
        textView = (TextView) view.findViewById(R.id.question_text);

        imageView =(ImageView) view.findViewById(R.id.question_image);


        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        refreshPage();
    }

    public void refreshPage(){
        // Reads the shared static on each call; when it is null the views keep what they last
        // showed. Example: questionNumber 3 and question "Brakes working?" give "Q3: Brakes
        // working?".
        thisQuestion = ReviewFullCheckListFragment.currentmodel;
        if(thisQuestion != null){
            String question = "Q" + thisQuestion.questionNumber + ": " + thisQuestion.question;

            if((textView != null) && (question != null)){
                textView.setText(question);
            }
            // ResourceHelper maps the subcategory to a drawable resource id for the image.
            imageView.setImageResource(ResourceHelper.getInstance().getImageForSubcategory(thisQuestion.subcategory));


        }
    }

}
