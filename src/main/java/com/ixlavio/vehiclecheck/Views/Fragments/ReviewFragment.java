/*
 * Lists the questions of the current check, shows an alert icon if any question is answered false
 * and a green tick otherwise, and titles the list by the user's question type. Tapping a row sets
 * the current question index and a static flag on the activity, then opens the positive or
 * negative question page for that question. The done button returns to the menu.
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

import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.HelperClasses.DateTimeHelper;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;
import com.ixlavio.vehiclecheck.Views.Activities.VehicleCheckActivity;
import com.ixlavio.vehiclecheck.Views.Adapters.SelectQuestionAdapter;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import java.util.List;

public class ReviewFragment extends BaseFragmentManager {

	private ImageView alertImage;
	private TextView reviewTitle;
	private ListView reviewList;
	private SelectQuestionAdapter questionAdapter;
	
	public static ReviewFragment newInstance(PageManager.Fragments fragment) {
		ReviewFragment fragmentFirst = new ReviewFragment();
        Bundle args = new Bundle();
        args.putInt("Fragment", fragment.ordinal());
        fragmentFirst.setArguments(args);
        return fragmentFirst;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_review, container, false);

		((TextView)view.findViewById(R.id.review_registration)).setText(DB.getSetting(SettingsConstants.SettingsKeys.Vehicle_Registration).dataString);
		((TextView)view.findViewById(R.id.review_date)).setText(DateTimeHelper.getInstance().getDateNow());
		
		alertImage = (ImageView) view.findViewById(R.id.review_image);
		reviewTitle = (TextView) view.findViewById(R.id.review_title);

		reviewList = (ListView) view.findViewById(R.id.review_list);
		reviewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				QuestionModel question = (QuestionModel) reviewList.getItemAtPosition(position);
				// Question numbers start at 1 and the current-question index starts at 0; for
				// example, question 3 becomes index 2.
				UserContainer.getInstance().currentQuestion = question.questionNumber - 1;
				// Sets a static flag on the activity before the question page is opened.
				VehicleCheckActivity.setReturnToReview = true;
				// Re-reads the question through the index just set. A true answer opens the
				// question page; a false answer, or no question found, opens the negative page.
				question = QuestionModel.fetchCurrentQuestion();
				if(question != null && question.answer){
					openFragment(PageManager.Fragments.Question_Fragment);
				}
				else{
					openFragment(PageManager.Fragments.Negative_Fragment);
				}
			}

		});
		
		view.findViewById(R.id.review_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFragment(PageManager.Fragments.Menu_Fragment);
			}
		});

		List<QuestionModel> listOfQuestions = QuestionModel.getCurrentQuestionPacks();
		questionAdapter = new SelectQuestionAdapter(getActivity(), listOfQuestions);
		reviewList.setAdapter(questionAdapter);
		questionAdapter.notifyDataSetChanged();
		

		// Any question with a false answer sets the flag; an empty list keeps it false and shows
		// the green tick.
		boolean anyNotAccessed = false;
		for (QuestionModel question : listOfQuestions ) {
			if(!question.answer) {
				anyNotAccessed = true;
			}
		}
		if(anyNotAccessed){ alertImage.setImageResource(R.drawable.alert); }
		else { alertImage.setImageResource(R.drawable.greentick); }

		
		// Interior and trailer types have their own titles; every other type shows the external
		// title.
		switch (UserContainer.getInstance().questionType) {
		case Interior_Questions:
			reviewTitle.setText(R.string.internal_questions);
			break;
		case Trailer_Questions:
			reviewTitle.setText(R.string.trailer_questions);
			break;
		default:
			reviewTitle.setText(R.string.external_questions);
			break;
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
}
