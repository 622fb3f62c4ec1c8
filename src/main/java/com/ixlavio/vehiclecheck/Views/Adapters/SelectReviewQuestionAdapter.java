/*
 * Adapts the full review list of questions to rows with the question text, coloured by answer, and
 * a section header above the first row of each group. Header positions for the external and
 * trailer groups come from static fields on ReviewFullCheckListFragment, so those must match the
 * list order before rows are drawn. Rows reuse a ViewHolder kept in the row tag.
 */
package com.ixlavio.vehiclecheck.Views.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.HelperClasses.ResourceHelper;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Fragments.ReviewFullCheckListFragment;

import java.util.List;

public class SelectReviewQuestionAdapter extends ArrayAdapter<QuestionModel> {

	private Activity mActivity;
	public int currentQuestionType = 0;

	public SelectReviewQuestionAdapter(Activity mActivity,
			List<QuestionModel> list) {
		super(mActivity, R.layout.list_review_question, list);
		
		this.mActivity = mActivity;
	}

	static class ViewHolder {
		public TextView name;
		public LinearLayout headerView;
		public TextView header;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			// inflate the view

			LayoutInflater inflater = mActivity.getLayoutInflater();
			rowView = inflater.inflate(
					R.layout.list_vc_review_question, null);
			
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) rowView
					.findViewById(R.id.review_list_question);
			viewHolder.header = (TextView) rowView
					.findViewById(R.id.header_view);
			viewHolder.headerView = (LinearLayout) rowView
					.findViewById(R.id.header_layout);

			rowView.setTag(viewHolder);
		}

		// fill data
		QuestionModel select = this.getItem(position);
		ViewHolder holder = (ViewHolder) rowView.getTag();

		// Visibility is reset to visible first because a recycled row may have had its header
		// hidden.
		holder.headerView.setVisibility(View.VISIBLE);

		// Position 0 always gets the internal header; positions are checked in order, so if
		// positionOfExternals were 0 the internal header would still win.
		if (position == 0)
			holder.header.setText(R.string.internal_questions);
		else if (position == ReviewFullCheckListFragment.positionOfExternals)
			holder.header.setText(R.string.external_questions);
		else if (position == ReviewFullCheckListFragment.positionOfTrailers)
			holder.header.setText(R.string.trailer_questions);
		else holder.headerView.setVisibility(View.GONE);

		String asText = "Q" + select.questionNumber + ": " + mActivity.getResources()
				.getString(ResourceHelper.getInstance()
				.getStringForSubcategory(select.subcategory));
		holder.name.setText(asText);
		holder.name.setTag(position);		
	
		// Grey text when answer is true and orange when false, set both ways so reused rows are
		// recoloured.
		if (select.answer)
		{
			holder.name.setTextColor(mActivity.getResources().getColor(R.color.radius_text_grey));
		}
		else
			holder.name.setTextColor(mActivity.getResources().getColor(R.color.radius_text_orange));
		return rowView;
	}

}
