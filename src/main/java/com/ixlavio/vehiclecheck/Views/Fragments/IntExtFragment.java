package com.ixlavio.vehiclecheck.Views.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsModel;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import java.util.Date;

/**
 * CLASSNAME    IntExtFragment
 * Fragment used for jumping between interior, exterior and trailer tasks
 */
public class IntExtFragment extends BaseFragmentManager {

    //tasks
    enum IntExt_Functions
    {
        Interior_Questions,
        Exterior_Questions,
        Interior_Review,
        Exterior_Review,
        Trailer_Questions,
        Trailer_Review
    }

    //fragment layout widget variables
    ImageView topImage, bottomImage, trailerImage;
    TextView topLabel, bottomLabel, trailerLabel;
    /**
     * These are assigned in onResume and read only when a button is clicked, so each tap acts on
     * the state worked out at the most recent resume.
     */
    IntExt_Functions topFunction, bottomFunction, trailerFunction;
    /**
     * All three flags start false and are recomputed from the question counts on every onResume.
     */
    boolean interiorQuestionsRemaining = false, exteriorQuestionsRemaining = false, trailerQuestionsRemaining = false;

    /**
     * Factory class method to get a new instance of this fragment
     * @param page the Fragment page
     * @return - a new instance of this fragment
     */
    public static IntExtFragment newInstance(PageManager.Fragments page) {
        
        IntExtFragment f = new IntExtFragment();
        Bundle args = new Bundle();
        // The page is stored as its enum ordinal, so reordering PageManager.Fragments changes
        // which page a stored value refers to.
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

        //setup view and viewcomponents
        View layout = inflater.inflate(R.layout.fragment_intext, container, false);

        topImage = (ImageView)layout.findViewById(R.id.intext_topviewimage);
        topLabel = (TextView)layout.findViewById(R.id.intext_topviewtext);
        View topButton = layout.findViewById(R.id.intext_topviewbutton);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // topFunction is read when the tap happens, not when the listener is created, so
                // the action follows the latest onResume.
                clickView(topFunction);
            }
        });

        bottomImage = (ImageView)layout.findViewById(R.id.intext_bottomviewimage);
        bottomLabel = (TextView)layout.findViewById(R.id.intext_bottomviewtext);
        View bottomButton = layout.findViewById(R.id.intext_bottomviewbutton);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickView(bottomFunction);
            }
        });

        //if user has a trailer and is currently towing one - its available to select from the list
        //otherwise hide this item
        if (UserContainer.getInstance().getUserModel().getTrailerStatus() && DB.getSetting(SettingsConstants.SettingsKeys.Currently_Has_Trailer).dataBool)
        {
            // This is the same test as the first two terms of trailerQuestionsRemaining.
            // Visibility is set only when the view is created, while the trailer label is
            // recomputed on every resume.
            layout.findViewById(R.id.intext_dismissable_view).setVisibility(View.VISIBLE);
        }
        else
        {
            layout.findViewById(R.id.intext_dismissable_view).setVisibility(View.GONE);
        }
        // The trailer label and button are bound even when their container is hidden, so onResume
        // can always set the label text.
        trailerLabel = (TextView)layout.findViewById(R.id.intext_thirdviewtext);
        View trailerButton = layout.findViewById(R.id.intext_thirdviewbutton);
        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickView(trailerFunction);
            }
        });

        return layout;
    }

    /**
     * called when a user selects a task
     *
     * @param function the selected function
     */
    private void clickView(IntExt_Functions function)
    {

        switch (function)
        {
            case Exterior_Questions:

                //set up the question type and open the question fragment
                UserContainer.getInstance().questionType = QuestionModel.QuestionPacks.Exterior_Questions;
                // Question flows always restart at index 0 of the chosen pack. Review flows below
                // leave currentQuestion and the start time untouched.
                UserContainer.getInstance().currentQuestion = 0;
                // This must run before the question fragment opens. Once any answer exists the
                // stored start time is kept, so going back into a pack, or starting a second pack,
                // does not reset the timing.
                setStartTimeIfNeeded();
                openFragment(PageManager.Fragments.Question_Fragment);
                break;

            case Interior_Questions:

                //set up the question type and open the question fragment
                UserContainer.getInstance().questionType = QuestionModel.QuestionPacks.Interior_Questions;
                UserContainer.getInstance().currentQuestion = 0;
                setStartTimeIfNeeded();
                openFragment(PageManager.Fragments.Question_Fragment);
                break;

            case Exterior_Review:

                //set up the question type and open the review fragment
                UserContainer.getInstance().questionType = QuestionModel.QuestionPacks.Exterior_Questions;
                openFragment(PageManager.Fragments.Review_Fragment);
                break;

            case Interior_Review:

                //set up the question type and open the review fragment
                UserContainer.getInstance().questionType = QuestionModel.QuestionPacks.Interior_Questions;
                openFragment(PageManager.Fragments.Review_Fragment);
                break;

            case Trailer_Questions:

                //set up the question type and open the question fragment
                UserContainer.getInstance().questionType = QuestionModel.QuestionPacks.Trailer_Questions;
                UserContainer.getInstance().currentQuestion = 0;
                setStartTimeIfNeeded();
                openFragment(PageManager.Fragments.Question_Fragment);
                break;

            case Trailer_Review:

                //set up the question type and open the review fragment
                UserContainer.getInstance().questionType = QuestionModel.QuestionPacks.Trailer_Questions;
                openFragment(PageManager.Fragments.Review_Fragment);
                break;
        }
    }

    /**
     * this function sets up the start time of the questions if the user had not previously started them
     *  - allows a reference point to know how long a drive took between checks
     */
    private void setStartTimeIfNeeded()
    {

        //if no questions have been answered yet
        if (!QuestionModel.anyQuestionsAnswered())
        {

            //this sets up the start time so we know how long a drive took between checks
            DB.AddOrUpdateSetting(new SettingsModel(SettingsConstants.SettingsKeys.Currently_Question_Start_Time, (new Date().getTime()), true));
        }
    }

    /**
     * This function sets up the task buttons based on the remaining questions
     */
    @Override
    public void onResume() {
        // The base class runs first; the button state is then rebuilt because answers may have
        // changed while another fragment was shown.
        super.onResume();

        //get the counts of the remaining questions for the interior and exterior sections
        int numberOfInteriorQuestionsRemaining = QuestionModel.numberOfQuestionsRemainingIn(QuestionModel.QuestionPacks.Interior_Questions),
            numberOfExteriorQuestionsRemaining = QuestionModel.numberOfQuestionsRemainingIn(QuestionModel.QuestionPacks.Exterior_Questions);

        //set up these booleans to set which questions are available for the user - simple check to see if there are any answers remaining
        interiorQuestionsRemaining = numberOfInteriorQuestionsRemaining > 0;
        // A pack counts as remaining if even one question is unanswered. At zero its button
        // switches from questions to review.
        exteriorQuestionsRemaining = numberOfExteriorQuestionsRemaining > 0;

        //trailer questions only valid if the user actually has a trailer
        trailerQuestionsRemaining = UserContainer.getInstance().getUserModel().getTrailerStatus()
                && DB.getSetting(SettingsConstants.SettingsKeys.Currently_Has_Trailer).dataBool
                && QuestionModel.numberOfQuestionsRemainingIn(QuestionModel.QuestionPacks.Trailer_Questions) > 0;


        // The top button only ever gets an interior function and the bottom button only an
        // exterior one; only the choice between questions and review changes. For example, with
        // interior done and exterior not, the top button shows interior review and the bottom
        // shows exterior questions.
        if (interiorQuestionsRemaining && exteriorQuestionsRemaining)
        {

            Common.Logit("All Qs remaining");

            //set the two top most items to be questions
            topFunction = IntExt_Functions.Interior_Questions;
            bottomFunction = IntExt_Functions.Exterior_Questions;

        }
        else if (interiorQuestionsRemaining)
        {
            Common.Logit("int Qs remaining");

            //set the top item to be questions, the bottom one to be the exterior review
            topFunction = IntExt_Functions.Interior_Questions;
            bottomFunction = IntExt_Functions.Exterior_Review;

        }
        else if (exteriorQuestionsRemaining)
        {

            Common.Logit("int Qs remaining");

            //set the top item to be the interior review, the bottom one to be the exterior questions
            topFunction = IntExt_Functions.Interior_Review;
            bottomFunction = IntExt_Functions.Exterior_Questions;

        }
        else
        {
            Common.Logit("no Qs remaining");

            //set the top item to be the interior review, the bottom one to be the exterior review
            topFunction = IntExt_Functions.Interior_Review;
            bottomFunction = IntExt_Functions.Exterior_Review;
        }

        //if trailer questions are available - set the trailer review button to now be questions
        if (trailerQuestionsRemaining) trailerFunction = IntExt_Functions.Trailer_Questions;
        else trailerFunction = IntExt_Functions.Trailer_Review;

        //set  text on the buttons based on the enum set above
        switch (topFunction)
        {

            // The top slot only reaches the interior cases, because of the assignments above.
            case Interior_Questions:
                topImage.setImageResource(R.drawable.interior);
                topLabel.setText(R.string.internal_questions);
                break;

            case Exterior_Questions:
                topImage.setImageResource(R.drawable.exterior);
                topLabel.setText(R.string.external_questions);
                break;

            case Interior_Review:
                topImage.setImageResource(R.drawable.interior);
                topLabel.setText(R.string.internal_review);
                break;

            case Exterior_Review:
                topImage.setImageResource(R.drawable.exterior);
                topLabel.setText(R.string.external_review);
                break;

        }

        //set  text on the buttons based on the enum set above
        switch (bottomFunction)
        {

            // The bottom slot only reaches the exterior cases, because of the assignments above.
            case Interior_Questions:
                bottomImage.setImageResource(R.drawable.interior);
                bottomLabel.setText(R.string.internal_questions);
                break;

            case Exterior_Questions:
                bottomImage.setImageResource(R.drawable.exterior);
                bottomLabel.setText(R.string.external_questions);
                break;

            case Interior_Review:
                bottomImage.setImageResource(R.drawable.interior);
                bottomLabel.setText(R.string.internal_review);
                break;

            case Exterior_Review:
                bottomImage.setImageResource(R.drawable.exterior);
                bottomLabel.setText(R.string.external_review);
                break;

        }

        //set  text on the buttons based on the enum set above
        switch (trailerFunction)
        {

            // The trailer slot only has its text changed; no trailer image is set here.
            case Trailer_Questions:
                trailerLabel.setText(R.string.trailer_questions);
                break;

            case Trailer_Review:
                trailerLabel.setText(R.string.trailer_review);
                break;
        }

    }

}
