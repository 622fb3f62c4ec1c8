/*
 * Shows the current inspection question with an image chosen by its subcategory, fetching the
 * question again on every resume. A positive answer marks the question answered true, moves
 * UserContainer's index on by one and opens this same page, so its refresh shows the next
 * question. A negative answer opens the failure page without changing the question or the index,
 * and that page then records the failure. When there is no current question, the positive button
 * leads to the menu.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.HelperClasses.ResourceHelper;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

public class QuestionFragment extends BaseFragmentManager
{

    TextView textView;
    ImageView imageView;
    /**
     * Set by refreshPage on each resume; it stays null when fetchCurrentQuestion returns nothing.
     */
    QuestionModel thisQuestion;

    public static QuestionFragment newInstance(PageManager.Fragments inFragment) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putInt("Fragment", inFragment.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        View pos = view.findViewById(R.id.question_positive);
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });
        View neg = view.findViewById(R.id.question_negative);
        neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failQuestion();
            }
        });
        textView = (TextView)view.findViewById(R.id.question_text);
        imageView = (ImageView)view.findViewById(R.id.question_image);
        return view;
    }

    private void failQuestion()
    {
        // The index is left unchanged, so the failure page fetches this same current question.
        openFragment(PageManager.Fragments.Negative_Fragment);
    }

    private void nextQuestion()
    {
        // Null here means the last refresh found no current question, so the menu opens instead.
        if(thisQuestion != null)
        {
            thisQuestion.answered = true;
            thisQuestion.answer = true;

            // The index must be moved on before the page opens, because the new page's refresh
            // fetches the question at that index.
            UserContainer.getInstance().currentQuestion++;
            openFragment(PageManager.Fragments.Question_Fragment);
        }
        else
        {
            openFragment(PageManager.Fragments.Menu_Fragment);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshPage();
    }

    public void refreshPage()
    {
        thisQuestion = QuestionModel.fetchCurrentQuestion();
        if(thisQuestion != null) {
            // The displayed number is the 0-based index plus one; for example, index 0 gives "Q1".
            thisQuestion.questionNumber = UserContainer.getInstance().currentQuestion + 1;

            String askQuestion = "Q" + thisQuestion.questionNumber + ": " + thisQuestion.question;

            // If either view is not bound, the menu opens instead of filling in the page.
            if (textView == null || imageView == null || askQuestion == null) {
                openFragment(PageManager.Fragments.Menu_Fragment);
            } else {
                textView.setText(askQuestion);
                // The picture depends only on the question's subcategory, looked up through the
                // resource helper.
                imageView.setImageResource(ResourceHelper.getInstance().getImageForSubcategory(thisQuestion.subcategory));
            }
        }
    }
}
